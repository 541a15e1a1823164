/*
 * Shows the credit payment sheet and picks which credit fragment to display. The cashier bean
 * comes from the SNPay singleton on first creation, or from the saved bundle when the activity is
 * recreated. Its simplePass value chooses between the simple, dense and default credit fragments.
 * After the password activity returns, the chosen fragment is rebuilt from the new simplePass.
 * Back presses that no fragment handles end the SDK with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindWillPayPwdObsesrver;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.CashierCreditResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.creditPay.CreditDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.creditPay.CreditPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.creditPay.CreditSimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

/**
 * Description :Credit 支付主界面
 */
public class CreditPayEnteryActivity extends PayBaseSheetActivity {


    /**
     * Cashier data read by initCreditFragment, which calls getSimplePass on it, so it must be set
     * before that method runs; onSaveInstanceState writes it under "cashierBean" and onCreate
     * reads it back.
     */
    private CashierCreditResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the bean is taken from the saved bundle rather than from SNPay, and a
        // fragment is rebuilt straight away.
        if (null != savedInstanceState) {
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
            initCreditFragment();
        } else {
            cashierPrepaResponseInfoBean = SNPay.getInstance().getWillResponseInfoBean();
            if (null != cashierPrepaResponseInfoBean) {
                initCreditFragment();
            } else {
                // If SNPay holds no bean, no fragment is shown and the SDK exits with ERROR.
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }


    /**
     * Picks the fragment from simplePass: "1" gives CreditSimpleFragment, "2" gives
     * CreditDenseFragment, and any other value gives CreditPayFragment. Each fragment is tagged
     * with its class simple name and uses the same down-up animation. None of them gets arguments
     * here. simplePass must be non-null, because equals is called on it.
     */
    public void initCreditFragment() {
        String simplePass = cashierPrepaResponseInfoBean.getSimplePass();
        if (simplePass.equals("1")) {//极简支付
            CreditSimpleFragment simpleFragment = new CreditSimpleFragment();
            replaceFragmentWithAnim(simpleFragment, CreditSimpleFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else if (simplePass.equals("2")) {
            CreditDenseFragment denseFragment = new CreditDenseFragment();
            replaceFragmentWithAnim(denseFragment, CreditDenseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else {
            CreditPayFragment fragment = new CreditPayFragment();
            replaceFragmentWithAnim(fragment, CreditPayFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //当activity被回收时，保存收银台数据
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
    }

    @Override
    public void onBackPressed() {
        // handleBackPress returns false when no fragment consumed the press; only then does the
        // whole SDK exit with ABORT.
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the FindWillPayPwdObsesrver request that carries a
        // specialSecurityInfoBean extra changes anything; other results are ignored.
        if (requestCode == FindWillPayPwdObsesrver.REQUEST_CPODE  // 极简returnCode
                && resultCode == RESULT_OK && data != null
                && data.getParcelableExtra("specialSecurityInfoBean") != null) {
            SpecialSecurityInfoBean specialSecurityInfoBean
                    = (SpecialSecurityInfoBean) data
                    .getParcelableExtra("specialSecurityInfoBean");
            // The returned simplePass overwrites the bean's value, and initCreditFragment swaps
            // the fragment. For example, a returned "2" replaces the current fragment with
            // CreditDenseFragment.
            cashierPrepaResponseInfoBean.setSimplePass(specialSecurityInfoBean.getSimplePass());
            initCreditFragment();
        }
    }
}
