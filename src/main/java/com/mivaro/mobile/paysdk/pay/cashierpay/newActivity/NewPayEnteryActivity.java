/*
 * Runs the quick-pay sheet. It reads the cashier bean from the intent, adds an extra entry with
 * code "2007" to the channel list, and sorts the list. selectPayChannel then chooses the first
 * screen. If the first account is not activated, it opens QPayFirstActivity and finishes.
 * Otherwise it shows NewPayFragment at a channel index or NewPayChannelFragment. FRAGMENTTAG
 * records the fragment last shown, and it is saved with the bean so recreation can rebuild the
 * screen. A password result merges new security settings into the bean and moves NewPayFragment to
 * its next step.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPayPwdObsesrver;
import com.mivaro.mobile.paysdk.kernel.password.model.SecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayChannelFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Description : 快捷主界面
 */

public class NewPayEnteryActivity extends PayBaseSheetActivity{

    /**
     * Cashier data handed to every fragment and to QPayFirstActivity under "cashierBean". Its
     * security object is updated in place by updateSecurityInfoBean.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Channel list that the checkedModel indexes point into, after the extra entry is added and
     * the list is sorted. It is filled only on first creation.
     */
    private ArrayList<PayChannelInfoBean> payChannelist;
    /**
     * Tag of the fragment most recently shown, set by replaceFragment, replaceChannelFragment and
     * onNewIntent. onActivityResult uses it to find the current fragment, and it is saved as
     * "restoreTag" when the account is active.
     */
    private  String FRAGMENTTAG="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the saved tag is used. "payFrist" reopens QPayFirstActivity.
        // Otherwise a fragment is rebuilt only if the fragment manager already holds one under
        // that tag. NewPayFragment is rebuilt with the checkedModel it was created with.
        if(savedInstanceState != null){
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
            FRAGMENTTAG = savedInstanceState.getString("restoreTag");
            if("payFrist".equals(FRAGMENTTAG)){
                toFirstCharge();
            }else{
                if(null != getSupportFragmentManager().findFragmentByTag(FRAGMENTTAG)){
                    if(getSupportFragmentManager().findFragmentByTag(FRAGMENTTAG) instanceof NewPayChannelFragment) {
                        replaceChannelFragment();
                    } else if(getSupportFragmentManager().findFragmentByTag(FRAGMENTTAG) instanceof NewPayFragment) {
                        Bundle restoredArgs = getSupportFragmentManager().findFragmentByTag(FRAGMENTTAG).getArguments();
                        // A restored NewPayFragment that has no arguments falls back to channel
                        // index 0.
                        replaceFragment(null != restoredArgs ? restoredArgs.getInt("checkedModel", 0) : 0);
                    }
                }
            }
        }else{
            if (null != getIntent()) {
                if (null != getIntent().getExtras()) {
                    cashierPrepaResponseInfoBean = getIntent().getExtras().getParcelable("cashierBean");
                    if (null != cashierPrepaResponseInfoBean) {
                        payChannelist = cashierPrepaResponseInfoBean.getPayModeStamp();
                        // The extra entry is marked usable and takes the bean's notice only when
                        // that notice is non-empty. Its code "2007" lets selectPayChannel's second
                        // pass skip it.
                        PayChannelInfoBean addCardInfo = new PayChannelInfoBean();
                        addCardInfo.setIsUsable(true);
                        addCardInfo.setName("+\u6dfb\u52a0\u65b0\u5361");
                        if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getNotice())) {
                            addCardInfo.setBankNotice(cashierPrepaResponseInfoBean.getNotice());
                        }
                        addCardInfo.setPayTypeCode("2007");
                        payChannelist.add(addCardInfo);
                        // Sorting uses PayChannelInfoBean's own ordering, so every index chosen
                        // afterwards refers to a position in the sorted list.
                        Collections.sort(payChannelist);
                        selectPayChannel();
                    } else {
                        // Exits with ERROR when the bean, the extras or the intent itself is
                        // missing.
                        SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                    }
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    /**
     * Decides from the activation flag of the first account entry, so the account list must be
     * non-empty. A checked channel wins first. For example, in a list [A usable, B checked] the
     * result is replaceFragment(1). Failing that, the first usable channel whose code is not
     * "2007" is shown. Failing both, the channel fragment is shown.
     */
    private void selectPayChannel() {
        if ( ((AccountInfoBean) cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0)).isIsActivate() ) {
            for (int i = 0; i < payChannelist.size(); i++) {
                if (payChannelist.get(i).isIsChecked()) {
                    replaceFragment(i);
                    return;
                }
            }
            for (int i = 0; i < payChannelist.size(); i++) {
                if (payChannelist.get(i).isIsUsable()  && !payChannelist.get(i).getPayTypeCode().equals("2007")) {
                    replaceFragment(i);
                    return;
                }
            }
            // Reached only when no entry is checked and the "2007" entry is the only usable one.
            // Because that entry is marked usable, replaceChannelFragment runs at least once, and
            // it runs once for every usable entry since the loop does not return.
            for (int i = 0; i < payChannelist.size(); i++) {
                if (payChannelist.get(i).isIsUsable()) {
                    NewStrs.SDKDEFAULTMODULE = 1001;
                    replaceChannelFragment();
                }
            }
        }else {
            // An inactive account skips the fragments: the module value is set to 1001,
            // QPayFirstActivity is started with the bean, and this activity finishes.
            NewStrs.SDKDEFAULTMODULE = 1001;
            toFirstCharge();
            finish();
        }
    }


