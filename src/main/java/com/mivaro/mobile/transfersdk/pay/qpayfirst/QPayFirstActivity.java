/*
 * Hosts the add-card flow. onCreate takes its parameters from the saved state when the activity is
 * recreated, and otherwise from the intent extras. It keeps the cashierBean and hands the same
 * bundle to QPayAddCardFragment. onSaveInstanceState writes the cashierBean back, so a recreated
 * activity finds it under the same key. Back first pops fragments. At the root it finishes for an
 * activated account and asks before quitting the SDK for one that is not.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;

/**
 * 添加银行卡流程的宿主 Activity（同收银台的 QPayFirstActivity）：extras cashierBean
 */
public class QPayFirstActivity extends BaseActivity {

    private CashierResponseInfoBean cashierResponseInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the extras are not read; the bean comes from what onSaveInstanceState
        // stored.
        Bundle paramBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        cashierResponseInfoBean = (CashierResponseInfoBean) paramBundle.getParcelable("cashierBean");
        QPayAddCardFragment qPayAddCardFragment = new QPayAddCardFragment();
        qPayAddCardFragment.setArguments(paramBundle);
        replaceFragment(qPayAddCardFragment, QPayAddCardFragment.class.getSimpleName(), false);
        setHeadLeftBtn(null);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else if (cashierResponseInfoBean != null) {
            // Only the first account is checked, and the list must not be empty. When
            // cashierResponseInfoBean is null, the press does nothing.
            AccountInfoBean accountInfoBean = cashierResponseInfoBean.getEppAccountUserInfoList().get(0);
            if (!accountInfoBean.isIsActivate()) {
                showQuitSDKDialog();
            } else {
                finish();
            }
        }
    }

    /** 未激活账户离开添加银行卡即放弃：是 退出 SDK（ABORT），否 留下 */
    private void showQuitSDKDialog() {
        // The texts go into the bundle that CustomDialog.show receives at the end.
        Bundle bundle = new Bundle();
        CustomDialog.setContent(bundle, ResUtil.getString(R.string.paysdk_pay_not_complete));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null bean is not written, so a later recreation reads null for cashierBean.
        if (cashierResponseInfoBean != null) {
            outState.putParcelable("cashierBean", cashierResponseInfoBean);
        }
    }
}
