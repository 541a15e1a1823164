/*
 * Hosts SdkSMSFragment, passing it the intent extras as arguments, and asks for confirmation
 * before leaving. Both the header's left button and the back key open a dialog whose right button
 * exits the SDK with ABORT and whose left button only closes it.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;

public class SMSCheckActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SdkSMSFragment fragment = new SdkSMSFragment();
        fragment.setArguments(getIntent().getExtras());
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
        // Back never leaves the screen directly; super is not called.
        showQuitSDKDialog();
    }

    private void showQuitSDKDialog() {
        Bundle bundle = new Bundle();
        // Button labels are written both under raw bundle keys and through CustomDialog's setters.
        bundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));

        // Listeners are registered through static CustomDialog methods and must be set before show
        // is called.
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
                // The dialog is dismissed before exitSDK ends the flow.
                SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
            }
        });

        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

}
