/*
 * Lists the payment channels from the cashier response and lets the user pick one. onCreate reads
 * the arguments and fills the adapter; onCreateView finds the title bar and list;
 * onActivityCreated configures the title bar, binds the adapter and marks the checked row. A tap
 * on a row opens QPayFirstActivity, starts an installment detail request, or replaces this sheet
 * with NewPayFragment for the new index. The left title button goes back or exits the SDK with
 * ABORT, and the right one opens the pay settings screen.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.InstallManager;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.setting.SdkPaySettingActivity;

import java.util.ArrayList;

/**
 *
 * 支付方式选择
 */
public class NewPayChannelFragment extends NewPayBaseFragment {

    private View rootView;
    private SheetPayTitleBar channelTitleBar;
    private ListView channelListView;
    private SdkChannelCheckedAdapter adapter;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Index of the checked row; it stays 0 when the "checkedModel" argument is absent.
     */
    int checkedModel;
    private ArrayList<PayChannelInfoBean> channelList;
    private String mInstallments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
    }

    private void prepare() {
        // Each key is read only if present, so missing keys keep the field defaults. Without
        // "cashierBean", channelList becomes null and is passed to the adapter as null.
        if (getArguments() != null) {
            if (getArguments().containsKey("checkedModel")) {
                checkedModel = getArguments().getInt("checkedModel");
            }
            if (getArguments().containsKey("mInstallments")) {
                mInstallments = getArguments().getString("mInstallments");
            }
            if (getArguments().containsKey("cashierBean")) {
                cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
            }
        }

        channelList = cashierPrepaResponseInfoBean != null ? cashierPrepaResponseInfoBean.getPayModeStamp() : null;
        adapter = new SdkChannelCheckedAdapter(baseSheetActivity);
        adapter.addAll(channelList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_channel, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        channelTitleBar = getView(rootView, R.id.sheet_pay_channel_titlebar);
        channelListView = getView(rootView, R.id.sheet_pay_channel_listView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showChannle();
    }

    private void showChannle() {
        // A back arrow is shown unless checkedModel equals NewStrs.SDKDEFAULTMODULE, in which case
        // a close icon is shown.
        if (NewStrs.SDKDEFAULTMODULE != checkedModel) {
            channelTitleBar.initTitleBar(R.string.paysdk_pay_select, R.drawable.paysdk2_back, R.string.paysdk2_pay_setting);
        } else {
            channelTitleBar.initTitleBar(R.string.paysdk_pay_select, R.drawable.paysdk2_close, R.string.paysdk2_pay_setting);
        }
        channelTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        // With checkedModel 1001 the SDK exits at once. Otherwise the back stack
                        // is popped if it has entries, and when it is empty the SDK exits with
                        // ABORT.
                        if (1001 == checkedModel) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        } else {
                            if(getFragmentManager().getBackStackEntryCount() >0) {
                             getFragmentManager().popBackStack();
                            }else{
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            }

                        }
                        break;
                    case SheetPayTitleBar.TitleBarInterface.right:
                        toPaySetting();
                        break;
                }
            }
        });
        channelListView.setAdapter(adapter);
        LogUtils.i("jone","check"+(NewStrs.SDKDEFAULTMODULE+"==="+checkedModel));
        // Marks the row passed in the arguments as checked before any tap.
        adapter.setCheckedItem(checkedModel);
        channelListView.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This test comes before the last-row and usability checks, so a "2007" row opens
            // QPayFirstActivity even when it is last or unusable.
            if ("2007".equals(channelList.get(position).getPayTypeCode())) {
                Intent intent = new Intent(baseSheetActivity, QPayFirstActivity.class);
                intent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
                startActivity(intent);
            } else {
                // The last row is never selected here: with 4 rows, positions 0 to 2 pass and
                // position 3 is ignored. Rows whose isIsUsable() is false are ignored too.
                if (position < parent.getCount() - 1 && channelList.get(position).isIsUsable()) {
                    // checkedModel is updated first so the installment request below uses the
                    // tapped index.
                    checkedModel = position;
                    PayChannelInfoBean mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(position);
                    // For a credit payment channel that allows installments, the red-dot flag is
                    // cleared, the installments name is stored and the row's dot is refreshed.
                    // InstallManager then requests the details while this list stays shown.
                    if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode()) && mCurrentPayChannel.isCanInstallment()) {//信用卡 分期
                        SDKUtils.isShowDot = false;
                        StringUtil.setInstallmentsName(mCurrentPayChannel.getInstallmentsName());
                        //请求分期详情
                        adapter.uploadRedDot(channelListView, position);
                        InstallManager installManager = new InstallManager();
                        installManager.setParam(baseSheetActivity, NewPayChannelFragment.this,
                                cashierPrepaResponseInfoBean, checkedModel, mInstallments);
                        installManager.sendInstallDetailRequest();
                    } else {
                        // This sheet is popped first, then replaced by a NewPayFragment given the
                        // tapped position and the cashier bean; mInstallments is not passed on.
                        getFragmentManager().popBackStack();
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkedModel",position);
                        bundle.putParcelable("cashierBean",cashierPrepaResponseInfoBean);
                        NewPayFragment payFragment = new NewPayFragment();
                        payFragment.setArguments(bundle);
                        baseSheetActivity.replaceFragment(payFragment,NewPayFragment.class.getSimpleName(),false);
                    }
                }
            }
        }
    };

    private void toPaySetting() {
        Intent settingIntent = new Intent(baseSheetActivity, SdkPaySettingActivity.class);
        startActivity(settingIntent);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume report to the statistics utility under the same page name string.
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_select));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_select));
    }
}
