/*
 * Fetches the installment options for the selected pay mode and opens the installment-choice
 * fragment. setParam must run first: it stores the activity, fragment, order bean, selected mode
 * index and preferred installment count, and copies the order IDs. sendInstallDetailRequest shows
 * a progress view and sends request type 1004 with those IDs. InstallmentListener handles the
 * reply and, when installments are allowed, refills mInstallmentItems and calls toInstallment,
 * which preselects the matching item and adds NewPayInstallFragment.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayInstallFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.util.ArrayList;

public class InstallManager {

    /**
     * Kept only when the order has at least one ID; otherwise null, or the value from an earlier
     * setParam call.
     */
    private String[] merchantOrderIds;
    private String payOrderId;

    private PayBaseSheetActivity activity;
    private NewPayBaseFragment fragment;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Index into the order bean's pay mode list, used to pick the channel for the request and
     * passed to the installment fragment.
     */
    private int checkedModel;
    protected String mInstallments = "1"; // default is single
    /**
     * Position of the preselected option; kept across calls, so without a match it stays 0 or the
     * last matched index.
     */
    protected int mInstallmentIndex = 0;
    protected NetDataListener<CashierBean> mInstallmentListener;
    protected ArrayList<InstallmentItem> mInstallmentItems;
    protected SdkNetDataHelperBuilder<InstallmentDetail> mInstallmentHelper;

    public void setParam(PayBaseSheetActivity activity, NewPayBaseFragment fragment, CashierResponseInfoBean cashierPrepaResponseInfoBean,
                         int checkedModel, String installmentCount) {
        this.activity = activity;
        this.fragment = fragment;
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        this.checkedModel = checkedModel;
        // Overwrites the default with the caller's count, which may be empty; toInstallment falls
        // back to "1" then.
        this.mInstallments = installmentCount;
        if (cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds() != null
                && cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds().length > 0) {
            merchantOrderIds = cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds();
        }
        if (!FunctionUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId())) {
            payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
        }
    }

    /**
     * Each key is added only when its value is present, so an order with neither ID yields an
     * empty bundle.
     */
    protected Bundle buildInstallmentParam(String[] merchantOrderNos, String payOrderId,PayChannelInfoBean currentChannel) {
        Bundle bundle = new Bundle();
        if (merchantOrderNos != null && merchantOrderNos.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderNos);
        }
        if (!TextUtils.isEmpty(payOrderId)) {
            bundle.putString("payOrderId", payOrderId);
        }
        return bundle;
    }

    /**
     * 发起分期请求
     */
    public void sendInstallDetailRequest() {
        ProgressView.getInstance().showNewProbressVew(activity,ResUtil.getString(R.string.paysdk_loading), false);
        Bundle bundle = buildInstallmentParam(merchantOrderIds, payOrderId,
                cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel));
        // A fresh helper and listener are created for each request.
        mInstallmentHelper = new SdkChannelNetHelper<>();
        mInstallmentListener = new InstallmentListener();
        // The reply is parsed as InstallmentDetail and delivered to mInstallmentListener.
        mInstallmentHelper.sendNetRequest(bundle, 1004, mInstallmentListener, InstallmentDetail.class);
    }


    protected void toInstallment() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("installment", mInstallmentItems);
        // Example: items with instalments "3", "6" and "12" and mInstallments "6" give index 1;
        // with "24" the loop ends without a match and the old index stays.
        for (int i = 0; i < mInstallmentItems.size(); i++) {
            // An empty count is replaced by the single-payment default before comparing; with an
            // empty item list this check never runs.
            if (TextUtils.isEmpty(mInstallments)) {
                mInstallments = "1";
            }
            if (mInstallments.equals(mInstallmentItems.get(i).getInstalments())) {
                mInstallmentIndex = i;
                break;
            }
        }
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean",cashierPrepaResponseInfoBean);
        bundle.putInt("index", mInstallmentIndex);
        NewPayInstallFragment fragment = new NewPayInstallFragment();
        fragment.setArguments(bundle);
        activity.addFragmentWithAnim(fragment, NewPayInstallFragment.class.getSimpleName(), true);
    }


    public class InstallmentListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean netData) {
            ProgressView.getInstance().dismissProgress();
            // Progress is dismissed first, so it closes even when the host fragment is gone and
            // the reply is dropped.
            if (ActivityUtil.isFragmentDestory(activity, fragment)) {
                return;
            }
            if (netData != null) {
                InstallmentDetail iDetail = (InstallmentDetail) netData.getResponseData();
                // Three outcomes: not able shows the server warning or a default message; able but
                // not installable shows the response message; otherwise the items are replaced and
                // the chooser opens.
                if (!iDetail.isAble()) {
                    if (TextUtils.isEmpty(iDetail.getWarning())) {
                        ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_change_installment));
                    } else {
                        ToastUtil.showMessage(iDetail.getWarning());
                    }
                } else {
                    if (iDetail.isCanInstalment()) {
                        // The existing list is cleared and refilled, so it holds only the latest
                        // reply's items.
                        if (mInstallmentItems != null) {
                            mInstallmentItems.clear();
                        }else{
                            mInstallmentItems = new ArrayList<>();
                        }
                        mInstallmentItems.addAll(iDetail.getInstalmentInfos());
                        toInstallment();
                    } else
                    {
                        ToastUtil.showMessage(netData.getResponseMsg());
                    }
                }
            } else {
                // A null reply is only logged; nothing is shown to the user.
                LogUtils.d("Installment", "installment detail failure");
            }
        }
    }

}
