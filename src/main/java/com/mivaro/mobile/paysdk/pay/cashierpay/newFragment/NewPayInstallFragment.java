/*
 * Shows the installment plans for one pay channel and writes the tapped plan back into the cashier
 * response before returning to the main payment screen. onCreate reads the bean, the plan list,
 * the selected plan index and the channel position from the arguments, then builds the list
 * adapter. onCreateView inflates the layout, wires the back arrow and attaches that adapter. A row
 * tap updates the highlight, copies the plan's rate, final amount, term count and promotion into
 * the selected channel, clears the back stack and opens NewPayFragment with the changed bean.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkInstallmentAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

/**
 * 分期
 */

public class NewPayInstallFragment extends NewPayBaseFragment {

    private View rootView;
    private SheetPayTitleBar installTitleBar;
    private ListView installListView;
    /**
     * Position of the selected pay channel in the bean's pay mode list, taken from the
     * "checkedModel" argument; Bundle.getInt yields 0 when the key is absent.
     */
    private int checkedModel;
    /**
     * Position of the chosen plan in mInstallmentItems; it starts from the "index" argument, which
     * the adapter uses as its first selection, and is overwritten on each row tap.
     */
    private int index;
    private SdkInstallmentAdapter mInstallmentAdapter;
    private CashierResponseInfoBean cashierResponseInfoBean;
    private ArrayList<InstallmentItem> mInstallmentItems;
    private ArrayList<String> instalmentPeriods;
    private PayChannelInfoBean mCurrentPayChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and carry "cashierBean", because the channel lookup
        // dereferences the bean and would throw on null.
        prepare(getArguments());
    }

    private void prepare(Bundle bundle) {
        cashierResponseInfoBean=bundle.getParcelable("cashierBean");
        mInstallmentItems=bundle.getParcelableArrayList("installment");
        index=bundle.getInt("index");
        checkedModel=bundle.getInt("checkedModel");
        mCurrentPayChannel = cashierResponseInfoBean.getPayModeStamp().get(checkedModel);
        initInstallData();
    }

    private void initInstallData() {
        // Built in onCreate so it already exists when onCreateView hands it to the list.
        mInstallmentAdapter=new SdkInstallmentAdapter(baseSheetActivity,mInstallmentItems,index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.sheet_pay_install,null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        installTitleBar= (SheetPayTitleBar) getView(rootView,R.id.sheet_pay_install_titlebar);
        installListView= (ListView) getView(rootView,R.id.sheet_pay_install_listView);
        installListView= (ListView) getView(rootView,R.id.sheet_pay_install_listView);
        installTitleBar.initTitleBar(R.string.paysdk2_installment_title,R.drawable.paysdk2_back, 1001);
        installTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        // The back arrow only pops this screen and writes nothing into the bean,
                        // unlike a row tap.
                        getFragmentManager().popBackStack();
                        break;
                }
            }
        });
        showInstall();
    }

    private void showInstall() {
        installListView.setAdapter(mInstallmentAdapter);
        installListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is updated before the adapter call so the highlight and the values
                // written into the channel come from the same plan.
                index=position;
                mInstallmentAdapter.updateSelectedItem(position);
                popInstallMentFragment(index, "",
                        mInstallmentItems.get(index).getRate());
            }
        });
    }

    /**
     * 返回
     */
    private void popInstallMentFragment(int index, String authCode, String rate) {
        // The null name with the inclusive flag pops every entry, so the new payment screen is not
        // stacked above this plan list.
        if (baseSheetActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // 1 = pop inclusive
            baseSheetActivity.getSupportFragmentManager().popBackStackImmediate(null, 1);
        }
        Bundle bundle = new Bundle();
        // Re-read from the arguments; it equals the field, since both come from the same key and
        // neither is changed afterwards.
        int checkedModel=getArguments().getInt("checkedModel");
        // The auth code is always the empty string passed by the row-tap handler.
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setAuthCode(authCode);
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRate(rate);
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfTag("1");
        //修改实际支付金额
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfPayMoney(mInstallmentItems.get(index).getFinalPayAmount());

        // Each tap overwrites the same set of channel fields, so the channel holds only the last
        // plan picked and never a mix of several.
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setInstallments(mInstallmentItems.get(index).getInstalments());
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setSupportInstallments(true);
        // When the item has no promotion, the channel's promotion values are cleared, so an earlier
        // plan's promotion is not kept.
        if (mInstallmentItems.get(index).getPromotion()!=null) {
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfPromotion(mInstallmentItems.get(index).getPromotion());
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setPromotion(mInstallmentItems.get(index).getPromotion());
        } else {
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfPromotion(null);
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setPromotion(null);
        }
        // The new screen gets only the channel position and the changed bean, under the same
        // "cashierBean" key this fragment reads.
        bundle.putInt("checkedModel",checkedModel);
        bundle.putParcelable("cashierBean",cashierResponseInfoBean);
         NewPayFragment fragment=new NewPayFragment();
         fragment.setArguments(bundle);
         baseSheetActivity.replaceFragmentBackAnim(fragment,NewPayFragment.class.getSimpleName(),false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics for this screen are paired: paused here under the same label that
        // onResume resumes.
        StatisticUtil.onPause(getActivity(),ResUtil.getString(R.string.sdk_static_pay_rxf));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(getActivity(),ResUtil.getString(R.string.sdk_static_pay_rxf));
    }
}
