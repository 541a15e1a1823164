/*
 * Base class for the password-step fragments. Subclasses assign mPrepareNetDataHelperBuilder and
 * mPrepareCashier and send the login request, and a PrepareCashier listener handles the reply. On
 * code "0000" it starts NewPayEnteryActivity with the returned bean and finishes the current
 * activity. Any other code goes to handleError, which shows a one-button dialog for four specific
 * codes and a toast for the rest.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;

public class SdkLoginBaseFragment extends BaseFragment{

    /**
     * A subclass sets this, for example to a PrepareCashier bound to its password field.
     */
    protected NetDataListener<CashierBean> mPrepareCashier;
    protected SdkNetDataHelperBuilder<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;

    /**
     * Codes "0214" and "0216" get a retry dialog that clears the given field; "0215" and "0217"
     * get a confirm dialog that ends the SDK with FAILURE. Any other code shows errMsg as a toast,
     * and when errMsg is empty nothing is shown.
     */
    protected void handleError(String errMsg, String errCode, final View currentView) {        boolean showDialog = false;        String leftTxt = "";
        View.OnClickListener leftListener = null;
        if ("0214".equals(errCode) || "0216".equals(errCode)) {
            showDialog = true;
            leftTxt = "重试";
            leftListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    // The two type checks run independently, so a view of both types is cleared
                    // both ways; a view of any other type is left as it is.
                    if (currentView instanceof EditText) {
                        ((EditText) currentView).setText("");
                    }
                    if (currentView instanceof SecurityPasswordEditText) {
                        ((SecurityPasswordEditText) currentView).clearSecurityEdit();
                    }
                }
            };
        } else if ("0215".equals(errCode) || "0217".equals(errCode)) {
            showDialog = true;
            leftTxt = "确认";
            leftListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);

                }
            };
        } else {            if (!TextUtils.isEmpty(errMsg)) {                ToastUtil.showMessage(errMsg);                return;            }        }

        if (showDialog) {
            Bundle cusDialogBundle = new Bundle();
            cusDialogBundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(cusDialogBundle, leftTxt);
            CustomDialog.setContent(cusDialogBundle, errMsg);
            CustomDialog.setLeftBtnListener(leftListener);
            // Relies on getFragmentManager, which returns null once the fragment is detached, so
            // the fragment must still be attached when the reply arrives.
            CustomDialog.show(getFragmentManager(), cusDialogBundle);
        }
    }

    private void openUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://portal.example/epwm/regist/doRegistInit.htm"));        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);        getActivity().startActivity(intent);
        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
    }

    /**
     * Hands the login result to the payment entry screen as a Parcelable extra under the key
     * "cashierBean".
     */
    protected void switchActivity(CashierResponseInfoBean loginInfoBean) {
        Intent payCenter = new Intent(getActivity(), NewPayEnteryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", loginInfoBean);
        payCenter.putExtras(bundle);
        startActivity(payCenter);
    }

    /**
     * Reply listener that keeps the input view for handleError to clear when it offers a retry.
     */
    protected class PrepareCashier implements NetDataListener<CashierBean> {
        View view;

        public PrepareCashier(View view) {
            this.view = view;
        }

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if ("0000".equals(cashierBean.getResponseCode())) {
                CashierResponseInfoBean loginInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                switchActivity(loginInfoBean);
                // Finishing the current activity after starting the payment screen takes the login
                // screens off the back stack.
                getActivity().finish();
            } else {
                handleError(cashierBean.getResponseMsg(), cashierBean.getResponseCode(), view);
            }

        }
    }
}
