/*
 * Collects the card holder's details for a first-time quick-pay card signing and sends the request
 * for the SMS verification code. The arguments Bundle supplies the cashier response and the
 * card-bin check result. The bank property list in the card-bin check decides which optional rows
 * (expiry, CVV2, reserved phone) are shown and which fields get default values. Edits re-run
 * nextEnable, which enables the pay button. On click, the request fields are written into that
 * same Bundle and sent through QPayNetHelper. On success, the observer opens QPayBankSMSFragment
 * with that Bundle.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.wap.TransferWapViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * QPaySignCardFragment qpay首次签约
 *
 */
public class QPaySignCardFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPaySignCardFragment.class.getSimpleName();
    /**
     * Receives the SMS-send response; created and registered with the net helper in
     * initNetDataHelper, so a request cannot be sent before onCreateView has run.
     */
    private QuickPayPaymentSmsObserver mQuickPayPaymentSmsObserver;
    private TextView mTextViewBankEndInfo;

    /**
     * 支付按钮
     */
    private Button mBtnQpayPayment;
    private TextView mTextViewQPayProtocol;
    /**
     * Created in initNetDataHelper; its pending requests are cancelled in onDestroy so the
     * observer is not called back after the fragment is gone.
     */
    private QPayNetHelper mNetDataHelper;
    private TextView mTextViewBankAbbrInfo;
    private TextView mTextViewBankPaymentMoney;
    /**
     * 银行卡持卡人姓名
     */
    private EditText mEditTextBankcardHoldNameValue;
    /**
     * 持卡人姓名delete
     */
    private ImageView mImageViewDeleteBankcardHoldname;
    /**
     * 身份证号
     */
    private EditText mEditTextIdPeopleValue;
    /**
     * 身份证号delete
     */
    private ImageView mImageViewDeleteIdPeople;
    /**
     * Shows the chosen expiry as "MM/YY"; its text is watched by mTextWatcher, so picking a date
     * re-runs nextEnable, which treats empty button text as a missing expiry.
     */
    private Button mBtnVaildValue;
    /**
     * 信用卡cvv2LinearLayout
     */
    private LinearLayout mLinearCreditCvv2;
    /**
     * 信用卡cvv2
     */
    private EditText mEditTextCreditCvv2Value;
    /**
     * 信用卡cvv2Delete
     */
    private ImageView mImageViewDeleteCreditCvv2;
    /**
     * 信用卡有效期linearLayout
     */
    private LinearLayout mLinearExpirationDate;
    /**
     * 银行卡预留手机号码EditText
     */
    private EditText mEditTextBankReservedPhoneValue;
    /**
     * 银行卡预留手机号码Delete
     */
    private ImageView mImageViewDeleteBankReservedPhone;
    /**
     * 银行卡图片
     */
    private ImageView mImageViewBankIcon;
    /**
     * An ImageWorker is assigned in onCreate, used once in initView to fetch the bank icon, and
     * set to null in onDestroy.
     */
    ImageLoader mImageLoader;
    /**
     * 银行卡预留手机号码
     */
    private LinearLayout mLinearCellphone;
    /**
     * 身份证输入 安全键盘
     */
    private NewPaySafeKeyboardPopWindow iDCardNumNewSafeKeyboardPopWindow;
    /**
     * cvv2 输入 安全键盘
     */
    private NewPaySafeKeyboardPopWindow cvv2NewSafeKeyboardPopWindow;
    /**
     * 手机输入 安全键盘
     */
    private NewPaySafeKeyboardPopWindow phoneNumNewSafeKeyboardPopWindow;
    /**
     * 支付金额（元）
     */
    private String mTotalFee = "0.00";
    /**
     * 输入监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-checks every required field after any edit to any watched field, so the button
            // state never depends on which field changed.
            nextEnable();
        }
    };

    /**
     * Enables the pay button only when the holder name and the ID number (spaces removed) are
     * non-empty and every visible optional row is filled. Hidden rows are skipped, so the
     * visibility set in getBankSignInfoByElementKey defines what is required. CVV2 needs at least
     * 3 characters: with the CVV2 row visible and "12" typed, the button stays disabled.
     */
    private void nextEnable() {
        String cardHolderName = mEditTextBankcardHoldNameValue.getText().toString().trim();
        String certificateNum = getIdCardNum();
        String overdue = mBtnVaildValue.getText().toString().trim();
        String cvv2 = mEditTextCreditCvv2Value.getText().toString().trim();
        String retainPhoneNo = getPhoneNum();
        if (TextUtils.isEmpty(cardHolderName) || TextUtils.isEmpty(certificateNum)
                || ((mLinearExpirationDate.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(overdue))
                || ((mLinearCreditCvv2.getVisibility() == View.VISIBLE) && cvv2.length() < 3)
                || ((mLinearCellphone.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(retainPhoneNo))) {
            mBtnQpayPayment.setEnabled(false);
        } else {
            mBtnQpayPayment.setEnabled(true);
        }
    }

    /**
     * 收银台返回的数据
     */
    private CashierResponseInfoBean mCashierResponseBean;
    /**
     * Parcelable from the "cardBinCheck" argument; supplies the bank name, card type, icon URL,
     * agreement info, read-only flag, the property list and the channel codes used in the card's
     * pay-mode entry.
     */
    private CardBinCheck mCardBinCheck;
    /**
     * This and the three fields below hold the property-list entries found by element key. Their
     * default values prefill the inputs, and at submit time a value still equal to its default is
     * sent as an empty string.
     */
    private BankSignInfo mBankCredentialsNo;
    private BankSignInfo mCellPhoneNo;
    private BankSignInfo mBankFullName;
    private BankSignInfo mBankPhoneValidateCode;
    /**
     * Order info from the cashier response; its total fee is in fen and its pay order id and order
     * type go into the request.
     */
    private OrderInfoBean mOrderInfoBeanUp;
    /**
     * Only the first entry of the sales-mode list is used; its sales amount is subtracted from the
     * displayed and charged total.
     */
    private SalesModeBean mSalesModeBean;
    private BaseActivity mBaseActivity;
    /**
     * Set to true only after a successful SMS send when a credentials-number entry exists; it is
     * never reset, and it is passed on as "isNeedBankPhone".
     */
    private boolean isNeedBankPhone;
    /**
     * 有效期月
     */
    private String expMonth;
    /**
     *  有效期 年
     */
    private String expYear;

    /**
     * 传输数据
     */
    private Bundle mBundle;
    /**
     *  是否只读
     */
    private boolean mIsReadOnly;
    /**
     * Row for the bank-specific agreement; visible only when bankProtolAction finds deal info with
     * a non-empty URL.
     */
    private LinearLayout bankProtolLl;
    private TextView bankProtolTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = new ImageWorker();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recharge_fragment_qpaycredit_layout, container, false);
        interceptViewClickListener(v);
        // Keeps the same Bundle object as the arguments, so every putString below also changes
        // this fragment's arguments, and the whole Bundle is handed to the SMS fragment.
        mBundle = getArguments();
        mCashierResponseBean = mBundle.getParcelable("cashierBean");
        mOrderInfoBeanUp = mCashierResponseBean.getOrderInfo();
        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        // A null or empty list leaves mSalesModeBean null, which later means no discount and a
        // single pay-mode entry.
        ArrayList<SalesModeBean> salesMode = mCashierResponseBean.getSalesModeStamp();
        if (salesMode != null && salesMode.size() > 0) {
            mSalesModeBean = salesMode.get(0);
        }
        // When read-only, the name and ID fields become non-focusable and their delete icons are
        // hidden in initView.
        if (mCardBinCheck != null) {
            mIsReadOnly = mCardBinCheck.isReadOnly();
        }
        // initView runs first because it reads mCardBinCheck, mOrderInfoBeanUp and mSalesModeBean,
        // which are set above.
        initView(v);
        initNetDataHelper();
        return v;
    }

    private void initView(View v) {
        setQpaySignCardFragmentTitle();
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
        mBtnQpayPayment = (Button) v.findViewById(R.id.qpay_payment);
        bankProtolLl = (LinearLayout) v.findViewById(R.id.transfer_ftis_bank_protal);
        bankProtolTv = (TextView) v.findViewById(R.id.transfer_ftis_bank_protaltv);
        bankProtolTv.setOnClickListener(this);
        // The label is built by formatting the agreement string with the deal name.
        if (bankProtolAction()) {
            bankProtolLl.setVisibility(View.VISIBLE);
            String bankProtalFromat = ResUtil.getString(R.string.transfersdk_first_protal);
            bankProtolTv.setText(String.format(bankProtalFromat, mCardBinCheck.getDealInfo().getDealName()));
        }else{
            bankProtolLl.setVisibility(View.GONE);
        }
        // Watchers are attached before the prefill below, so setting default text already triggers
        // nextEnable; the explicit call at the end of initView covers the case where nothing is
        // prefilled.
        mEditTextBankcardHoldNameValue.addTextChangedListener(mTextWatcher);
        mEditTextIdPeopleValue.addTextChangedListener(mTextWatcher);
        mBtnVaildValue.addTextChangedListener(mTextWatcher);
        mEditTextCreditCvv2Value.addTextChangedListener(mTextWatcher);
        mEditTextBankReservedPhoneValue.addTextChangedListener(mTextWatcher);
        // Must run before the prefill and total calculation below, because it sets row visibility
        // and the default-value entries those steps read.
        if (mCardBinCheck != null) {
            getBankSignInfoByElementKey();
        }


        // The tail number is taken from the "cardNum" argument, which defaults to an empty string
        // when absent.
        String bankCardTailNum = StringUtil.getBankCardTailNum(StringUtil.getBundleString(mBundle, "cardNum", ""));
        mTextViewBankAbbrInfo.setText(mCardBinCheck.getBankName() + mCardBinCheck.getCardTypeCn());
        mTextViewBankEndInfo = (TextView) v.findViewById(R.id.bank_end_info);
        mTextViewBankEndInfo.setText(ResUtil.getString(R.string.paysdk_card_tail_num, bankCardTailNum));
        mTotalFee = StringUtil.fenToYuan(mOrderInfoBeanUp.getTotalFee());
        // Amounts are integer fen strings parsed with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException. Example: total "10000" minus sales amount "500" gives 9500
        // fen before conversion to yuan.
        if (mSalesModeBean != null) {
            mTotalFee = StringUtil.fenToYuan(""
                    + (Integer.valueOf(mOrderInfoBeanUp.getTotalFee()) - Integer.valueOf(mSalesModeBean
                    .getSalesAmount())));
        } else {
            mTotalFee = StringUtil.fenToYuan("" + Integer.valueOf(mOrderInfoBeanUp.getTotalFee()));
        }

        //现金支付和卡支付金额

        mTextViewBankPaymentMoney.setText(Html.fromHtml(ResUtil.getString(R.string.paysdk_pay) + "<font color=\"#ff5a00\">" + mTotalFee + "</font>"
                + ResUtil.getString(R.string.paysdk_yuan)));


        mEditTextBankcardHoldNameValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteBankcardHoldname.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);
        mEditTextIdPeopleValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteIdPeople.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);
        // Only the holder name is prefilled with setText here; the ID and phone defaults go
        // through setDefault so their keyboards can clear them.
        if (mBankFullName != null) {
            mEditTextBankcardHoldNameValue.setText(mBankFullName.getDefultVale());
        }

        EditTextUtils.editTextAndDelBtn(mEditTextBankcardHoldNameValue, mImageViewDeleteBankcardHoldname);
        mBtnVaildValue.setOnClickListener(this);
        EditTextUtils.editTextAndDelBtn(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2);
        iDCardNumNewSafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextIdPeopleValue,
                1);
        // With a non-empty default ID, the field is prefilled and wired to clear on delete;
        // otherwise the plain edit/delete-button helper is used. The ID-number watcher is added in
        // both cases.
        if(mBankCredentialsNo != null && !TextUtils.isEmpty(mBankCredentialsNo.getDefultVale())){
            setDefault(iDCardNumNewSafeKeyboardPopWindow,mEditTextIdPeopleValue,mBankCredentialsNo.getDefultVale(),true);
        }
        else{
            EditTextUtils.editTextAndDelBtn(mEditTextIdPeopleValue, mImageViewDeleteIdPeople);
        }
        EditTextUtils.addIDCardNoWatcher(mEditTextIdPeopleValue);
        phoneNumNewSafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(),
                mEditTextBankReservedPhoneValue, 4);
        // Same choice for the reserved phone: a non-empty default goes through setDefault,
        // otherwise the phone helper wires the field to its delete icon.
        if(mCellPhoneNo != null && !TextUtils.isEmpty(mCellPhoneNo.getDefultVale())){
            setDefault(phoneNumNewSafeKeyboardPopWindow,mEditTextBankReservedPhoneValue,mCellPhoneNo.getDefultVale(),false);
        }
        else{
            EditTextUtils.editTextPhone(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone);
        }
        cvv2NewSafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextCreditCvv2Value,
                3);
        // Each safe-keyboard field hides its keyboard when it loses focus and shows its clear icon
        // only while focused and non-empty.
        editTextOnfocusChange(mEditTextIdPeopleValue, mImageViewDeleteIdPeople, iDCardNumNewSafeKeyboardPopWindow);
        editTextOnfocusChange(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2, cvv2NewSafeKeyboardPopWindow);
        editTextOnfocusChange(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone,
                phoneNumNewSafeKeyboardPopWindow);
        mImageViewBankIcon = (ImageView) v.findViewById(R.id.bankcard_cedidt_icon);
        ImageLoader.ImageListener listener = ImageNetListener.getImageListener(mImageViewBankIcon, R.drawable.rechargepaysdk_bank_default);
        String bankIconUrl = mCardBinCheck.getBankIconUrl();
        // A bad icon URL is only logged, and the listener's default drawable stays in place.
        try {
            mImageLoader.get(bankIconUrl, listener);
        } catch (Exception e) {
            LogUtils.e("bankIconUrl is illegal " + e.getMessage());
        }
        mBtnQpayPayment = (Button) v.findViewById(R.id.qpay_payment);
        mTextViewQPayProtocol.setOnClickListener(this);
        mBtnQpayPayment.setOnClickListener(this);
        // Sets the initial button state once all rows have their final visibility and prefilled
        // values.
        nextEnable();
    }

    /**
     * Writes the default text and registers a keyboard delete listener. The first delete press
     * then empties the whole prefilled value through deleteDefault, which unregisters the
     * listener, so later presses are not handled by it. isIdCard picks which delete icon and
     * helper are used.
     */
    private void setDefault(NewPaySafeKeyboardPopWindow paySafeKeyboardPopWindow,EditText editText,String text,boolean isIdCard){
        editText.setText(text);
        paySafeKeyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                deleteDefault(paySafeKeyboardPopWindow,editText);
            }
        });
        if(isIdCard){
            EditTextUtils.editDefaultTextAndDelBtn(editText, mImageViewDeleteIdPeople, paySafeKeyboardPopWindow);
        }
        else{
            EditTextUtils.editDefaultTextPhone(editText, mImageViewDeleteBankReservedPhone, paySafeKeyboardPopWindow);
        }
    }

    /**
     * Removing the listener after clearing ensures only the first delete press after prefilling
     * wipes the field.
     */
    private void deleteDefault(NewPaySafeKeyboardPopWindow paySafeKeyboardPopWindow, EditText editText){
        editText.setText("");
        paySafeKeyboardPopWindow.setOnDeleteClickedListener(null);
    }

    /**
     * 获取身份证号
     * @return 身份证号
     */
    private String getIdCardNum(){
        // Strips every space, not only leading and trailing ones, so a value typed as "1101 01" is
        // read as "110101" for validation and sending.
        return mEditTextIdPeopleValue.getText().toString().trim().replace(" ", "");
    }

    /**
     * 获取手机号
     * @return 手机号
     */
    private String getPhoneNum(){
        return mEditTextBankReservedPhoneValue.getText().toString().trim().replace(" ", "");
    }

    /**
     * Dismisses the keyboard when the field loses focus. The clear icon shows only when the field
     * has focus and non-empty text, so it hides on blur even if text remains.
     */
    private void editTextOnfocusChange(final EditText editText, final View clrButton, final NewPaySafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    mNewPaySafeKeyboardPopWindow.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    clrButton.setVisibility(View.VISIBLE);
                }
                else{
                    clrButton.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Registers the observer before any request can be sent; sendQuickPayPaymentSmsRequest relies
     * on this helper having a listener.
     */
    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSmsObserver = new QuickPayPaymentSmsObserver();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSmsObserver);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and views with any other id are ignored.
        int viewId = v.getId();
        if (viewId == R.id.credit_vaild_value) {
            showDatePickerDialog();
        } else if (viewId == R.id.qpay_payment) {
            sendQuickPayPaymentSmsRequest();
        } else if (viewId == R.id.qpay_protocol) {
            toQPayProtocol();
        } else if (viewId == R.id.transfer_ftis_bank_protaltv) {
            // The condition is checked again on click, so a tap does nothing when the card-bin
            // check has no deal URL.
            if(bankProtolAction()){
                toBankProtocol(mCardBinCheck.getDealInfo().getDealURL(), mCardBinCheck.getDealInfo().getDealName());
            }
        }
    }

    /**
     * True only when the card-bin check, its deal info and a non-empty deal URL all exist; both
     * the label setup and the click handler depend on it.
     */
    private boolean bankProtolAction(){
        if(mCardBinCheck != null && mCardBinCheck.getDealInfo() != null && !TextUtils.isEmpty(mCardBinCheck.getDealInfo().getDealURL())){
            return true;
        }

        return false;
    }

    /**
     * 日期选择
     */
    private void showDatePickerDialog() {
        // The picker opens on the current date.
        final Calendar cal = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String yearString = "" + year;
                // monthOfYear is zero-based and is padded to two digits; for example, 2 becomes
                // "03". Only the last two characters of the year are kept for expYear and the
                // button text.
                String month = (monthOfYear + 1) + "";
                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                }
                expMonth = month;
                int len = yearString.length();
                expYear = yearString.substring(len - 2, len);
                mBtnVaildValue.setText(month + "/" + yearString.substring(len - 2, len)); // 输出到控件中
            }
        };
        DatePickerDialog mDialog = new CustomDatePickerDialog(getActivity(), mDateSetListener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    // Qpay_protocol

    private void toQPayProtocol() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
        String protocolUrl;

        // With a non-empty "bankNameAbbr" argument, the bank's own signing page under respayUrl is
        // opened; otherwise the generic quick-payment page is used.
        if (!TextUtils.isEmpty(mBundle.getString("bankNameAbbr"))) {
            protocolUrl = ConfigNetwork.getInstance().respayUrl + "eppClientApp/bank/QuickPayment/SigningDoc/"
                    + getArguments().getString("bankNameAbbr") + ".htm";
        } else {
            protocolUrl = ConfigNetwork.getInstance().respayUrl
                    + "eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm";
        }
        bundle.putString("url", protocolUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toWapViewActivity(String url){
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), TransferWapViewActivity.class);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Passes both the URL and the display name, unlike toQPayProtocol, which passes only the URL.
     */
    private void toBankProtocol(String url, String bankName){
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
        bundle.putString("url", url);
        bundle.putString("name", bankName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 取出cardbin 中银行信息
     */
    private void getBankSignInfoByElementKey() {
        // Element keys match case-sensitively, and unknown keys are ignored. Either expiry key
        // shows the expiry row, so the row is required if the list has either key. A repeated key
        // keeps the last matching entry. The phone code's validation rule is stored in the Bundle
        // for the next step.
        List<BankSignInfo> bankPropertyInfoList = mCardBinCheck.getBankPropertyInfoList();
        for (BankSignInfo bankSignInfo : bankPropertyInfoList) {
            String elementKey = bankSignInfo.getElementKey();
            if ("cardNo".equals(elementKey)) {
                // 银行卡卡号 无需处理
            } else if ("expirationYear".equals(elementKey)) {
                // 信用卡有效期 年
                mLinearExpirationDate.setVisibility(View.VISIBLE);
            } else if ("expirationMonth".equals(elementKey)) {
                // 信用卡有效期 月
                mLinearExpirationDate.setVisibility(View.VISIBLE);

            } else if ("cellPhone".equals(elementKey)) {
                // 获取银行卡预留手机号码
                mLinearCellphone.setVisibility(View.VISIBLE);
                mCellPhoneNo = bankSignInfo;
            } else if ("credentialsNo".equals(elementKey)) {
                // 获取证件号码
                mBankCredentialsNo = bankSignInfo;

            } else if ("credentials".equals(elementKey)) {
                // 证件类型(身份证) 无需处理

            } else if ("fullName".equals(elementKey)) {
                // 获取银行开户人
                mBankFullName = bankSignInfo;

            } else if ("phoneValidateCode".equals(elementKey)) {
                // 获取手机号码验证
                mBankPhoneValidateCode = bankSignInfo;
                mBundle.putString("phoneValidateCodeRule", mBankPhoneValidateCode.getValidateRule());
            } else if ("CVV2".equals(elementKey)) {
                // 获取cvv2码 信用卡
                mLinearCreditCvv2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies only while the phone row is visible; a hidden row always passes. After spaces are
     * removed the number must be exactly 11 characters, so a 10-digit entry fails.
     */
    private boolean checkPhoneIsCorrect() {
        boolean isRight = true;
        if (mLinearCellphone.getVisibility() == View.VISIBLE) {
            String phoneNumber = getPhoneNum();
            if (phoneNumber.equals("")||phoneNumber.length()!=11) {
                isRight = false;
            }
        }
        return isRight;
    }

    /***
     *
     * 发送快捷支付短信验证码请求
     */
    private void sendQuickPayPaymentSmsRequest() {
        // Checks run in order: phone, then ID length, and the progress view is shown only after
        // both pass. An ID still equal to its default is sent empty and skips the 18-character
        // check. A 15-character ID is rejected.
        if (!checkPhoneIsCorrect()) {
            ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
        } else {
            String certificateNum = getIdCardNum();
            if(mBankCredentialsNo != null && certificateNum.equals(mBankCredentialsNo.getDefultVale())){
                certificateNum="";
            }
            if(!TextUtils.isEmpty(certificateNum)&&certificateNum.length()<18){
                ToastUtil.showMessage("身份证号格式错误");
                return;
            }
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            String cardHolderName = mEditTextBankcardHoldNameValue.getText().toString().trim();
            // Holder name and phone get the same treatment: an unchanged default value is sent as
            // an empty string.
            if(mBankFullName != null && cardHolderName.equals(mBankFullName.getDefultVale())){
                cardHolderName = "";
            }
            String cvv2 = mEditTextCreditCvv2Value.getText().toString().trim();
            String retainPhoneNo = getPhoneNum();
            if(mCellPhoneNo != null && retainPhoneNo.equals(mCellPhoneNo.getDefultVale())){
                retainPhoneNo = "";
            }
            // Fixed SMS type, together with order id and type from the order info; the order id
            // may be replaced by the server's value after a successful send.
            mBundle.putString("smsType", "SVS");  //send smsType
            mBundle.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
            mBundle.putString("orderType", mOrderInfoBeanUp.getOrderType());
            // The discount entry, when present, goes first, followed by the card entry. With a
            // total of 10000 fen and a discount of 500, the entries carry 500 and 9500. The card
            // amount is mTotalFee converted back to fen.
            ArrayList<PayModeBean> payMode = new ArrayList<>();
            if (mSalesModeBean != null) {
                PayModeBean payModeBean = new PayModeBean();
                payModeBean.setActivityName(mSalesModeBean.getActivityName());
                payModeBean.setPayChannelCode(mSalesModeBean.getPayChannelCode());
                payModeBean.setPayTypeCode(mSalesModeBean.getPayTypeCode());
                payModeBean.setProviderCode(mSalesModeBean.getProviderCode());
                payModeBean.setPayMoney(mSalesModeBean.getSalesAmount());
                payModeBean.setRcsCode(mSalesModeBean.getRcsCode());
                payModeBean.setActivityCode(mSalesModeBean.getActivityCode());
                payMode.add(payModeBean);
            }

            PayModeBean payModeBean = new PayModeBean();
            payModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
            payModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
            payModeBean.setProviderCode(mCardBinCheck.getProviderCode());
            payModeBean.setRcsCode(mCardBinCheck.getRcsCode());
            payModeBean.setQuickAuthId("");
            payModeBean.setQuickPayScene("QuickSignPay");
            payModeBean.setPayMoney(StringUtil.yuanToFen(mTotalFee));
            // totalFee is the charged amount after any discount, not the order's original total.
            mBundle.putString("totalFee", StringUtil.yuanToFen(mTotalFee));
            payMode.add(payModeBean);
            // 传递支付方式
            mBundle.putParcelableArrayList("payMode", payMode);
            mBundle.putString("bankName", mCardBinCheck.getBankName());
            mBundle.putString("certNo", certificateNum);
            mBundle.putString("cardType", mCardBinCheck.getCardType());
            mBundle.putString("cvv", cvv2);
            // The expiry fields stay null when no date was picked, for example for cards whose
            // expiry row is hidden.
            mBundle.putString("expYear", expYear);
            mBundle.putString("expMonth", expMonth);
            mBundle.putString("mobileNo", retainPhoneNo);
            mBundle.putString("cardHolderName", cardHolderName);
            // The card number comes from the "cardNum" argument, the same key used for the tail
            // number shown earlier.
            mBundle.putString("cardNo", StringUtil.getBundleString(mBundle, "cardNum", ""));
            // Sends asynchronously; the result arrives in QuickPayPaymentSmsObserver.onUpdate,
            // which also dismisses the progress view.
            mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);

        }
    }
    /**
     *    set head title
     */
    public void setQpaySignCardFragmentTitle() {
        // Called from initView; onDestroyView restores the add-card fragment's title when leaving.
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    /**
     * qpay 发短信
     */
    private class QuickPayPaymentSmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            // The progress view is dismissed before the liveness check, so it does not stay on
            // screen when the fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            // Stops if the activity or fragment is being destroyed, so nothing is shown or added
            // to a dead screen.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPaySignCardFragment.this)) {
                return;
            }
            if (bean != null) {
                // 发送成功
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(bean.getResponseCode())) {
                    // The response data is cast to CashierSendSms on success, so this code expects
                    // that type for a successful send.
                    CashierSendSms cashierSendSms = (CashierSendSms) bean.getResponseData();
                    String maskPhone = cashierSendSms.getSmsInfo().getHidePhone();
                    if (TextUtils.isEmpty(maskPhone)) {
                        ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                    } else {
                        ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                    }
                    // A server order id that is empty or the literal "null" keeps the existing
                    // payOrderId in the Bundle.
                    if (!TextUtils.isEmpty(cashierSendSms.getPayOrderId()) && !"null".equals(cashierSendSms.getPayOrderId())) {
                        mBundle.putString("payOrderId",cashierSendSms.getPayOrderId());
                    }
                    if(!TextUtils.isEmpty(maskPhone)){
                        mBundle.putString("maskPhone",maskPhone);

                    }
                    mBundle.putParcelable("cashierSms", cashierSendSms);
                    // Marks that the next step needs bank phone handling when the bank required a
                    // credentials number.
                    if (mBankCredentialsNo != null) {
                        isNeedBankPhone = true;
                    }
                    mBundle.putBoolean("isNeedBankPhone", isNeedBankPhone);
                    // The new fragment gets the fully populated Bundle, including the fields
                    // written in sendQuickPayPaymentSmsRequest and above.
                    QPayBankSMSFragment mQPayPaymentSmsFragment = new QPayBankSMSFragment();

                    mQPayPaymentSmsFragment.setArguments(mBundle);
                    mBaseActivity.addFragment(mQPayPaymentSmsFragment, QPayBankSMSFragment.TAG, true);
                } else {
                    // 失败
                    if (!TextUtils.isEmpty(bean.getResponseMsg())) {
                        // A failed send shows the server message only when it is non-empty; a null
                        // bean only dismisses the progress view.
                        ToastUtil.showMessage(bean.getResponseMsg());
                    }
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        // If the add-card fragment is still in the manager, its title is restored, because this
        // fragment replaced the shared head title in initView.
        if (getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName()) != null) {
            QPayAddCardFragment addCardFragment = (QPayAddCardFragment) getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName());
            addCardFragment.setQpayAddCardTitle();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mNetDataHelper != null) {
            // Cancelling here prevents a late response from reaching the observer after
            // destruction.
            mNetDataHelper.cancelPendingRequests();
        }
        if (mImageLoader != null) {
            mImageLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Page statistics use the same label in onResume and onPause.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_input_indify));
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes all three safe keyboards before the page is paused, so no keyboard popup stays
        // open over another screen.
        hideNewPaySafeKeyboardPopWindow();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_input_indify));
        super.onPause();
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        // Each keyboard popup is created in initView, so this relies on onCreateView having
        // completed before onPause.
        iDCardNumNewSafeKeyboardPopWindow.dismiss();
        cvv2NewSafeKeyboardPopWindow.dismiss();
        phoneNumNewSafeKeyboardPopWindow.dismiss();
    }
}
