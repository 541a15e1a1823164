/*
 * Hosts LoanSmsFragment and gives it the launch extras, or the saved copy after recreation, as
 * arguments. It also asks for confirmation before the user leaves. Both the header's left button
 * and the back key open the same dialog. Its right button aborts the SDK and its left button only
 * closes it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class LoanSmsActivity extends BaseActivity {

    private Bundle paramBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoanSmsFragment fragment=new LoanSmsFragment();
        if (savedInstanceState == null) {
            paramBundle = getIntent().getExtras();
        } else {
            paramBundle = savedInstanceState;
        }
        // The fragment reads loanPaymentResponse and payModeKey from these arguments in its
        // onCreate, so the bundle must hold them.
        fragment.setArguments(paramBundle);
        initFragment(fragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitSDKDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showQuitSDKDialog();
    }

    private void showQuitSDKDialog() {
        Bundle bundleDialog = new Bundle();
        bundleDialog.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundleDialog.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundleDialog.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        // The labels go both into the plain bundle keys and through the CustomDialog setters; the
        // listeners are set on CustomDialog itself before show.
        CustomDialog.setLeftBtnTxt(bundleDialog, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundleDialog, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // Dismisses the dialog first, then ends the SDK with ABORT.
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundleDialog);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the parameters lets onCreate hand the same arguments to a recreated fragment.
        outState.putAll(paramBundle);
        super.onSaveInstanceState(outState);
    }
}
