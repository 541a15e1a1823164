/*
 * Shows the loan payment sheet and chooses a loan fragment from the cashier bean's simplePass
 * value. On first creation the bean is read from the launching intent's "cashierBean" extra; on
 * recreation it comes from the saved bundle. Each chosen fragment receives the bean as an argument
 * under the same key. When the password activity returns a new simplePass, the fragment is chosen
 * again. Unhandled back presses end the SDK with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPayPwdObsesrver;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanSimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * Description : Loan主界面
 */

public class LoanPayEnterActivity extends PayBaseSheetActivity {
    /**
     * Cashier data shared with the chosen fragment through its arguments. It is saved and restored
     * under "cashierBean" so a recreated activity can rebuild the same choice.
     */
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved bean is used and a fragment is rebuilt at once.
        if(null != savedInstanceState){
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
            initLoanFragment();
        } else {
            // The launching intent must carry extras; only a missing bean inside them is handled,
            // by exiting with ERROR below.
            cashierPrepaResponseInfoBean =  getIntent().getExtras().getParcelable("cashierBean");
            if (null != cashierPrepaResponseInfoBean) {
                initLoanFragment();
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    /**
     * "1" selects LoanSimpleFragment, "2" selects LoanDenseFragment, and anything else selects
     * LoanPayFragment. Each gets a fresh Bundle holding the bean under "cashierBean", the key the
     * fragments read it from. Each uses its class simple name as tag and the down-up animation.
     * simplePass must be non-null.
     */
    public void initLoanFragment() {
        String simplePass = cashierPrepaResponseInfoBean.getSimplePass();
        if (simplePass.equals("1")) {//极简支付
            LoanSimpleFragment simpleFragment = new LoanSimpleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
            simpleFragment.setArguments(bundle);
            replaceFragmentWithAnim(simpleFragment, LoanSimpleFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else if (simplePass.equals("2")) {
            LoanDenseFragment denseFragment = new LoanDenseFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
            denseFragment.setArguments(bundle);
            replaceFragmentWithAnim(denseFragment, LoanDenseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else {
            LoanPayFragment fragment = new LoanPayFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
            fragment.setArguments(bundle);
            replaceFragmentWithAnim(fragment, LoanPayFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Logs each save so state loss during recreation can be traced.
        LogUtils.i("paysdkLog", "onSaveInstanceState");
        //当activity被回收时，保存收银台数据
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
    }

    @Override
    public void onBackPressed() {
        // When no fragment consumes the back press, the SDK exits with ABORT.
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listens for FindPayPwdObsesrver's request code, not the WillPay observer used by the
        // credit sheet. It acts only on RESULT_OK with a non-null specialSecurityInfoBean extra.
        if (requestCode == FindPayPwdObsesrver.REQUEST_CPODE  // 极简returnCode
                && resultCode == RESULT_OK && data != null
                && data.getParcelableExtra("specialSecurityInfoBean") != null) {
            SpecialSecurityInfoBean specialSecurityInfoBean
                    = (SpecialSecurityInfoBean) data
                    .getParcelableExtra("specialSecurityInfoBean");
            // The new simplePass is written into the bean before rebuilding. For example, "1"
            // replaces the current fragment with LoanSimpleFragment, which also receives the
            // updated bean.
            cashierPrepaResponseInfoBean.setSimplePass(specialSecurityInfoBean.getSimplePass());
            initLoanFragment();
        }
    }
}
