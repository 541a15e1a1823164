/*
 * Hosts SdkSMSFragment, giving it either the launching intent's extras or, after recreation, the
 * saved state bundle as arguments. Back presses and the header's left button both open a
 * confirmation dialog instead of leaving. Confirming exits the SDK with an ABORT result, and
 * declining only closes the dialog. onSaveInstanceState copies a fixed set of keys from the
 * argument bundle, and that copy becomes the next instance's arguments.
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
 * 短信验证
 *
 */
public class SMSCheckActivity extends BaseActivity {
    private Bundle paramBundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch the arguments come from the intent; after recreation they come from the
        // keys written in onSaveInstanceState.
        if(savedInstanceState == null){
            paramBundle = this.getIntent().getExtras();
        }else{
            paramBundle = savedInstanceState;
        }
        SdkSMSFragment sdkSMSFragment = new SdkSMSFragment();
        sdkSMSFragment.setArguments(paramBundle);
        this.initFragment(sdkSMSFragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuitSDKDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly.
        showQuitSDKDialog();
    }


    private void showQuitSDKDialog() {
        Bundle dialogBundle = new Bundle();
        // The labels are stored under "leftTxt" and "rightTxt" and then set again on the same
        // bundle through CustomDialog's setters.
        dialogBundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        dialogBundle.putString("leftTxt",ResUtil.getString(R.string.paysdk_no));
        dialogBundle.putString("rightTxt",ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(dialogBundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(dialogBundle, ResUtil.getString(R.string.paysdk_yes));
        // Listeners are registered statically on CustomDialog before show, so they are set again
        // on every call.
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
                // The dialog is dismissed first, then the SDK exits with ABORT.
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), dialogBundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // paramBundle is null when the intent had no extras, and then nothing extra is saved.
        if (paramBundle != null){
            // Only these seven keys carry over to the next instance's fragment arguments, and any
            // other intent extra is dropped. A missing key is saved as the getter's default: null,
            // 0 for int and long, false for boolean.
            outState.putParcelable("chasierBean",paramBundle.getParcelable("chasierBean"));
            outState.putParcelable("paySms",paramBundle.getParcelable("paySms"));
            outState.putString("installment",paramBundle.getString("installment"));
            outState.putString("simplePass",paramBundle.getString("simplePass"));
            outState.putInt("checkedModel",paramBundle.getInt("checkedModel"));
            outState.putBoolean("isPayPwd",paramBundle.getBoolean("isPayPwd"));
            outState.putLong("payMoney",paramBundle.getLong("payMoney"));
        }
    }
}