    /**
     * Used on first creation for an inactive account and on recreation when the saved tag is
     * "payFrist". It passes only the bean to QPayFirstActivity.
     */
    private  void toFirstCharge(){
        Intent i = new Intent(this, QPayFirstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean",cashierPrepaResponseInfoBean);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * i is an index into the sorted channel list, sent as "checkedModel" with isFirst set to true.
     * The tag is recorded before the replace so that a later onSaveInstanceState stores it.
     */
    private void replaceFragment(int i) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", i);
        bundle.putBoolean("isFirst", true);
        NewPayFragment fragment = new NewPayFragment();
        fragment.setArguments(bundle);
        FRAGMENTTAG = NewPayFragment.class.getSimpleName();
        LogUtils.i("paysdkLog","FRAGMENTTAG" + FRAGMENTTAG);
        replaceFragmentWithAnim(fragment, NewPayFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    /**
     * Sends the fixed checkedModel value 1001 and no isFirst flag, unlike replaceFragment.
     */
    private void replaceChannelFragment(){
      Bundle bundle = new Bundle();
      bundle.putParcelable("cashierBean",cashierPrepaResponseInfoBean);
      bundle.putInt("checkedModel", 1001);
      NewPayChannelFragment fragment = new NewPayChannelFragment();
      fragment.setArguments(bundle);
      FRAGMENTTAG = NewPayChannelFragment.class.getSimpleName();
      replaceFragmentWithAnim(fragment, NewPayChannelFragment.class.getSimpleName(),
              false, R.anim.paysdk_down_up);
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("paysdkLog", "onSaveInstanceState");
        //当activity被回收时，保存收银台数据和当前fragment的tag
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        // Uses the same activation check as selectPayChannel. With an inactive account, "payFrist"
        // is stored so that recreation reopens QPayFirstActivity instead of looking up a fragment.
        if ( !((AccountInfoBean) cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0)).isIsActivate()) {
            outState.putString("restoreTag", "payFrist");
        }else{
            outState.putString("restoreTag", FRAGMENTTAG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops the top back-stack entry, if there is one, before showing the channel fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        // The new intent must carry extras; if "checkedModel" is absent, getInt returns 0.
        bundle.putInt("checkedModel", intent.getExtras().getInt("checkedModel"));
        NewPayChannelFragment fragment = new NewPayChannelFragment();
        fragment.setArguments(bundle);
        FRAGMENTTAG = NewPayChannelFragment.class.getSimpleName();
        replaceFragmentWithAnim(fragment, NewPayChannelFragment.class.getSimpleName(),
                false, R.anim.paysdk_down_up);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FindPayPwdObsesrver.REQUEST_CPODE
                && resultCode == RESULT_OK && data != null
                && data.getParcelableExtra("specialSecurityInfoBean") != null) {
            SpecialSecurityInfoBean specialSecurityInfoBean
                    = (SpecialSecurityInfoBean) data
                    .getParcelableExtra("specialSecurityInfoBean");
            // The new security settings are merged into the bean first, so the fragment continues
            // with them. The top back-stack entry is popped. If the fragment under FRAGMENTTAG is
            // then a NewPayFragment, showNextFragment(true) is called on it.
            updateSecurityInfoBean(specialSecurityInfoBean.getSecurity());
            getSupportFragmentManager().popBackStack();
            if(getSupportFragmentManager().findFragmentByTag(FRAGMENTTAG) instanceof NewPayFragment) {
                ((NewPayFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENTTAG))
                        .showNextFragment(true);
            }

        }
    }

    /**
     * Copies nine settings one at a time into the bean's existing security object, which must be
     * non-null. Settings not listed here keep their old values.
     */
    private void updateSecurityInfoBean(SecurityInfoBean security) {
        cashierPrepaResponseInfoBean.getSecurity().setIsReqPaymentPwd(security.isIsReqPaymentPwd());
        cashierPrepaResponseInfoBean.getSecurity().setIsFaceFreePwd(security.isIsFaceFreePwd());
        cashierPrepaResponseInfoBean.getSecurity().setIsFirstSimplePwd(security.isIsFirstSimplePwd());
        cashierPrepaResponseInfoBean.getSecurity().setIsOpenJotPay(security.isIsOpenJotPay());
        cashierPrepaResponseInfoBean.getSecurity().setIsOpenPhonePwd(security.isIsOpenPhonePwd());
        cashierPrepaResponseInfoBean.getSecurity().setJotAmount(security.getJotAmount());
        cashierPrepaResponseInfoBean.getSecurity().setCerSeirlNumberList(security.getCerSeirlNumberList());
        cashierPrepaResponseInfoBean.getSecurity().setChannelCode(security.getChannelCode());
        cashierPrepaResponseInfoBean.getSecurity().setIsNeedCert(security.isNeedCert());
    }

}
