/*
 * Channel-selection screen. It reads a selected index or the SDKDEFAULTMODULE marker, plus the
 * cashier bean, from its arguments and lists the bean's pay modes. With a real index it shows a
 * back icon, highlights that item, and its title tap pops the back stack or aborts the SDK. With
 * the marker it shows a close icon and a title tap aborts. Tapping a usable channel opens
 * QPayFirstActivity for the add-card entry, or swaps to the pay fragment for that position;
 * unusable entries ignore taps. Page statistics are started in onResume and ended in onPause.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;

/**
 * 支付方式选择界面
 */
public class NewTransferChannelFragment extends NewTransferBaseFragment {

	/**
	 * Either a list index or Strs.SDKDEFAULTMODULE, meaning nothing is selected; every branch
	 * below compares against that marker.
	 */
	private int checkedModel;
	private ArrayList<PayChannelInfoBean> channelList;
	private CashierResponseInfoBean cashierPrepaResponseInfoBean;
	private ListView channelListView;
	private View rootView;
	private SdkChannelCheckedAdapter adapter;
	private SheetTransferTitleBar titleBar;
	private boolean isKeyboardShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before onCreate; the creators in the entry activity supply
		// "checkedModel", "cashierBean" and "isKeyboardShow".
		checkedModel = getArguments().getInt("checkedModel");
		cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
		isKeyboardShow = getArguments().getBoolean("isKeyboardShow");
		// The list shown and the list indexed by item clicks are the same, so a tapped position
		// maps directly to an entry here.
		channelList = cashierPrepaResponseInfoBean.getPayModeStamp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sheet_transfer_channel, null);
		interceptViewClickListener(rootView);
		initView();
		initListener();
		return rootView;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		titleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_channel_transfer_title);
		channelListView = (ListView)  getView(rootView, R.id.sheet_channel_transfer_listView);
		showChannel();
	}

	/**
	 * 显示支付方式列表
	 */
	private void showChannel() {
		// The marker decides both the title icon and whether an item is highlighted below.
		if (Strs.SDKDEFAULTMODULE != checkedModel) {
			titleBar.initTitleBar(R.string.paysdk_channel_top_tip, R.drawable.paysdk2_back, 1);
		} else {
			titleBar.initTitleBar(R.string.paysdk_channel_top_tip, R.drawable.paysdk2_close, 1);
		}
		adapter = new SdkChannelCheckedAdapter(baseSheetActivity);
		adapter.addAll(channelList);
		channelListView.setAdapter(adapter);
		if (Strs.SDKDEFAULTMODULE != checkedModel) {
			adapter.setCheckedItem(checkedModel);
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		titleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {

			@Override
			public void onTitleBarClickListener(int which) {
				// With a real selection, a title tap returns to the previous back-stack entry, and
				// aborts the SDK only when the stack is empty.
				if (Strs.SDKDEFAULTMODULE != checkedModel) {
					if(getFragmentManager().getBackStackEntryCount() > 0){
						getFragmentManager().popBackStack();
					}else{
						SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
					}
				} else {
					SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
				}
			}
		});
		channelListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Tapping an entry whose isIsUsable is false does nothing.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (channelList.get(position).isIsUsable()) {
				if (Strs.TYPECODEADDNEWCARD.equals(channelList.get(position).getPayTypeCode())){
					Intent intent = new Intent(getActivity(), QPayFirstActivity.class);
					// The bean goes to QPayFirstActivity through an extra; this fragment stays on
					// screen.
					intent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
					startActivity(intent);
				} else {
					// Pops this fragment's back-stack entry before replacing, then hands the
					// tapped position to the pay fragment as its "checkedModel".
					getFragmentManager().popBackStack();
					Bundle bundle = new Bundle();
					bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
					bundle.putInt("checkedModel", position);
					NewTransferPayFragment transferPayFragment = new NewTransferPayFragment();
					transferPayFragment.setArguments(bundle);
					baseSheetActivity.replaceFragment(transferPayFragment, NewTransferPayFragment.class.getSimpleName(), false);
				}
			}
		}
	};

	@Override
	public boolean interceptBackPressed() {
		// Never consumes back, so the activity's default back handling runs.
		return false;
	}

	@Override
	public void onResume() {
		// Page statistics are keyed by the same string in onResume and onPause, so each visit is
		// tracked as one page view.
		StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_select));
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_select));
		super.onPause();
	}

}
