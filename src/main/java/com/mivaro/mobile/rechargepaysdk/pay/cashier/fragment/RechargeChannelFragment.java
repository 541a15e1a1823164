/*
 * Lists the payment channels from the cashier bean in the arguments and lets the user pick one.
 * checkedModel either holds the current selection index, which gets the tick and a back arrow on
 * the title, or equals Strs.SDKDEFAULTMODULE, meaning no choice yet, which shows a close icon.
 * Picking the add-new-card type launches QPayFirstActivity. Picking any other usable channel pops
 * this fragment and replaces it with a RechargePayFragment that carries the same bean and the new
 * index.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;

/**
 * 支付方式选择界面（同转账 SDK 的 NewTransferChannelFragment）：checkedModel 为选中渠道的下标，1001 表示未选
 */
public class RechargeChannelFragment extends RechargeBaseFragment {

    private int checkedModel;
    private ArrayList<PayChannelInfoBean> channelList;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private ListView channelListView;
    private View rootView;
    private SheetTransferTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is missing, so a missing argument means index 0, not "no
        // selection".
        checkedModel = getArguments().getInt("checkedModel");
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        // The adapter shows this same list and clicks index into it, so list positions map
        // directly onto it.
        channelList = cashierPrepaResponseInfoBean.getPayModeStamp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_recharge_channel, null);
        interceptViewClickListener(rootView);
        titleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_channel_transfer_title);
        channelListView = (ListView) getView(rootView, R.id.sheet_channel_transfer_listView);
        titleBar.initTitleBar(R.string.paysdk_channel_top_tip, Strs.SDKDEFAULTMODULE != checkedModel ? R.drawable.paysdk2_back : R.drawable.paysdk2_close, 1);
        SdkChannelCheckedAdapter adapter = new SdkChannelCheckedAdapter(baseSheetActivity);
        adapter.addAll(channelList);
        channelListView.setAdapter(adapter);
        if (Strs.SDKDEFAULTMODULE != checkedModel) {
            adapter.setCheckedItem(checkedModel);
        }
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int which) {
                // Goes back only when a selection exists and the back stack has entries; otherwise
                // the SDK ends with ABORT.
                if (Strs.SDKDEFAULTMODULE != checkedModel && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
                }
            }
        });
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on unusable rows are ignored even though the list still lets them be
                // clicked.
                if (!channelList.get(position).isIsUsable()) {
                    return;
                }
                if (Strs.TYPECODEADDNEWCARD.equals(channelList.get(position).getPayTypeCode())) {
                    Intent intent = new Intent(getActivity(), QPayFirstActivity.class);
                    // The add-card flow gets the bean but not the current index, and this fragment
                    // stays where it is.
                    intent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
                    startActivity(intent);
                } else {
                    // This fragment is popped off the back stack before the payment fragment
                    // replaces it.
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
                    // The tapped position becomes the pay fragment's checkedModel and indexes the
                    // same getPayModeStamp list there.
                    bundle.putInt("checkedModel", position);
                    RechargePayFragment payFragment = new RechargePayFragment();
                    payFragment.setArguments(bundle);
                    baseSheetActivity.replaceFragment(payFragment, RechargePayFragment.class.getSimpleName(), false);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Starts and stops the statistics page in onResume and onPause under the same label
        // string.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_select));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_select));
        super.onPause();
    }
}
