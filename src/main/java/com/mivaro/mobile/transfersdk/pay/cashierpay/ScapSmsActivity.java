/*
 * Hosts ScapSmsFragment and passes it the intent extras from the ID step as its arguments. Both
 * the header's left button and the system back button open the same confirm dialog. Declining only
 * closes the dialog, while confirming closes it and exits the SDK with an ABORT result.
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

public class ScapSmsActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScapSmsFragment mFragment = new ScapSmsFragment();
        mFragment.setArguments(getIntent().getExtras());
        initFragment(mFragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitSDKDialog();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The superclass is not called, so back never closes this screen directly and only the
        // dialog decides.
        showQuitSDKDialog();
        // 不调用父类的方法
    }

    private void showQuitSDKDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content",
                ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        // The listeners are set on CustomDialog before show, so they must be registered first.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the SDK exits with ABORT.
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }
}
