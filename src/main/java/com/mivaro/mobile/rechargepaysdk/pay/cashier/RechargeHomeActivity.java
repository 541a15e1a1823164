/*
 * Cashier entry screen that reads the prepared cashier bean from the intent and picks which
 * payment screen to show. It appends a synthetic "add new card" channel to the bean's channel
 * list, sorts the list, then routes. With no channels besides that entry, or when the first
 * account is not activated, it hands off to QPayFirstActivity and finishes. Otherwise it opens
 * RechargePayFragment on the checked channel or the first usable real one, falling back to
 * RechargeChannelFragment. Later intents and an activity result with request code 11 update the
 * same bean and the fragments it feeds.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.password.model.SecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.CashierBaseAcitivty;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargeChannelFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargePayFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 新充值收银台入口,拿到不同数据显示不同界面
 */

public class RechargeHomeActivity extends CashierBaseAcitivty {
    /**
     * Passed into every fragment's arguments and into QPayFirstActivity; updateSecurityInfoBean
     * later changes its security settings in place.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private Bundle mBundle;
    /**
     * Indexes passed as "checkedModel" are positions in this list after the synthetic entry is
     * added and the list is sorted.
     */
    private ArrayList<PayChannelInfoBean> payChannelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getExtras();
        // Without the bean nothing can be shown, so the SDK exits with FAILURE and no fragment is
        // loaded.
        cashierPrepaResponseInfoBean = mBundle.getParcelable("cashierBean");
        if (null == cashierPrepaResponseInfoBean) {
            SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
        } else {
            payChannelist = cashierPrepaResponseInfoBean.getPayModeStamp();
            // The synthetic entry is always usable and uses Strs.TYPECODEADDNEWCARD, which lets
            // toPay skip it when choosing a real channel.
            PayChannelInfoBean model = new PayChannelInfoBean();
            model.setIsUsable(true);
            model.setName("+添加新卡");
            if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getNotice())){
                model.setBankNotice(cashierPrepaResponseInfoBean.getNotice());
            }
            model.setPayTypeCode(Strs.TYPECODEADDNEWCARD);
            if (payChannelist != null) {
                payChannelist.add(model);
                // Order comes from PayChannelInfoBean's own compareTo, so the new-card entry's
                // position depends on that ordering.
                Collections.sort(payChannelist);
            }
            switchFragment();
        }
    }

    /**
     * 切换具体的Fragment
     */
    private void switchFragment() {
        // A size of 1 means only the synthetic entry was added, for example an empty server list
        // becomes [new card] and goes to toFirst, as does a null list.
        if (payChannelist == null || payChannelist.size() == 1) {
            toFirst();
        } else {
            toPay();
        }
    }

    /**
     * 支付界面
     */
    private void toPay() {
        // Activation is read only from the first account in the list; an inactive one sends the
        // user to the first-payment flow.
        if (!cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).isIsActivate()) {
            toFirst();
            return;
        }
        PayChannelInfoBean model;
        int size = payChannelist.size();
        //默认支付方式支付加载
        for (int i = 0; i < size; i++) {
            model = payChannelist.get(i);
            if (model.isIsChecked()) {
                LogUtils.i("默认支付方式支付加载");
                replacePayFragment(i);
                return;
            }
        }
        //第一个可用的非新卡支付方式加载
        for (int i = 0; i < size; i++) {
            model = payChannelist.get(i);
            if (model.isIsUsable()&&!Strs.TYPECODEADDNEWCARD.equals(model.getPayTypeCode())) {
                LogUtils.i("支付加载");
                replacePayFragment(i);
                return;
            }
        }
        //选择支付方式界面
        replaceChannelFragment();
    }

    /**
     * 支付
     */
    private void replacePayFragment(int i) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", i);
        RechargePayFragment fragment = new RechargePayFragment();
        fragment.setArguments(bundle);
        // Neither this call nor the channel replacement passes true as the third argument, unlike
        // onNewIntent's addFragment call.
        replaceFragmentWithAnim(fragment, RechargePayFragment.class.getSimpleName(), false, R.anim.sheet_recharge_sdk_down_up);
    }

    /**
     * 支付方式
     */
    private void replaceChannelFragment() {
        Bundle mBundle = new Bundle();
        // No channel index is known here, so the default constant is sent instead of a list
        // position.
        mBundle.putInt("checkedModel", Strs.SDKDEFAULTMODULE);
        mBundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        mBundle.putBoolean("isKeyboardShow", false);
        RechargeChannelFragment fragment = new RechargeChannelFragment();
        fragment.setArguments(mBundle);
        replaceFragmentWithAnim(fragment, RechargeChannelFragment.class.getSimpleName(), false, R.anim.sheet_recharge_sdk_down_up);
    }

    /**
     * 第一次支付
     */
    private void toFirst() {
        Intent intent = new Intent(this, QPayFirstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means back from the first-payment screen does not return to this
        // activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance at the back press; the activity handles it only if none
        // of them does.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removes at most one back-stack entry before the channel picker is added.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        Bundle bundle = new Bundle();
        // Bundle.getInt returns 0 when the extra has no "checkedModel", which selects the first
        // channel.
        bundle.putInt("checkedModel", intent.getExtras().getInt("checkedModel"));
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putBoolean("isKeyboardShow", false);
        RechargeChannelFragment fragment = new RechargeChannelFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, RechargeChannelFragment.class.getSimpleName(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code checked here.
        if (requestCode == 11) {
            // Security settings are updated only for RESULT_OK results that carry a
            // "specialSecurityInfoBean" extra.
            if (resultCode == RESULT_OK && null != data) {
                if (null != data.getParcelableExtra("specialSecurityInfoBean")) {
                    SpecialSecurityInfoBean specialSecurityInfoBean = data.getParcelableExtra("specialSecurityInfoBean");
                    updateSecurityInfoBean(specialSecurityInfoBean.getSecurity());
                    // Pops the top entry first, then the pay fragment, if found by its tag,
                    // continues with showNextFragment(true).
                    getSupportFragmentManager().popBackStack();
                    if (getSupportFragmentManager().findFragmentByTag(RechargePayFragment.class.getSimpleName()) instanceof RechargePayFragment) {
                        ((RechargePayFragment) getSupportFragmentManager().findFragmentByTag(RechargePayFragment.class.getSimpleName())).showNextFragment(true);
                    }
                }
            }
        }
    }

    /**
     * Copies five settings one by one into the existing security object instead of replacing it,
     * so other fields on that object keep their values.
     */
    private void updateSecurityInfoBean(SecurityInfoBean securityInfoBean) {
        cashierPrepaResponseInfoBean.getSecurity().setIsFaceFreePwd(securityInfoBean.isIsFaceFreePwd());
        cashierPrepaResponseInfoBean.getSecurity().setIsFirstSimplePwd(securityInfoBean.isIsFirstSimplePwd());
        cashierPrepaResponseInfoBean.getSecurity().setIsOpenJotPay(securityInfoBean.isIsOpenJotPay());
        cashierPrepaResponseInfoBean.getSecurity().setIsOpenPhonePwd(securityInfoBean.isIsOpenPhonePwd());
        cashierPrepaResponseInfoBean.getSecurity().setJotAmount(securityInfoBean.getJotAmount());
    }
}
