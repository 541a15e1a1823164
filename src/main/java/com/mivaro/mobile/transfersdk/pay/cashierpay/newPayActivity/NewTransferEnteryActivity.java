/*
 * Entry screen of the payment sheet: it takes the cashier bean from the launching intent's extras
 * and exits the SDK with FAILURE when the bean is missing. Otherwise it appends an "add new card"
 * channel to the bean's pay-mode list, sorts the list, and picks the first screen: the pay
 * fragment for a chosen channel, the channel-selection fragment, or QPayFirstActivity. Later entry
 * through onNewIntent shows the channel list again. A result for request 11 copies new security
 * settings into the held bean and moves the pay fragment on.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.password.model.SecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.BaseSheetActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferChannelFragment;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferPayFragment;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 支付页面
 */
public class NewTransferEnteryActivity extends BaseSheetActivity {

    /**
     * Held for the whole activity and handed to every fragment and activity started from here; a
     * null value ends the SDK in onCreate.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    //支付方式列表
    private ArrayList<PayChannelInfoBean> payChannelist;
    /**
     * Comes from getIntent().getExtras(), so the activity must be launched with extras or the next
     * line throws.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收传入的数据
        mBundle = getIntent().getExtras();
        cashierPrepaResponseInfoBean = mBundle.getParcelable("cashierBean");
        if (cashierPrepaResponseInfoBean == null) {
            SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
        } else {
            // After this block a non-null list always holds at least the add-card entry. Its place
            // after sorting comes from PayChannelInfoBean's compareTo.
            payChannelist = cashierPrepaResponseInfoBean.getPayModeStamp();
            if (payChannelist != null) {
                PayChannelInfoBean addNewCard = new PayChannelInfoBean();
                addNewCard.setIsUsable(true);
                addNewCard.setName("+使用新的银行卡支付");
                addNewCard.setPayTypeCode(Strs.TYPECODEADDNEWCARD);
                payChannelist.add(addNewCard);
                Collections.sort(payChannelist);
            }
            switchFragment();
        }
    }

    /**
     * Because onCreate adds the add-card entry to any non-null list, the empty-list case is only
     * reached when the bean had no pay-mode list, that is when payChannelist is null.
     */
    private void switchFragment() {
        if (payChannelist == null || payChannelist.size() == 0) {
            toFirst();
        } else {
            toPay();
        }
    }

    /**
     * Picks a channel in two passes. The first checked entry wins; failing that, the first usable
     * entry that is not the add-card entry wins. For example [A unusable, B usable, add-card
     * usable] with nothing checked gives index 1. If only add-card is usable, the channel list is
     * shown with no selection. The account list must be non-empty because its first entry is read
     * without a check, and an inactive account goes straight to QPayFirstActivity.
     */
    private void toPay() {
        AccountInfoBean accountInfoBean = cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0);
        boolean isActivate = accountInfoBean.isIsActivate();
        if (isActivate) {
            for (int i = 0; i < payChannelist.size(); i++) {
                PayChannelInfoBean payChannelInfoBean = payChannelist.get(i);
                boolean isChecked = payChannelInfoBean.isIsChecked();
                if (isChecked) {
                    LogUtils.i("默认支付方式支付加载");
                    replacePayFragment(i);
                    return;
                }
            }
            for (int i = 0; i < payChannelist.size(); i++) {
                PayChannelInfoBean payChannelInfoBean = payChannelist.get(i);
                boolean isUsable = payChannelInfoBean.isIsUsable();
                String payTypeCode = payChannelInfoBean.getPayTypeCode();
                if (isUsable && !Strs.TYPECODEADDNEWCARD.equals(payTypeCode)) {
                    LogUtils.i("支付加载");
                    replacePayFragment(i);
                    return;
                }
            }
            replaceChannelFragment();
        } else {
            toFirst();
        }
    }

    /**
     * The position is an index into the sorted list held here; the pay fragment receives it as
     * "checkedModel".
     */
    private void replacePayFragment(int postion) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", postion);
        NewTransferPayFragment newTransferPayFragment = new NewTransferPayFragment();
        newTransferPayFragment.setArguments(bundle);
        replaceFragmentWithAnim(newTransferPayFragment, NewTransferPayFragment.class.getSimpleName(), false, R.anim.sheet_transfer_sdk_down_up);
    }

    private void replaceChannelFragment() {
        Bundle bundle = new Bundle();
        // SDKDEFAULTMODULE marks "no channel selected", which makes the channel fragment show a
        // close icon and abort the SDK from its title bar.
        bundle.putInt("checkedModel", Strs.SDKDEFAULTMODULE);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putBoolean("isKeyboardShow", false);
        NewTransferChannelFragment newTransferChannelFragment = new NewTransferChannelFragment();
        newTransferChannelFragment.setArguments(bundle);
        replaceFragmentWithAnim(newTransferChannelFragment, NewTransferChannelFragment.class.getSimpleName(), false, R.anim.sheet_transfer_sdk_down_up);
    }

    /**
     * Starts QPayFirstActivity with the same cashier bean; this activity is not finished here.
     */
    private void toFirst() {
        Intent intent = new Intent(this, QPayFirstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when no fragment reports that it consumed the press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        Bundle cashBundle = new Bundle();
        Bundle resultBundle = intent.getExtras();
        cashBundle.putInt("checkedModel", resultBundle.getInt("checkedModel"));
        cashBundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        cashBundle.putBoolean("isKeyboardShow", false);
        NewTransferChannelFragment newTransferChannelFragment = new NewTransferChannelFragment();
        newTransferChannelFragment.setArguments(cashBundle);
        addFragment(newTransferChannelFragment,
                NewTransferChannelFragment.class.getSimpleName(), true);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 11 with RESULT_OK and a non-null SpecialSecurityInfoBean; any other
        // result is ignored.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null && data.getParcelableExtra("specialSecurityInfoBean") != null) {
            SpecialSecurityInfoBean specialSecurityInfoBean = data.getParcelableExtra("specialSecurityInfoBean");
            updateSecurityInfoBean(specialSecurityInfoBean.getSecurity());

            // Pops the top entry first, so the pay fragment is looked up by tag only after that
            // entry is gone; if no pay fragment is found, nothing more happens.
            getSupportFragmentManager().popBackStack();
            if (getSupportFragmentManager().findFragmentByTag(NewTransferPayFragment.class.getSimpleName()) instanceof NewTransferPayFragment) {
                ((NewTransferPayFragment) getSupportFragmentManager().findFragmentByTag(NewTransferPayFragment.class.getSimpleName())).showNextFragment(true);
            }
        }
    }

    /**
     * Copies four settings into the security object of the held bean in place, so later fragments
     * built from this bean see the updated flags.
     */
    private void updateSecurityInfoBean(SecurityInfoBean securityInfoBean) {
        cashierPrepaResponseInfoBean.getSecurity().setIsOpenPhonePwd(securityInfoBean.isIsOpenPhonePwd());
        cashierPrepaResponseInfoBean.getSecurity().setCerSeirlNumberList(securityInfoBean.getCerSeirlNumberList());
        cashierPrepaResponseInfoBean.getSecurity().setIsNeedCert(securityInfoBean.isNeedCert());
        cashierPrepaResponseInfoBean.getSecurity().setIsReqPaymentPwd(securityInfoBean.isIsReqPaymentPwd());
    }

}
