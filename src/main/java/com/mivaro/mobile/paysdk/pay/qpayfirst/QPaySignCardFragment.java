/*
 * Collects the card-signing details that the bank asks for (holder name, ID number, expiry month
 * and year, CVV2, reserved phone) for the card described by the CardBinCheck argument, then
 * requests a verification SMS. onCreate reads the arguments and registers the SMS observer.
 * initView shows only the rows named in the card's property list, prefills defaults and wires the
 * secure keyboards, and nextEnable enables the pay button once every visible row is filled. On
 * click, sendQuickPayPaymentSmsRequest validates the input, writes all request fields into the
 * shared argument bundle and sends it. QuickPayPaymentSmsObserver then adds the SMS result to that
 * same bundle and opens QPayBankSMSFragment with it.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.utils.view.EditTextUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SDKDatePicker;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.Calendar;
import java.util.List;

/**
 * Q支付开通支付Fragment
 */
public class QPaySignCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPaySignCardFragment.class.getSimpleName();

    /**
     * Host activity, cast in initView; it is the dialog context for the date picker and pushes the
     * SMS fragment after a successful send.
     */
    private BaseActivity mBaseActivity;

    private Button mBtnQpayPayment;

    private TextView mTextViewBankPaymentMoney;

    private TextView mTextViewBankAbbrInfo;

    private TextView mTextViewBankEndInfo;

    private EditText mEditTextBankcardHoldNameValue;

    private EditText mEditTextIdPeopleValue;

    private EditText mEditTextCreditCvv2Value;

    private EditText mEditTextBankReservedPhoneValue;

    private LinearLayout mLinearExpirationDate;

    private LinearLayout mLinearCellphone;

    private LinearLayout mLinearCreditCvv2;

    private LinearLayout mLinearIdcard;

    private LinearLayout mLinearName;

    private LinearLayout mOverseaprotocolLinearLayout;

    private ImageView mImageViewBankIcon;

    private ImageView mImageViewDeleteBankReservedPhone;

    private ImageView mImageViewDeleteBankcardHoldname;

    private ImageView mImageViewDeleteIdPeople;

    private ImageView mImageViewDeleteCreditCvv2;

    private Button mBtnVaildValue;

    private TextView mTextViewQPayProtocol;

    private TextView mTextViewOverseaProtocol;

    /**
     * The fragment's own arguments, not a copy: read for cashierBean, cardBinCheck, cardNum and
     * bankNameAbbr, then filled with request and response fields and handed unchanged to
     * QPayBankSMSFragment.
     */
    private Bundle mBundle;

    /**
     * These four BankSignInfo fields are set only by getBankSignInfoByElementKey and stay null
     * when the card's property list lacks the matching key; their default values are prefilled
     * into the inputs and compared again when sending.
     */
    private BankSignInfo mBankPhoneValidateCode;

    private BankSignInfo mBankCredentialsNo;

    private BankSignInfo mBankFullName;

    private BankSignInfo mCellPhoneNo;

    private CashierResponseInfoBean mCashierResponseBean;

    private QPayNetHelper mNetDataHelper;

    private QuickPayPaymentSmsObserver mQuickPayPaymentSmsObserver;

    private CardBinCheck mCardBinCheck;

    /**
     * Holds the date chosen in the picker dialog; showSDKDatePicker resets it and setDate reads
     * it.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Stay null until the user confirms a date in setDate, and are put into the request as they
     * are.
     */
    private String expMonth, expYear;

    private LayoutInflater mLayoutInflater;

    /**
     * When true, the holder name and ID number rows cannot be focused and their delete icons are
     * hidden.
     */
    private boolean mIsReadOnly;

    private String bankCardTips;

    private TextView textViewSecurity;

    private TextView phoneTipTextView;

    ImageLoader mImageLoader;

    /**
     * Final pay amount parsed in onCreate; stays 0 when no CardBinCheck argument is given, and is
     * sent both as totalFee and inside PayModeBean.
     */
    private long payMoney;

    /**
     * Attached to all five inputs, including the expiry button whose text setDate changes, so
     * every edit re-evaluates the pay button.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nextEnable();
        }
    };

    /**
     * The three secure keyboard popups are created in initView; hideNewPaySafeKeyboardPopWindow
     * dismisses all of them, so it can only run after initView.
     */
    private NewPaySafeKeyboardPopWindow iDCardNumNewPaySafeKeyboardPopWindow;

    private NewPaySafeKeyboardPopWindow cvv2NewPaySafeKeyboardPopWindow;

    private NewPaySafeKeyboardPopWindow phoneNumNewPaySafeKeyboardPopWindow;

    private OrderInfoBean mOrderInfoBeanUp;

    private LinearLayout mBankProtolLayout;

    private TextView mBankProtolTv;
    /**
     * Format string from resources; initView fills its placeholder with the bank deal name.
     */
    private String formatBankProtal;



    // 根据可见输入项是否填写完整，更新下一步按钮状态
    private void nextEnable() {
        String cardholdname = mEditTextBankcardHoldNameValue.getText().toString().trim();
        String iDCardNum = getIdCardNum();
        String overdue = mBtnVaildValue.getText().toString().trim();
        String cvv2=mEditTextCreditCvv2Value.getText().toString().trim();
        String mobile = getPhoneNum();

        // Only visible rows count, so fields the bank does not ask for never block the button.
        // CVV2 needs at least 3 characters, while the other rows only need to be non-empty; the ID
        // and phone values have their spaces stripped first, so an input of only spaces counts as
        // empty.
        if ((mLinearName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cardholdname))
                || (mLinearIdcard.getVisibility() == View.VISIBLE && TextUtils.isEmpty(iDCardNum))
                || (mLinearExpirationDate.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(overdue))
                || (mLinearCreditCvv2.getVisibility() == View.VISIBLE && cvv2.length()<3)
                || (mLinearCellphone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mobile))) {
            mBtnQpayPayment.setEnabled(false);
        } else {
            mBtnQpayPayment.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Image loader for the bank icon; onDestroy drops the reference.
        mImageLoader = new ImageWorker();
        mBundle = getArguments();
        // The cashierBean argument must be present, because its order info is read at once and
        // used again in initView and when sending.
        mCashierResponseBean = mBundle.getParcelable("cashierBean");
        mOrderInfoBeanUp = mCashierResponseBean.getOrderInfo();
        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        if (mCardBinCheck != null) {
            mIsReadOnly = mCardBinCheck.isReadOnly();
            bankCardTips = mCardBinCheck.getBankCardTips();
            // A final amount that is not a plain integer string throws NumberFormatException here
            // and stops creation.
            payMoney=Long.parseLong(mCardBinCheck.getFinalPayAmount());
        }
        formatBankProtal = ResUtil.getString(R.string.paysdk_first_protal);
        // Registering the observer in onCreate ensures the listener exists before the user can
        // trigger any send.
        initNetDataHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View v = inflater.inflate(R.layout.paysdk_fragment_qpaycredit_layout, container, false);
        interceptViewClickListener(v);
        initView(v);
        return v;
    }

    /**
     * 初始化界面
     *
     * @param v
     */
    private void initView(View v) {
        // Title must be set each time the view is built, because onDestroyView of this fragment
        // restores the add-card fragment's title instead.
        setQpaySingCardFragmentTitle();
        mBaseActivity = (BaseActivity) getActivity();
        mTextViewBankAbbrInfo = (TextView) v.findViewById(R.id.bank_abbr_info);
        mTextViewBankPaymentMoney = (TextView) v.findViewById(R.id.bank_payment_money);
        mEditTextBankcardHoldNameValue = (EditText) v.findViewById(R.id.bankcard_hold_name_value);
        mImageViewDeleteBankcardHoldname = (ImageView) v.findViewById(R.id.bankcard_holdname_delete);

        mEditTextIdPeopleValue = (EditText) v.findViewById(R.id.id_people_value);
        mImageViewDeleteIdPeople = (ImageView) v.findViewById(R.id.id_peoplevalue_delete);

        mLinearExpirationDate = (LinearLayout) v.findViewById(R.id.lv_expiration_date);
        mBtnVaildValue = (Button) v.findViewById(R.id.credit_vaild_value);

        mLinearCreditCvv2 = (LinearLayout) v.findViewById(R.id.lv_credit_cvv2);
        mEditTextCreditCvv2Value = (EditText) v.findViewById(R.id.credit_cvv2_value);
        mImageViewDeleteCreditCvv2 = (ImageView) v.findViewById(R.id.credit_cvv2_delete);

        mLinearCellphone = (LinearLayout) v.findViewById(R.id.lv_cellphone);
        mEditTextBankReservedPhoneValue = (EditText) v.findViewById(R.id.bank_reservedphone_value);
        mImageViewDeleteBankReservedPhone = (ImageView) v.findViewById(R.id.bank_reservedphone_delete);

        mTextViewQPayProtocol = (TextView) v.findViewById(R.id.qpay_protocol);
        mTextViewOverseaProtocol = (TextView) v.findViewById(R.id.oversea_protocol);
        mOverseaprotocolLinearLayout = (LinearLayout) v.findViewById(R.id.overseaprotocol);
        textViewSecurity = (TextView) v.findViewById(R.id.id_security_tip);

        mLinearName = (LinearLayout) v.findViewById(R.id.paysdk_first_name_layout);
        mLinearIdcard = (LinearLayout) v.findViewById(R.id.paysdk_first_name_num);
        mBankProtolLayout = (LinearLayout) v.findViewById(R.id.paysdk_first_bank_protal_layout);
        mBankProtolTv = (TextView) v.findViewById(R.id.opaysdk_first_bank_protal);
        // The bank agreement row is shown when deal info exists; the row text is replaced only
        // when the deal name is non-empty, otherwise it keeps its layout text.
        if (mCardBinCheck != null) {
            if (mCardBinCheck.getDealInfo() != null) {
                mBankProtolLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mCardBinCheck.getDealInfo().getDealName())){
                    mBankProtolTv.setText(String.format(formatBankProtal, mCardBinCheck.getDealInfo().getDealName()));
                }
            }else{
                mBankProtolLayout.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(bankCardTips)) {
            textViewSecurity.setVisibility(View.VISIBLE);
            textViewSecurity.setText(bankCardTips);
        } else {
            textViewSecurity.setVisibility(View.GONE);
        }
        // The overseas agreement row appears only when the order carries an overseas protocol URL,
        // which toOverseaProtocol opens.
        if (!TextUtils.isEmpty(mOrderInfoBeanUp.getOverseasProtocol())) {
            mOverseaprotocolLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mOverseaprotocolLinearLayout.setVisibility(View.GONE);
        }
        mBtnQpayPayment = (Button) v.findViewById(R.id.qpay_payment);
        mEditTextBankcardHoldNameValue.addTextChangedListener(mTextWatcher);
        mEditTextIdPeopleValue.addTextChangedListener(mTextWatcher);
        mBtnVaildValue.addTextChangedListener(mTextWatcher);
        mEditTextCreditCvv2Value.addTextChangedListener(mTextWatcher);
        mEditTextBankReservedPhoneValue.addTextChangedListener(mTextWatcher);
        // Must run before the default-value and phone-tip steps below, since it sets the row
        // visibility and the BankSignInfo fields they read.
        if (mCardBinCheck != null) {
            getBankSignInfoByElementKey();
        }
        phoneTipTextView = (TextView) v.findViewById(R.id.paysdk_signcard_phone_tip_tv);
        // The first account in the list must exist. The phone tip shows only when its user name
        // contains "@", the bank asks for a phone, and the account has no bound phone; every other
        // combination hides it.
        AccountInfoBean accountInfoBean = mCashierResponseBean.getEppAccountUserInfoList().get(0);
        String loginId = accountInfoBean.getUserName();
        if (loginId != null && loginId.contains("@")) {
            if (mCellPhoneNo != null) {
                if (!accountInfoBean.isIsBindPhone()) {
                    phoneTipTextView.setVisibility(View.VISIBLE);
                } else {
                    phoneTipTextView.setVisibility(View.GONE);
                }
            } else {
                phoneTipTextView.setVisibility(View.GONE);
            }
        } else {
            phoneTipTextView.setVisibility(View.GONE);
        }

        // The card number comes from the cardNum argument and is shortened to its tail by
        // StringUtil; the bank label joins the bank name with the Chinese card type.
        String cardNum = StringUtil.getBankCardTailNum(StringUtil.getBundleString(mBundle, "cardNum", ""));
        mTextViewBankAbbrInfo.setText(mCardBinCheck.getBankName() + mCardBinCheck.getCardTypeCn());
        mTextViewBankEndInfo = (TextView) v.findViewById(R.id.bank_end_info);
        mTextViewBankEndInfo.setText(ResUtil.getString(R.string.paysdk_card_tail_num, cardNum));

        // Read-only mode locks name and ID, which are filled from the bank's defaults just below.
        mEditTextBankcardHoldNameValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteBankcardHoldname.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);
        mEditTextIdPeopleValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteIdPeople.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);

        EditTextUtils.editTextAndDelBtn(mEditTextBankcardHoldNameValue, mImageViewDeleteBankcardHoldname);
        if (mBankFullName != null && !TextUtils.isEmpty(mBankFullName.getDefultVale())) {
            mEditTextBankcardHoldNameValue.setText(mBankFullName.getDefultVale());
        }
        mBtnVaildValue.setOnClickListener(this);
        EditTextUtils.editTextAndDelBtn(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2);
        // The ID field uses a secure keyboard popup; with a default ID it gets the
        // delete-clears-all behavior from setDefault, otherwise the plain delete-button helper.
        iDCardNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(),mEditTextIdPeopleValue,1);
        if (mBankCredentialsNo != null && !TextUtils.isEmpty(mBankCredentialsNo.getDefultVale())) {
            setDefault(iDCardNumNewPaySafeKeyboardPopWindow,mEditTextIdPeopleValue,mBankCredentialsNo.getDefultVale(),true);
        } else {
            EditTextUtils.editTextAndDelBtn(mEditTextIdPeopleValue, mImageViewDeleteIdPeople);
        }
        // Formatting watcher for ID input is added in both cases, after the default text is set.
        EditTextUtils.addIDCardNoWatcher(mEditTextIdPeopleValue);
        phoneNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(),mEditTextBankReservedPhoneValue,4);
        // A default reserved phone is handled like the default ID; with no default, the plain
        // phone formatting helper is used.
        if (mCellPhoneNo != null && !TextUtils.isEmpty(mCellPhoneNo.getDefultVale())) {
            setDefault(phoneNumNewPaySafeKeyboardPopWindow,mEditTextBankReservedPhoneValue,mCellPhoneNo.getDefultVale(),false);
        } else {
            EditTextUtils.editTextPhone(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone);
        }

        cvv2NewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(),mEditTextCreditCvv2Value,3);

        // The name field gets no focus handler here, so only the three secure-keyboard fields
        // dismiss their popup on focus loss.
        editTextOnfocusChange(mEditTextIdPeopleValue, mImageViewDeleteIdPeople,iDCardNumNewPaySafeKeyboardPopWindow);
        editTextOnfocusChange(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2,cvv2NewPaySafeKeyboardPopWindow);

        editTextOnfocusChange(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone,phoneNumNewPaySafeKeyboardPopWindow);
        // 图标
        mImageViewBankIcon = (ImageView) v.findViewById(R.id.bankcard_cedidt_icon);
        ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(mImageViewBankIcon,
                R.drawable.paysdk_bank_default);
        String bankIconUrl = mCardBinCheck.getBankIconUrl();
        // An invalid icon URL only logs the exception, so the view still finishes building.
        try {
            mImageLoader.get(bankIconUrl, imageListener);
        } catch (Exception e) {
            LogUtils.e("bankIconUrl is illegal "+e.getMessage());
        }
        mBtnQpayPayment = (Button) v.findViewById(R.id.qpay_payment);
        mTextViewQPayProtocol.setOnClickListener(this);
        mTextViewOverseaProtocol.setOnClickListener(this);
        mBtnQpayPayment.setOnClickListener(this);
        mBankProtolTv.setOnClickListener(this);
        // Button state is computed once after defaults are filled, because setText on a prefilled
        // field may occur before or after the watcher is attached.
        nextEnable();
        setPayMoney();
    }

    /**
     * Prefills a field with the bank-supplied value. The first delete on the secure keyboard
     * clears the whole value through deleteDefault, and the delete-button helper differs for ID
     * and phone, chosen by isIdCard.
     */
    private void setDefault(final NewPaySafeKeyboardPopWindow paySafeKeyboardPopWindow, final EditText editText ,String text,boolean isIdCard){
        editText.setText(text);
        paySafeKeyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                deleteDefault(paySafeKeyboardPopWindow, editText);
            }
        });
        if (isIdCard){
            EditTextUtils.editDefaultTextAndDelBtn(editText, mImageViewDeleteIdPeople,paySafeKeyboardPopWindow);
        }else{
            EditTextUtils.editDefaultTextPhone(editText, mImageViewDeleteBankReservedPhone,paySafeKeyboardPopWindow);
        }
    }

    /**
     * Removing the listener after clearing makes only the first delete wipe the field; later
     * deletes go back to the keyboard's own handling.
     */
    private void deleteDefault(NewPaySafeKeyboardPopWindow paySafeKeyboardPopWindow, EditText editText) {
        editText.setText("");
        paySafeKeyboardPopWindow.setOnDeleteClickedListener(null);
    }

    /**
     * 初始化网络参数
     */
    private void initNetDataHelper() {
        // One helper and one observer per fragment; onDestroy cancels this helper's pending
        // requests.
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSmsObserver = new QuickPayPaymentSmsObserver();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSmsObserver);
    }

    /**
     * Handles the SMS request result. On response code "0000" it stores the SMS data in mBundle
     * and moves to the SMS code screen; otherwise it shows the server message if there is one.
     */
    private class QuickPayPaymentSmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {
            // The progress dialog is closed first, so it goes away even when the fragment is gone
            // or the data is null.
            ProgressView.getInstance().dismissProgress();
            // Skips all UI work once the fragment or its activity is destroyed, because the toast
            // text and the fragment push need a live host.
            if (!ActivityUtil.isFragmentDestory(getActivity(), QPaySignCardFragment.this)) {
                if (data != null) {
                    if ("0000".equals(data.getResponseCode())) {
                        CashierSendSms cashierSendSms = (CashierSendSms) data.getResponseData();
                        String maskPhone = cashierSendSms.getSmsInfo().getHidePhone();
                        if (TextUtils.isEmpty(maskPhone)) {
                            ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                        } else {
                            ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success,maskPhone));
                        }
                        // The order id from the send-SMS request is replaced only by a real value;
                        // an empty id or the literal text "null" keeps the one already in mBundle.
                        if (!TextUtils.isEmpty(cashierSendSms.getPayOrderId()) && !"null".equals(cashierSendSms.getPayOrderId())) {
                            mBundle.putString("payOrderId", cashierSendSms.getPayOrderId());
                        }
                        if (!TextUtils.isEmpty(maskPhone)) {
                            mBundle.putString("maskPhone", maskPhone);
                        }
                        mBundle.putParcelable("cashierSms", cashierSendSms);
                        mBundle.putLong("payMoney", payMoney);
                        // Tells the SMS screen whether the bank asked for a reserved phone on this
                        // screen.
                        if (mCellPhoneNo != null) {
                            mBundle.putBoolean("isNeedBankPhone",true);
                        }else{
                            mBundle.putBoolean("isNeedBankPhone",false);
                        }

                        QPayBankSMSFragment qPayBankSMSFragment = new QPayBankSMSFragment();

                        qPayBankSMSFragment.setArguments(mBundle);
                        // The same mBundle, now holding request fields and SMS result, becomes the
                        // next fragment's arguments.
                        mBaseActivity.addFragment(qPayBankSMSFragment, QPayBankSMSFragment.TAG, true);
                    } else {
                        if (!TextUtils.isEmpty(data.getResponseMsg())) {
                            ToastUtil.showMessage(data.getResponseMsg());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every action first dismisses all secure keyboard popups, so none stays over the dialog
        // or the next screen.
        int viewId = v.getId();
        if (viewId == R.id.credit_vaild_value) {
            hideNewPaySafeKeyboardPopWindow();
            showSDKDatePicker();
        } else if (viewId == R.id.qpay_payment) {
            hideNewPaySafeKeyboardPopWindow();
            sendQuickPayPaymentSmsRequest();
        } else if (viewId == R.id.qpay_protocol) {
            hideNewPaySafeKeyboardPopWindow();
            toQPayProtocol();
        } else if (viewId == R.id.oversea_protocol) {
            hideNewPaySafeKeyboardPopWindow();
            toOverseaProtocol();
        } else if (viewId == R.id.opaysdk_first_bank_protal) {
            hideNewPaySafeKeyboardPopWindow();
            toBankProtocol();
        }
    }

    /**
     * mCalendar is reset to now before the dialog opens, so confirming without moving the picker
     * uses the current month and year; Cancel leaves the expiry text and fields unchanged.
     */
    private void showSDKDatePicker() {
        View dialogView = mLayoutInflater.inflate(R.layout.paysdk_datepicker_dialog_view, null);
        SDKDatePicker datepicker = (SDKDatePicker) dialogView.findViewById(R.id.sdk_datePicker);
        mCalendar = Calendar.getInstance();
        datepicker.setDateChangedListener(new SDKDatePicker.DateWatcher() {
            @Override
            public void onDateChanged(Calendar c) {
                mCalendar = c;
            }
        });
        new AlertDialog.Builder(mBaseActivity).setTitle(R.string.paysdk_datepicker_title).setView(dialogView)
                .setPositiveButton(ResUtil.getString(R.string.paysdk_confrim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setDate();
                    }
                }).setNegativeButton(ResUtil.getString(R.string.paysdk_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();
    }

    /**
     * Builds the MM/YY expiry from mCalendar: Calendar.MONTH is zero-based, so index 8 gives "9",
     * padded to "09", while index 10 gives "11" with no padding. The year keeps its last two
     * digits. The button text change then fires the watcher.
     */
    private void setDate() {
        if (mCalendar == null) {
            return;
        }
        String expyearString = "" + mCalendar.get(Calendar.YEAR);

        String expmonthString = "" + (mCalendar.get(Calendar.MONTH) + 1);
        if (expmonthString.length() == 1) {
            expmonthString = "0" + (mCalendar.get(Calendar.MONTH) + 1);
        }
        expMonth = expmonthString;
        int length = expyearString.length();
        expYear = expyearString.substring(length - 2, length);
        mBtnVaildValue.setText(expmonthString + "/" + expyearString.substring(length - 2, length));
    }

    /**
     * 显示快捷支付签约协议
     */
    private void toQPayProtocol() {
        // Opens the quick-payment signing agreement: a bank-specific document named by the
        // bankNameAbbr argument when present, else the generic one, both under the configured
        // respay base URL.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
        String authUrl;
        if (!TextUtils.isEmpty(mBundle.getString("bankNameAbbr"))) {
            authUrl = ConfigNetwork.getInstance().respayUrl + "eppClientApp/bank/QuickPayment/SigningDoc/"
                    + getArguments().getString("bankNameAbbr") + ".htm";
        } else {
            authUrl = ConfigNetwork.getInstance().respayUrl + "eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm";
        }
        bundle.putString("url", authUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 显示海外购协议
     */
    private void toOverseaProtocol() {
        // Opens the overseas agreement URL from the order info in the web view activity.
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        intent.putExtra("url",mOrderInfoBeanUp.getOverseasProtocol());
        getActivity().startActivity(intent);
    }

    /**
     * Opens the bank deal agreement with its URL and name; with no deal info the activity gets an
     * empty bundle.
     */
    private void toBankProtocol(){
        Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
        Bundle bundle = new Bundle();
        if (mCardBinCheck!=null && mCardBinCheck.getDealInfo()!=null){
            bundle.putString("url", mCardBinCheck.getDealInfo().getDealURL());
            bundle.putString("name", mCardBinCheck.getDealInfo().getDealName());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * 根据信息类型初始化信息
     */
    private void getBankSignInfoByElementKey() {
        // Maps each element key of the card's property list to a row or field. Keys not matched
        // below are ignored, and a repeated key overwrites the earlier field.
        List<BankSignInfo> list = mCardBinCheck.getBankPropertyInfoList();
        String elementKey;
        for (BankSignInfo bankSignInfo : list) {
            elementKey = bankSignInfo.getElementKey();
            // The card number is already known from the arguments, and "credentials" has no row
            // here, so both are skipped.
            if ("cardNo".equals(elementKey)) {
                continue;
            } else if ("expirationYear".equals(elementKey)) {
                mLinearExpirationDate.setVisibility(View.VISIBLE);
                continue;
            } else if ("expirationMonth".equals(elementKey)) {
                mLinearExpirationDate.setVisibility(View.VISIBLE);
                continue;
            } else if ("cellPhone".equals(elementKey)) {
                mLinearCellphone.setVisibility(View.VISIBLE);
                mCellPhoneNo = bankSignInfo;
                continue;
            } else if ("credentialsNo".equals(elementKey)) {
                mBankCredentialsNo = bankSignInfo;
                mLinearIdcard.setVisibility(View.VISIBLE);
                continue;
            } else if("credentials".equals(elementKey)) {
                continue;
            } else if ("fullName".equals(elementKey)) {
                mBankFullName = bankSignInfo;
                mLinearName.setVisibility(View.VISIBLE);
                continue;
            } else if("phoneValidateCode".equals(elementKey)){
                mBankPhoneValidateCode = bankSignInfo;
                mBundle.putString("phoneValidateCodeRule", mBankPhoneValidateCode.getValidateRule());
                continue;
            } else if ("CVV2".equals(elementKey)) {
                mLinearCreditCvv2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 校验卡户预留手机号是否正确
     *
     * @return true/false
     */
    private boolean checkPhoneIsCorrect() {
        // When the phone row is shown, the entry without spaces must be exactly 11 characters, so
        // a 10-digit entry fails; a hidden row always passes.
        boolean isRight = true;
        if (mLinearCellphone.getVisibility() == View.VISIBLE) {
            String cellPhone = getPhoneNum();
            if (cellPhone.equals("") || cellPhone.length() != 11) {
                isRight = false;
            }
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * 发送短信
     */
    private void sendQuickPayPaymentSmsRequest() {
        // Checks run in order: phone length, then ID length. The progress view is shown only after
        // both pass, so a rejected input never leaves it open.
        if (!checkPhoneIsCorrect()) {
            ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
        } else {
            String iDCardNum = getIdCardNum();
            // An ID still equal to the bank's default is sent as empty, and so skips the length
            // check below.
            if (mBankCredentialsNo != null && iDCardNum.equals(mBankCredentialsNo.getDefultVale())){
                iDCardNum = "";
            }
            // A non-empty ID shorter than 18 characters is rejected with a format error toast; for
            // example, a 15-character entry stops here.
            if (!TextUtils.isEmpty(iDCardNum) && iDCardNum.length()<18){
                ToastUtil.showMessage("身份证号格式错误");
            }else{
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                String cardholdname = mEditTextBankcardHoldNameValue.getText().toString().trim();
                // The holder name and mobile number follow the same rule as the ID: a value
                // unchanged from the bank's default is sent as an empty string.
                if (mBankFullName != null  && cardholdname.equals(mBankFullName.getDefultVale())){
                    cardholdname = "";
                }
                String cvv2 = mEditTextCreditCvv2Value.getText().toString().trim();
                String mobile = getPhoneNum();
                if (mCellPhoneNo != null  && mobile.equals(mCellPhoneNo.getDefultVale())){
                    mobile = "";
                }

                // 订单信息
                mBundle.putString("smsType", "SVS");
                // Order id and type from the order info overwrite any earlier values, so a
                // repeated send starts from the original order.
                mBundle.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
                mBundle.putString("orderType", mOrderInfoBeanUp.getOrderType());

                // Earlier promotion keys are removed, then re-added only from this card's
                // promotion data, so stale coupons from a previous screen are not sent.
                mBundle.remove("channelSalesModeBean");
                mBundle.remove("mSalesModeBean");
                mBundle.remove("selectedCoupons");
                if (mCardBinCheck.getPromotion() != null) {
                    if (mCardBinCheck.getPromotion().getEppSalesInfoV2() != null) {
                        mBundle.putParcelableArrayList("salesModeStamp", mCardBinCheck.getPromotion().getEppSalesInfoV2().getSalesInfo());
                    }
                    if (mCardBinCheck.getPromotion().getEppCouponsInfo() != null) {
                        if (mCardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo() != null) {
                            mBundle.putParcelableArrayList("selectedCoupons", mCardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo());
                        }
                    }
                }

                // Payment mode built from the card's channel codes, with an empty quick auth id
                // and a fixed quick sign-pay scene.
                PayModeBean payModeBean = new PayModeBean();
                payModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
                payModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
                payModeBean.setProviderCode(mCardBinCheck.getProviderCode());
                payModeBean.setRcsCode(mCardBinCheck.getRcsCode());
                payModeBean.setQuickAuthId("");
                payModeBean.setQuickPayScene("QuickSignPay");
                payModeBean.setPayMoney(payMoney + "");
                mBundle.putParcelable("payModeBean", payModeBean);
                mBundle.putString("totalFee", payMoney+"");
                mBundle.putString("bankName", mCardBinCheck.getBankName());
                mBundle.putString("certNo", iDCardNum);
                mBundle.putString("cardType", mCardBinCheck.getCardType());
                mBundle.putString("cvv", cvv2);
                mBundle.putString("expYear", expYear);
                mBundle.putString("expMonth", expMonth);
                mBundle.putString("mobileNo", mobile);
                mBundle.putString("cardHolderName", cardholdname);
                // The full card number is copied from the cardNum argument; the request reads
                // every field from mBundle, and its result arrives in QuickPayPaymentSmsObserver.
                mBundle.putString("cardNo", StringUtil.getBundleString(mBundle, "cardNum", ""));
                mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);
            }
        }
    }



    /**
     * Spaces are removed so that a formatted ID compares and measures by its characters alone.
     */
    private String getIdCardNum(){
        return mEditTextIdPeopleValue.getText().toString().trim()
                .replace(" ", "");
    }


    /**
     * Spaces are removed before the 11-character length check and before the comparison with the
     * default.
     */
    private String getPhoneNum(){
        return mEditTextBankReservedPhoneValue.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps the SMS observer from acting on a response after
        // destruction.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mImageLoader != null) {
            mImageLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // When the add-card fragment is still in the fragment manager, its title is restored as
        // this view goes away.
        if (getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()) != null) {
            QPayAddCardFragment addCardFragment = (QPayAddCardFragment) getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName());
            addCardFragment.setQpayAddCardFragmentTitle();
        }
        super.onDestroyView();
    }


    private void setPayMoney() {
        // The amount is converted by StringUtil.fenToYuan and wrapped in a colored font tag
        // between the pay and yuan labels, then rendered through Html.fromHtml.
        mTextViewBankPaymentMoney.setText(Html
                .fromHtml(ResUtil.getString(R.string.paysdk_pay) + "<font color=\"#ff5a00\">" + StringUtil.fenToYuan(payMoney + "")
                        + "</font>" + ResUtil.getString(R.string.paysdk_yuan)));
    }

    public void setQpaySingCardFragmentTitle(){
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    private void editTextOnfocusChange(final EditText editText,final View clrButton, final NewPaySafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow) {
        // The focus handler keeps the keyboard popup and the clear button in step with focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always closes this field's secure keyboard popup.
                if (!v.hasFocus()) {
                    mNewPaySafeKeyboardPopWindow.dismiss();
                }
                // The clear button is shown only while the field has focus and holds text.
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    clrButton.setVisibility(View.VISIBLE);
                } else {
                    clrButton.setVisibility(View.GONE);
                }
            }
        });
    }


    private void hideNewPaySafeKeyboardPopWindow() {
        // All three popups must already exist, which holds only after initView.
        iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
        cvv2NewPaySafeKeyboardPopWindow.dismiss();
        phoneNumNewPaySafeKeyboardPopWindow.dismiss();
    }

    @Override
    public void onPause() {
        // Popups are closed before the pause is recorded, so none stays over another screen.
        hideNewPaySafeKeyboardPopWindow();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_idfy));
        super.onPause();
    }

    @Override
    public void onResume() {
        // Page statistics for resume and pause use the same resource key, so the two calls pair
        // up.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_idfy));
        super.onResume();
    }

}
