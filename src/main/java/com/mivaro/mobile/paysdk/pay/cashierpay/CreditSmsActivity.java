/*
 * Hosts CreditSmsFragment and gives it the launch extras, or the restored state, as its arguments.
 * The header's left button and the back key both open a confirmation dialog instead of leaving.
 * showQuitSDKDialog sets the dialog through CustomDialog's static setters before showing it: the
 * right button exits the SDK with ABORT, and the left button only dismisses.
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

/**
 * 信用支付模式短信验证
 */
public class CreditSmsActivity extends BaseActivity {
    /**
     * Launch extras, or saved state after recreation; the fragment reads "willPaymentResponse"
     * from them.
     */
    private Bundle paramBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreditSmsFragment fragment = new CreditSmsFragment();
        if (savedInstanceState == null) {
            paramBundle = getIntent().getExtras();
        } else {
            paramBundle = savedInstanceState;
        }
        // Arguments must be set before the fragment is attached, because the fragment reads
        // "willPaymentResponse" from them in its own onCreate.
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
        // Back never closes the screen directly; the user must confirm in the dialog.
        showQuitSDKDialog();
    }

    private void showQuitSDKDialog(){
        Bundle bundle = new Bundle();
        // The message tells the user the payment is not complete; the button texts go both into
        // the bundle and through CustomDialog's setters.
        bundle.putString("content",
                ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt",ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt",ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle,ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle,ResUtil.getString(R.string.paysdk_yes));
        // Listeners are set statically on CustomDialog, so they must be set before show is called.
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
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(paramBundle != null){
            // Only "willPaymentResponse" is saved, so after recreation the fragment's arguments
            // hold that key alone.
            outState.putParcelable("willPaymentResponse", paramBundle.getParcelable("willPaymentResponse"));
        }
    }
}
