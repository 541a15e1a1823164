/*
 * Hosts the add-card flow. On create it takes its arguments from the intent extras, or from the
 * saved state after recreation, and installs a QPayAddCardFragment with that bundle. Back pops
 * stacked fragments first. At the root it checks the first account entry: an account that is not
 * activated gets a quit confirmation that exits the SDK with ABORT, and an activated one simply
 * finishes. onSaveInstanceState stores cashierBean under the key that onCreate and the fragment
 * read, so both find it after recreation.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 *添加银行卡流程的宿主Activity
 */
public class QPayFirstActivity extends BaseActivity {
   CashierResponseInfoBean cashierResponseInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle paramBundle ;
        // After recreation the saved state itself becomes the fragment's arguments; it carries
        // "cashierBean" only if onSaveInstanceState found it non-null.
        if (savedInstanceState == null){
            paramBundle = getIntent().getExtras();
        }
        else{
            paramBundle = savedInstanceState;
        }
        cashierResponseInfoBean = (CashierResponseInfoBean) paramBundle.getParcelable("cashierBean");
        QPayAddCardFragment qPayAddCardFragment = new QPayAddCardFragment();
        qPayAddCardFragment.setArguments(paramBundle);
        replaceFragment(qPayAddCardFragment, QPayAddCardFragment.class.getSimpleName(), false);
        setHeadLeftBtn(null);
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed by the flow, such as the sign-card step, are popped one at a time
        // before the exit logic is reached.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // When cashierResponseInfoBean is null, pressing back at the root does nothing.
            if (cashierResponseInfoBean != null) {
                // Only the first account entry decides between asking for confirmation and
                // finishing directly.
                AccountInfoBean accountInfoBean = cashierResponseInfoBean.getEppAccountUserInfoList().get(0);
                if (!accountInfoBean.isIsActivate()) {
                    showQuitSDKDialog();
                } else {
                    finish();
                }
            }
        }
    }

    private void showQuitSDKDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));

        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });

        // "Yes" exits the SDK with ABORT, while "No" only dismisses the dialog and stays on the
        // page.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });

        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bean is saved only when it is non-null.
        if (cashierResponseInfoBean !=null){
            outState.putParcelable("cashierBean",cashierResponseInfoBean);
        }
    }
}
