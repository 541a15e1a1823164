/*
 * Collects the cardholder details a bank asks for before a first quick payment with a new card,
 * then requests the payment SMS code. onCreateView reads the cashier response and card check
 * result from the arguments, getBankSignInfoByElementKey decides which optional rows (expiry,
 * CVV2, phone) appear and captures prefilled values, and initView fills those values and wires the
 * inputs. nextEnable keeps the submit button disabled until every visible field has content. On
 * submit, sendQuickPayPaymentSmsRequest validates the input, writes the payment modes and card
 * fields into the same arguments Bundle, and sends it through QPayNetHelper. On success,
 * QuickPayPaymentSmsObserver adds the response to that Bundle and passes it as arguments to
 * QPayBankSMSFragment.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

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
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.transfersdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.transfersdk.pay.wap.TransferWapViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一级改造 -- 收单绑卡  快捷支付-第一次支付:充值，支付 填写银行卡信息页面
 */

public class QPaySignCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPaySignCardFragment.class.getSimpleName();

    private ImageView mImageViewBankIcon;
    private TextView mTextViewBankEndInfo;
    private TextView mTextViewBankAbbrInfo;
    private TextView mTextViewBankPaymentMoney;

    private EditText mEditTextBankcardHoldNameValue;
    private ImageView mImageViewDeleteBankcardHoldname;
    private EditText mEditTextIdPeopleValue;
    private ImageView mImageViewDeleteIdPeople;

    private LinearLayout mLinearExpirationDate;
    private LinearLayout mLinearCreditCvv2;
    private Button mBtnVaildValue;

    private ImageView mImageViewDeleteCreditCvv2;
    private EditText mEditTextCreditCvv2Value;

    private LinearLayout mLinearCellphone;
    private EditText mEditTextBankReservedPhoneValue;
    private ImageView mImageViewDeleteBankReservedPhone;

    private TextView mTextViewQPayProtocol;
    private Button mBtnQpayPayment;

    private OrderInfoBean mOrderInfoBeanUp;
    private CashierResponseInfoBean mCashierResponseBean;
    private CardBinCheck mCardBinCheck;
    private SalesModeBean mSalesModeBean;
    /**
     * Amount to pay, in yuan, as shown on screen; initView replaces the "0.00" default, and the
     * submit step converts it back to fen.
     */
    private String mTotalFee = "0.00";
    /**
     * Bank property entries captured by getBankSignInfoByElementKey; each stays null when the bank
     * does not list that element. If a submitted value still equals an entry's default value, an
     * empty string is sent in its place.
     */
    private BankSignInfo mCellPhoneNo;
    private BankSignInfo mBankCredentialsNo;
    private BankSignInfo mBankFullName;
    private BankSignInfo mBankPhoneValidateCode;

    /**
     * Safe keyboards for the ID and phone fields, created in initView;
     * hideNewPaySafeKeyboardPopWindow dismisses both on every click and on pause.
     */
    private NewPaySafeKeyboardPopWindow iDCardNumNewPaySafeKeyboardPopWindow;
    private NewPaySafeKeyboardPopWindow phoneNumNewPaySafeKeyboardPopWindow;

    private TextView phoneTipTextView;//手机号提示文本框，只有当登录id为邮箱的时候需要显示

    ImageLoader mImageLoader;

    /**
     * Taken from the card check result; when true, the name and ID fields cannot take focus and
     * their clear buttons are hidden.
     */
    private boolean mIsReadOnly;

    private BaseActivity mBaseActivity;
    /**
     * The fragment's own arguments Bundle, written to in place at each step and finally handed as
     * arguments to the SMS fragment.
     */
    private Bundle mBundle;
    private QuickPayPaymentSmsObserver mQuickPayPaymentSmsObserver;

    private LinearLayout bankProtolLl;
    private TextView bankProtolTv;
    /**
     * Two-digit expiry year and month, set only by the date picker; they stay null if no date was
     * picked and are then put into the Bundle as null.
     */
    private String expYear;
    private String expMonth;

    /**
     * Set to true on SMS success when the bank asks for a credentials number; nothing resets it to
     * false.
     */
    private boolean isNeedBankPhone;

    public void setQpaySignCardFragmentTitle() {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    /**
     * 请求数据Helper
     */

    private QPayNetHelper mNetDataHelper;

    /**
     * 输入内容变化时刷新下一步按钮状态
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
            // Only the final text matters, so the button state is recomputed after each change to
            // any of the five watched inputs.
            nextEnable();
        }

    };

    /**
     * Since && binds tighter than ||, each visibility test guards only its own field, and hidden
     * rows are ignored. For example, with the CVV2 row visible and "12" typed, 2 < 3 disables the
     * button. Phone length is not checked here; checkPhoneIsCorrect does that on submit.
     */
    private void nextEnable() {
        String cardHolderName = mEditTextBankcardHoldNameValue.getText().toString().trim();
        String certificateNum = getIdCardNum();
        String overdue = mBtnVaildValue.getText().toString().trim();
        String cvv2 = mEditTextCreditCvv2Value.getText().toString().trim();
        String retainPhoneNo = getPhoneNum();
        if (TextUtils.isEmpty(cardHolderName) || TextUtils.isEmpty(certificateNum) || mLinearExpirationDate.getVisibility() == View.VISIBLE && TextUtils.isEmpty(overdue) || mLinearCreditCvv2.getVisibility() == View.VISIBLE && cvv2.length() < 3 || mLinearCellphone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(retainPhoneNo)) {
            mBtnQpayPayment.setEnabled(false);
        } else {
            mBtnQpayPayment.setEnabled(true);
        }

    }

    public QPaySignCardFragment() {
        // Required empty public constructor
    }


    /**
     * The image loader is created before any view exists, and onDestroy drops it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = new ImageWorker();
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.transfer_fragment_qpaycredit_layout, container, false);
        interceptViewClickListener(mRootView);

        // Precondition: the arguments must hold a "cashierBean" parcelable, or these lines throw
        // NullPointerException.
        mBundle = getArguments();
        mCashierResponseBean = (CashierResponseInfoBean) mBundle.getParcelable("cashierBean");
        mOrderInfoBeanUp = mCashierResponseBean.getOrderInfo();
        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        // Only the first sales mode is used. A null or empty list leaves mSalesModeBean null,
        // which means no discount is taken off the amount.
        ArrayList<SalesModeBean> salesMode = mCashierResponseBean.getSalesModeStamp();
        if (salesMode != null && salesMode.size() > 0) {
            mSalesModeBean = salesMode.get(0);
        }
        if (mCardBinCheck != null) {
            mIsReadOnly = mCardBinCheck.isReadOnly();
        }
        // The views are set up first; the network helper is needed only when submit is clicked.
        initView(mRootView);
        initNetDataHelper();
        return mRootView;
    }


    private void initView(View mRootView) {
        // 第一次快捷支付-填写银行卡信息界面
        setQpaySignCardFragmentTitle();
        // The host activity must be a BaseActivity (otherwise ClassCastException); it is used
        // later to push the SMS fragment.
        mBaseActivity = (BaseActivity) getActivity();

        int gone = View.GONE;
        mTextViewBankAbbrInfo = (TextView) mRootView.findViewById(R.id.bank_abbr_info);//银行卡
        mTextViewBankPaymentMoney = (TextView) mRootView.findViewById(R.id.bank_payment_money);//银行卡要支付的金额
        mEditTextBankcardHoldNameValue = (EditText) mRootView.findViewById(R.id.bankcard_hold_name_value);//持卡人姓名文本框
        mImageViewDeleteBankcardHoldname = (ImageView) mRootView.findViewById(R.id.bankcard_holdname_delete);//清除持卡人姓名按键
        mEditTextIdPeopleValue = (EditText) mRootView.findViewById(R.id.id_people_value);//证件号文本框
        mImageViewDeleteIdPeople = (ImageView) mRootView.findViewById(R.id.id_peoplevalue_delete);//清除证件号按键
        mLinearExpirationDate = (LinearLayout) mRootView.findViewById(R.id.lv_expiration_date);//信用卡有效期
        mBtnVaildValue = (Button) mRootView.findViewById(R.id.credit_vaild_value);//信用卡的有效期文本框
        mLinearCreditCvv2 = (LinearLayout) mRootView.findViewById(R.id.lv_credit_cvv2);//信用卡验证码
        mEditTextCreditCvv2Value = (EditText) mRootView.findViewById(R.id.credit_cvv2_value);//信用卡验证码文本框
        mImageViewDeleteCreditCvv2 = (ImageView) mRootView.findViewById(R.id.credit_cvv2_delete);//清除信用卡验证码按键
        mLinearCellphone = (LinearLayout) mRootView.findViewById(R.id.lv_cellphone);//手机号
        mEditTextBankReservedPhoneValue = (EditText) mRootView.findViewById(R.id.bank_reservedphone_value);//手机号文本框
        mImageViewDeleteBankReservedPhone = (ImageView) mRootView.findViewById(R.id.bank_reservedphone_delete);//清除手机号文本框按键
        mTextViewQPayProtocol = (TextView) mRootView.findViewById(R.id.qpay_protocol);//快捷支付协议
        mBtnQpayPayment = (Button) mRootView.findViewById(R.id.qpay_payment);//快捷支付确定按键
        bankProtolLl = (LinearLayout) mRootView.findViewById(R.id.transfer_ftis_bank_protal);
        bankProtolTv = (TextView) mRootView.findViewById(R.id.transfer_ftis_bank_protaltv);
        bankProtolTv.setOnClickListener(this);
        // The bank agreement row appears only when the deal info has a URL; its text is the format
        // string filled with the deal name.
        if(bankProtolAction()){
            bankProtolLl.setVisibility(View.VISIBLE);
            String prtContent = ResUtil.getString(R.string.transfersdk_first_protal);
            bankProtolTv.setText(String.format(prtContent,mCardBinCheck.getDealInfo().getDealName()));
        }else{
            bankProtolLl.setVisibility(gone);
        }
        // The watchers are attached before any default text is set, so filling a default also
        // re-evaluates the button.
        mEditTextBankcardHoldNameValue.addTextChangedListener(mTextWatcher);
        mEditTextIdPeopleValue.addTextChangedListener(mTextWatcher);
        mBtnVaildValue.addTextChangedListener(mTextWatcher);
        mEditTextCreditCvv2Value.addTextChangedListener(mTextWatcher);
        mEditTextBankReservedPhoneValue.addTextChangedListener(mTextWatcher);

        // 加载银行属性
        if (mCardBinCheck != null) {
            // This must run before the code below, because it sets the row visibility and the
            // mCellPhoneNo, mBankCredentialsNo and mBankFullName defaults that the code below
            // reads.
            getBankSignInfoByElementKey();
        }

        phoneTipTextView = (TextView) mRootView.findViewById(R.id.transfersdk_signcard_phone_tip_tv);
        // Uses the first account, so the list must not be empty. The phone tip is shown only when
        // the user name contains "@", the bank asks for a phone, and the account has no bound
        // phone.
        AccountInfoBean bean = mCashierResponseBean.getEppAccountUserInfoList().get(0);
        String userName = bean.getUserName();
        if(userName!=null&&userName.contains("@")&&mCellPhoneNo!=null&&!bean.isIsBindPhone()){
            phoneTipTextView.setVisibility(View.VISIBLE);
        }else{
            phoneTipTextView.setVisibility(gone);
        }

        // The card number comes from the "cardNum" argument, defaulting to "", and is reduced to
        // its tail digits for display.
        String bankCardTailNum = StringUtil.getBankCardTailNum(StringUtil.getBundleString(mBundle, "cardNum", ""));
        mTextViewBankAbbrInfo.setText(mCardBinCheck.getBankName() + mCardBinCheck.getCardTypeCn()); // 银行简称
        mTextViewBankEndInfo = (TextView) mRootView.findViewById(R.id.bank_end_info);

        mTextViewBankEndInfo.setText(ResUtil.getString(R.string.paysdk_card_tail_num, bankCardTailNum)); // 银行简称(尾号)
        // Amounts arrive in fen as numeric strings. With a sales mode present, for example
        // totalFee "10000" and salesAmount "500", 10000 - 500 = 9500 fen is converted for display.
        // A non-numeric string makes Integer.valueOf throw NumberFormatException.
        mTotalFee = StringUtil.fenToYuan(mOrderInfoBeanUp.getTotalFee());
        if (mSalesModeBean != null) {
            mTotalFee = StringUtil.fenToYuan(((Integer.valueOf(mOrderInfoBeanUp.getTotalFee()) - Integer.valueOf(mSalesModeBean.getSalesAmount()))) + "");
        } else {
            mTotalFee = StringUtil.fenToYuan(Integer.valueOf(mOrderInfoBeanUp.getTotalFee()) + "");
        }
        // The amount is wrapped in a font tag so that Html.fromHtml shows it in color between the
        // pay and yuan labels.
        mTextViewBankPaymentMoney.setText(Html.fromHtml(ResUtil.getString(R.string.paysdk_pay) + "<font color=\"#ff5a00\">" + mTotalFee + "</font>" + ResUtil.getString(R.string.paysdk_yuan)));

        mEditTextBankcardHoldNameValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteBankcardHoldname.setVisibility(mIsReadOnly ? gone : View.VISIBLE);
        mEditTextIdPeopleValue.setFocusable(!mIsReadOnly);
        mImageViewDeleteIdPeople.setVisibility(mIsReadOnly ? gone : View.VISIBLE);

        // The holder name is prefilled with the bank's default; if it is left unchanged, submit
        // sends "" instead.
        if (mBankFullName != null) {
            mEditTextBankcardHoldNameValue.setText(mBankFullName.getDefultVale());
        }
        EditTextUtils.editTextAndDelBtn(mEditTextBankcardHoldNameValue, mImageViewDeleteBankcardHoldname);
        mBtnVaildValue.setOnClickListener(this);
        EditTextUtils.editTextAndDelBtn(mEditTextCreditCvv2Value, mImageViewDeleteCreditCvv2);

        // With a default ID, setDefault fills it and arranges for the first delete key to clear it
        // whole; otherwise the plain edit-and-clear wiring is used. The ID-number watcher is added
        // in both cases.
        iDCardNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextIdPeopleValue, 1);

        if (mBankCredentialsNo != null && !TextUtils.isEmpty(mBankCredentialsNo.getDefultVale())) {
            setDefault(iDCardNumNewPaySafeKeyboardPopWindow, mEditTextIdPeopleValue, mBankCredentialsNo.getDefultVale(), true);
        } else {
            EditTextUtils.editTextAndDelBtn(mEditTextIdPeopleValue, mImageViewDeleteIdPeople);
        }
        EditTextUtils.addIDCardNoWatcher(mEditTextIdPeopleValue);

        phoneNumNewPaySafeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), mEditTextBankReservedPhoneValue, 4);
        if (mCellPhoneNo != null && !TextUtils.isEmpty(mCellPhoneNo.getDefultVale())) {
            setDefault(phoneNumNewPaySafeKeyboardPopWindow, mEditTextBankReservedPhoneValue, mCellPhoneNo.getDefultVale(), false);
        } else {
            EditTextUtils.editTextPhone(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone);
        }

        // Losing focus dismisses the field's safe keyboard; the clear button shows only while the
        // field is focused and not empty.
        editTextOnfocusChange(mEditTextIdPeopleValue, mImageViewDeleteIdPeople, iDCardNumNewPaySafeKeyboardPopWindow);
        editTextOnfocusChange(mEditTextBankReservedPhoneValue, mImageViewDeleteBankReservedPhone, phoneNumNewPaySafeKeyboardPopWindow);

        mImageViewBankIcon = (ImageView) mRootView.findViewById(R.id.bankcard_cedidt_icon);//银行卡图标
        // The listener falls back to the default bank drawable. Any exception from the load is
        // logged, so a bad icon URL does not stop the rest of initView.
        ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(mImageViewBankIcon, R.drawable.paysdk_bank_default);
        String bankIconUrl = mCardBinCheck.getBankIconUrl();
        try {
            mImageLoader.get(bankIconUrl, imageListener);
        } catch (Exception e) {
            LogUtils.e("bankIconUrl is illegal " + e.getMessage());
        }
        mBtnQpayPayment = (Button) mRootView.findViewById(R.id.qpay_payment);//下一步：发送验证码

        mTextViewQPayProtocol.setOnClickListener(this);
        mBtnQpayPayment.setOnClickListener(this);

        // Evaluated once here because rows may have become visible or hidden after the watchers
        // last fired.
        nextEnable();

    }


    /**
     * Puts a bank-supplied default into the field and registers a one-shot delete handler on its
     * keyboard, so the first delete key clears the whole default. isIDCard chooses between the ID
     * clear-button wiring and the phone clear-button wiring.
     */
    private void setDefault(final NewPaySafeKeyboardPopWindow paySafeKeyboardPopWindow, final EditText editText, final String textValue, boolean isIDCard) {
        editText.setText(textValue);
        paySafeKeyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                deleteDefault(paySafeKeyboardPopWindow, editText);
            }
        });
        if (isIDCard) {
            EditTextUtils.editDefaultTextAndDelBtn(editText, mImageViewDeleteIdPeople, paySafeKeyboardPopWindow);
        } else {
            EditTextUtils.editDefaultTextPhone(editText, mImageViewDeleteBankReservedPhone, paySafeKeyboardPopWindow);
        }
    }

    /**
     * Clears the field and unregisters itself, so later delete presses behave as normal
     * single-character deletes.
     */
    private void deleteDefault(final NewPaySafeKeyboardPopWindow paySafeKeyboardPopWindow, final EditText editText) {
        editText.setText("");
        paySafeKeyboardPopWindow.setOnDeleteClickedListener(null);
    }

    /**
     * 初始化NetDataHelper
     *
     */

    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSmsObserver = new QuickPayPaymentSmsObserver();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSmsObserver);
    }


    public void onClick(View v) {
        int viewId = v.getId();
        // Any click first closes both safe keyboards so that they do not stay over a dialog or a
        // new screen.
        hideNewPaySafeKeyboardPopWindow();
        if (viewId == R.id.credit_vaild_value) {
            showDatePickerDialog();
        } else if (viewId == R.id.qpay_payment) {
            // 下一步：发送验证码
            sendQuickPayPaymentSmsRequest();
        } else if (viewId == R.id.qpay_protocol) {
            // 快捷支付协议
            toQPayProtocol();
        } else if (viewId == R.id.transfer_ftis_bank_protaltv && bankProtolAction()) {
            // The URL check is repeated at click time, so the link does nothing when the deal info
            // has no URL.
            toBankProtocol(mCardBinCheck.getDealInfo().getDealURL(),mCardBinCheck.getDealInfo().getDealName());
        }

    }

    /**
     * True only when the card check result, its deal info and a non-empty deal URL all exist; it
     * drives both the row visibility and the click handling.
     */
    private boolean bankProtolAction() {
        return mCardBinCheck !=null && mCardBinCheck.getDealInfo()!=null && !TextUtils.isEmpty(mCardBinCheck.getDealInfo().getDealURL());
    }

    /**
     * 有效期 dialog
     */
    private void showDatePickerDialog() {
        // The picker opens on today's date.
        Calendar cal = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so monthOfYear 2 becomes "03" after padding.
                String yearString = year + "";
                String month = (monthOfYear + 1) + "";

                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                    expMonth = month;
                } else {
                    expMonth = month;
                }
                int yearlen = yearString.length();
                // Keeps the last two digits of the year. For example, picking March 2031 stores
                // expMonth "03" and expYear "31" and shows "03/31"; setting the button text fires
                // the watcher and re-runs nextEnable.
                expYear = yearString.substring(yearlen - 2, yearlen);
                mBtnVaildValue.setText(month + "/" + yearString.substring(yearlen - 2, yearlen));
            }
        };
        DatePickerDialog mDialog = new CustomDatePickerDialog(getActivity(), mDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    /**
     * 点击协议"快捷支付协议"
     */

    private void toQPayProtocol() {
        // A non-empty "bankNameAbbr" argument selects that bank's signing page, such as
        // SigningDoc/XYZ.htm under the configured respayUrl; otherwise the generic quick payment
        // page is opened.
        Bundle bundle = new Bundle();
        Intent mIntent = new Intent(getActivity(), QPayProtocolActivity.class);
        StringBuffer url = new StringBuffer();
        String prtUrl;
        if (!TextUtils.isEmpty(mBundle.getString("bankNameAbbr"))) {
            prtUrl = url.append(ConfigNetwork.getInstance().respayUrl).append("eppClientApp/bank/QuickPayment/SigningDoc/").append(getArguments().getString("bankNameAbbr")).append(".htm").toString();
        } else {
            prtUrl = url.append(ConfigNetwork.getInstance().respayUrl).append("eppClientApp/bank/QuickPayment/SigningDoc/EPPQuickPayment.htm").toString();
        }
        bundle.putString("url", prtUrl);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * Opens the web view activity with the given URL passed as the "url" extra.
     */
    private void toWapViewActivity(String url) {
        Bundle bundle = new Bundle();
        Intent mIntent = new Intent(getActivity(), TransferWapViewActivity.class);
        bundle.putString("url", url);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * Passes both the agreement URL and the bank's deal name, under "url" and "name", to the
     * protocol activity.
     */
    private void toBankProtocol(String url,String bankName) {
        Bundle bundle = new Bundle();
        Intent mIntent = new Intent(getActivity(), QPayProtocolActivity.class);
        bundle.putString("url", url);
        bundle.putString("name",bankName);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * 根据不同元素的elementKey的不同，来实例化控件
     *
     */

    private void getBankSignInfoByElementKey() {
        // Unknown keys are ignored, and "cardNo" and "credentials" are skipped. The expiration
        // year and the expiration month both show the same single date row. If a key appears
        // twice, the later entry overwrites the one captured earlier. A null list throws
        // NullPointerException.
        List<BankSignInfo> bankSignInfoList = mCardBinCheck.getBankPropertyInfoList();
        String elementKey = "";
        for (BankSignInfo bankPropertyInfo : bankSignInfoList) {
            elementKey = bankPropertyInfo.getElementKey();
            if ("cardNo".equals(elementKey)) {
                continue;
            }
            //有效期年和有效期月，只需要显示一个控件即可
            if ("expirationYear".equals(elementKey)) {
                mLinearExpirationDate.setVisibility(View.VISIBLE);
            } else if ("expirationMonth".equals(elementKey)) {
                mLinearExpirationDate.setVisibility(View.VISIBLE);
            } else if ("cellPhone".equals(elementKey)) {
                mLinearCellphone.setVisibility(View.VISIBLE);
                mCellPhoneNo = bankPropertyInfo;
            } else if ("credentialsNo".equals(elementKey)) {
                mBankCredentialsNo = bankPropertyInfo;
            } else if ("credentials".equals(elementKey)) {
                continue;
            } else if ("fullName".equals(elementKey)) {
                mBankFullName = bankPropertyInfo;
            } else if ("phoneValidateCode".equals(elementKey)) {
                mBankPhoneValidateCode = bankPropertyInfo;
                // The SMS code validation rule is not used here; it goes into the Bundle for the
                // next fragment.
                mBundle.putString("phoneValidateCodeRule", mBankPhoneValidateCode.getValidateRule());
            }else if("CVV2".equals(elementKey)){
                mLinearCreditCvv2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes whenever the phone row is hidden. When the row is visible, exactly 11 characters are
     * required after spaces are removed; for example "138 0000 0000" gives 11 and passes.
     */
    private boolean checkPhoneIsCorrect() {
        boolean checkPass = true;
        if (mLinearCellphone.getVisibility() == View.VISIBLE) {
            String phoneNumber = getPhoneNum();
            if (phoneNumber.equals("") || phoneNumber.length() != 11) {
                checkPass = false;
            }
        } else {
            checkPass = true;
        }
        return checkPass;
    }

    /**
     * All spaces are removed, so the length checks count only the remaining characters.
     */
    private String getIdCardNum() {
        return mEditTextIdPeopleValue.getText().toString().trim().replace(" ", "");
    }

    private String getPhoneNum() {
        return mEditTextBankReservedPhoneValue.getText().toString().trim().replace(" ", "");
    }

    /**
     * 发送快捷支付短信验证码请求
     */

    private void sendQuickPayPaymentSmsRequest() {
        // The checks run before the progress view is shown, so their early returns leave no
        // spinner behind.
        if(!checkPhoneIsCorrect()){
            ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
            return;
        }
        String certificateNum = getIdCardNum();
        // An ID still equal to the bank's default counts as untouched and is sent as "", which
        // also skips the length check. A changed ID shorter than 18 characters is rejected.
        if (mBankCredentialsNo != null && certificateNum.equals(mBankCredentialsNo.getDefultVale())) {
            certificateNum = "";
        }
        if (!TextUtils.isEmpty(certificateNum)) {
            if (certificateNum.length() < 18) {
                ToastUtil.showMessage("身份证号格式错误");
                return;
            }
        }
        // Shown here and dismissed at the start of QuickPayPaymentSmsObserver.onUpdate.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        String cardHolderName = mEditTextBankcardHoldNameValue.getText().toString().trim();
        if (mBankFullName != null && cardHolderName.equals(mBankFullName.getDefultVale())) {
            cardHolderName = "";
        }
        String cvv2 = mEditTextCreditCvv2Value.getText().toString().trim();
        String retainPhoneNo = getPhoneNum();
        if(mCellPhoneNo!=null&&retainPhoneNo.equals(mCellPhoneNo.getDefultVale())){
            retainPhoneNo = "";
        }

        mBundle.putString("smsType", "SVS");
        mBundle.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());

        // When a sales mode exists, the discount entry comes first, followed by the card entry.
        // The card's payMoney is the discounted amount converted back to fen; for example, 95.00
        // yuan becomes the same fen string stored as "totalFee".
        ArrayList<PayModeBean> payMode = new ArrayList<PayModeBean>();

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
        mBundle.putString("totalFee", StringUtil.yuanToFen(mTotalFee));

        payMode.add(payModeBean);
        mBundle.putParcelableArrayList("payMode", payMode);
        mBundle.putString("bankName", mCardBinCheck.getBankName());

        // 以下从入参中获取，再通过路由一起传递到下一个Fragment
        mBundle.putString("certNo", certificateNum); // 证件号
        mBundle.putString("cardType", mCardBinCheck.getCardType());
        mBundle.putString("cvv", cvv2); // 信用卡需要传递
        mBundle.putString("expYear", expYear);//有效期 年 yy
        mBundle.putString("expMonth", expMonth);//有效期 月 mm
        mBundle.putString("mobileNo", retainPhoneNo);//手机
        mBundle.putString("cardHolderName", cardHolderName);//持卡人姓名
        // The card number is copied from the "cardNum" argument under the key the request expects.
        mBundle.putString("cardNo", StringUtil.getBundleString(mBundle, "cardNum", ""));//卡号
        // The call is asynchronous; its result arrives in QuickPayPaymentSmsObserver.onUpdate.
        mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);
    }


    private void editTextOnfocusChange(final EditText editText, final View clrButton, final NewPaySafeKeyboardPopWindow mNewPaySafeKeyboardPopWindow) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    mNewPaySafeKeyboardPopWindow.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                    clrButton.setVisibility(View.VISIBLE);
                } else {
                    clrButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // If the add-card fragment is still in the fragment manager, its header title is restored,
        // since initView replaced the title with this screen's own.
        if(getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName())!=null){
            QPayAddCardFragment addCardFragment = (QPayAddCardFragment) getFragmentManager().findFragmentByTag(QPayAddCardFragment.class.getSimpleName());
            addCardFragment.setQpayAddCardTitle();
        }
        super.onDestroyView();
    }

    /**
     * Receives the SMS request result; it must run after initNetDataHelper has registered it.
     */
    private class QuickPayPaymentSmsObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean updateMsg) {
            // The progress view is dismissed first, so it closes even when the fragment is gone or
            // the update is null.
            ProgressView.getInstance().dismissProgress();
            // 切屏完成不执行数据托管
            if(ActivityUtil.isFragmentDestory(getActivity(), QPaySignCardFragment.this)){
                return;
            }

            if (updateMsg != null) {
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(updateMsg.getResponseCode())) {
                    CashierSendSms cashierSendSms = (CashierSendSms) updateMsg.getResponseData();
                    String maskPhone = cashierSendSms.getSmsInfo().getHidePhone();

                    if (TextUtils.isEmpty(maskPhone)) {
                        ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                    } else {
                        ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                    }
                    // The payOrderId is replaced only by a non-empty value that is not the literal
                    // string "null"; otherwise the order's original ID stays.
                    if(!TextUtils.isEmpty(cashierSendSms.getPayOrderId())&&!"null".equals(cashierSendSms.getPayOrderId())){
                        mBundle.putString("payOrderId",cashierSendSms.getPayOrderId());
                    }
                    if (!TextUtils.isEmpty(maskPhone)) {
                        mBundle.putString("maskPhone", maskPhone);
                    }
                    mBundle.putParcelable("cashierSms", cashierSendSms);

                    if(mBankCredentialsNo!=null){
                        isNeedBankPhone=true;
                    }
                    mBundle.putBoolean("isNeedBankPhone",isNeedBankPhone);
                    // The same Bundle, now holding the form fields, the SMS response and the
                    // flags, becomes the SMS fragment's arguments.
                    QPayBankSMSFragment bSMSFragment = new QPayBankSMSFragment();
                    bSMSFragment.setArguments(mBundle);
                    mBaseActivity.addFragment(bSMSFragment, QPayBankSMSFragment.TAG, true);
                } else {
                    // On a failure code, a toast is shown only when the server sent a message.
                    if(!TextUtils.isEmpty(updateMsg.getResponseMsg())){
                        ToastUtil.showMessage(updateMsg.getResponseMsg());
                    }
                }
            }
        }

    }

    /**
     * Pending SMS requests are cancelled and the image loader is dropped before the fragment is
     * destroyed.
     */
    public void onDestroy() {
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mImageLoader != null) {
            mImageLoader = null;
        }
        super.onDestroy();
    }

    /**
     * Page statistics are tracked with the same string key in onResume and onPause.
     */
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_indify));
        super.onResume();
    }

    public void onPause() {
        hideNewPaySafeKeyboardPopWindow();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_indify));
        super.onPause();
    }

    /**
     * This relies on initView having created both keyboards; called earlier, it would throw
     * NullPointerException.
     */
    private void hideNewPaySafeKeyboardPopWindow() {
        iDCardNumNewPaySafeKeyboardPopWindow.dismiss();
        phoneNumNewPaySafeKeyboardPopWindow.dismiss();
    }
}
