/*
 * Hosts SdkSMSFragment, giving it this activity's intent extras as its arguments. The header's
 * left button and the system back button both open the same confirmation dialog instead of closing
 * the screen. "No" only dismisses the dialog; "yes" dismisses it and exits the SDK with ABORT.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.SdkSMSFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;

/**
 * 短信验证码
 */

public class SMSCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkSMSFragment smsFragment = new SdkSMSFragment();
        // All incoming extras go to the fragment unchanged, so the activity reads none of them
        // itself.
        smsFragment.setArguments(getIntent().getExtras());
        initFragment(smsFragment);
        // Sharing showQuitSDKDialog with onBackPressed means both routes out of the screen ask for
        // confirmation.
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

    /**
     * 显示退出对话框
     */
    private void showQuitSDKDialog() {
        // Button labels go in under the "leftTxt"/"rightTxt" keys and also through CustomDialog's
        // setters.
        Bundle mBundle = new Bundle();
        mBundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        mBundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        mBundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(mBundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(mBundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before exiting so it is not left showing after the SDK
                // exits with ABORT.
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), mBundle);
    }
}
