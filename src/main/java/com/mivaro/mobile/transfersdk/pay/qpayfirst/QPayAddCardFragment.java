/*
 * Lets the user type a bank card number during the quick-pay top-up flow, checks that number with
 * the server, and on success moves on to the card-signing screen. onCreateView reads the order
 * from the "cashierBean" argument, builds the views, connects the network helper to the inner
 * observer and registers the click handlers. Each edit re-checks whether Next is enabled. Next
 * sends the pay order id and the space-free card number, and the observer's onUpdate either pushes
 * a QPaySignCardFragment carrying the same argument Bundle or shows the server's message.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * 快捷支付，充值流程 添加卡
 */

public class QPayAddCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPayAddCardFragment.class.getSimpleName();

    private TextView mTextViewBankList;
    private TextView mTextViewBankTips;
    private Button mBtnNext;

    private View mImageViewDel;
    private EditText mEditTextBankCardNum;
    /**
     * Secure keyboard popup attached to the card number field; it is dismissed before leaving
     * through a click and in onPause.
     */
    private NewPaySafeKeyboardPopWindow bankCardNumNewPaySafeKeyboardPopWindow; // 卡号
    private QPayNetHelper mNetDataHelper;

    private SignCardCheckObserver mSignCardCheckObserver; // 绑卡检查
    /**
     * The fragment's own arguments, shared rather than copied: it goes to BankListActivity, and
     * onUpdate adds "cardNum" and "cardBinCheck" to it before passing it to the next fragment.
     */
    private Bundle mBundle;
    private BaseActivity mBaseActivity;
    /**
     * Supplies the payOrderId sent with the check and the channel value that decides whether the
     * bank tip is shown.
     */
    private OrderInfoBean mOrderInfoBeanUp;
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, deletions included, so Next always matches the current field
            // content.
            changeButton();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transfer_fragment_qpaysecond_addcard_layout,
                container, false);
        mBundle = getArguments();
        // The arguments must hold a "cashierBean" parcelable; a missing Bundle or key throws a
        // NullPointerException here or on the next line.
        CashierResponseInfoBean cashierResponseInfoBean = mBundle.getParcelable("cashierBean");
        mOrderInfoBeanUp = cashierResponseInfoBean.getOrderInfo();
        // initView must run before viewControl, which reads the tip and button views that initView
        // looks up.
        initView(rootView);
        initNetDataHelper();
        viewControl();

        return rootView;
    }

    private void initView(View root) {
        mBaseActivity = (BaseActivity) getActivity();
        setQpayAddCardTitle();
        mEditTextBankCardNum = (EditText) root.findViewById(R.id.bankcard_num);
        mImageViewDel = root.findViewById(R.id.bankcard_delete);

        mBtnNext = (Button) root.findViewById(R.id.next);
        mTextViewBankList = (TextView) root.findViewById(R.id.transfer_bank_list);
        mTextViewBankTips = (TextView) root.findViewById(R.id.bank_tip);

        EditTextUtils.editTextCard(mEditTextBankCardNum, mImageViewDel);
        bankCardNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(
                getActivity(), mEditTextBankCardNum,
                6);
        mEditTextBankCardNum.addTextChangedListener(mTextWatcher);
        // Next starts disabled and stays so until the watcher sees at least 14 digits.
        mBtnNext.setEnabled(false);
    }

    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mSignCardCheckObserver = new SignCardCheckObserver();
        mNetDataHelper.setSignCardCheck(mSignCardCheckObserver);
    }

    public void setQpayAddCardTitle() {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_add_new_card));
    }

    private void viewControl() {
        // 支持的银行 说明
        String tips = ResUtil.getString(R.string.paysdk_support_bank_tip);
        mTextViewBankTips.setText(Html.fromHtml(tips));
        // The tip shows only when the channel equals "00"; any other value hides it, and a null
        // channel also hides it because equals is called on the literal.
        if ("00".equals(mOrderInfoBeanUp.getSupportPayChannel())) {
            {
                mTextViewBankTips.setVisibility(View.VISIBLE);
            }
        } else {
            mTextViewBankTips.setVisibility(View.GONE);
        }

        mTextViewBankList.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    	// The soft input is hidden on every click, before the view id is checked.
    	FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
        int clickId = view.getId();
        if (clickId == R.id.transfer_bank_list) {
            hideNewPaySafeKeyboardPopWindow();
            Intent intent = new Intent(getActivity(), BankListActivity.class);
            intent.putExtras(mBundle);

            startActivity(intent);

        } else if (clickId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            sendSignCardCheckRequest();

        }
    }

    private String getCardNum() {
        // Removes every space, not only the outer ones, e.g. "1234 5678 9012 34" becomes
        // "12345678901234", 14 characters.
        return mEditTextBankCardNum.getText().toString().trim().replace(" ", "");
    }

    private void changeButton() {
        String cardNum = getCardNum();
        // With the example above, 14 characters enable Next; deleting one digit leaves 13 and
        // disables it again.
        if (cardNum.length() < 14) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
        }
    }

    private void sendSignCardCheckRequest() {
        // This spinner is dismissed only in the observer's onUpdate.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle bucket = new Bundle();
        bucket.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
        bucket.putString("cardNo", getCardNum());
        mNetDataHelper.sendSignCardCheckRequest(bucket);
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps onUpdate from firing after the fragment is destroyed;
        // the null check covers a fragment destroyed before onCreateView set the helper.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_addcard_no));
        super.onResume();
    }

    @Override
    public void onPause() {
        hideNewPaySafeKeyboardPopWindow();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_addcard_no));
        super.onPause();
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        // Called both on clicks and in onPause, so it must tolerate a popup that is already
        // hidden.
        bankCardNumNewPaySafeKeyboardPopWindow.dismiss();
    }

    /**
     * 绑卡检查
     */
    private class SignCardCheckObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // The spinner is dismissed before the lifecycle check, so it is cleared even when the
            // fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayAddCardFragment.this)) {
                return;
            }

            if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(cashierBean.getResponseCode())) { // 可以绑定此卡
                CardBinCheck cardBinCheck = (CardBinCheck) cashierBean.getResponseData();

                // The card number is read from the field again at response time, not taken from
                // the request Bundle.
                mBundle.putString("cardNum", getCardNum());
                mBundle.putParcelable("cardBinCheck", cardBinCheck);
                QPaySignCardFragment qPayCardFragment = new QPaySignCardFragment();
                qPayCardFragment.setArguments(mBundle);
                // The new fragment receives the same Bundle object, now holding the card number
                // and the bin check result.
                mBaseActivity.addFragment(qPayCardFragment, QPaySignCardFragment.TAG, true);
            } else { // 不能绑定此卡
                // On failure with a null message nothing is shown; the user stays on this screen
                // and can press Next again.
                if (null != cashierBean.getResponseMsg()) {
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }
            }

        }

    }

}
