/*
 * Collects a bank card number, keeps the next button disabled until at least 14 digits remain
 * after spaces are stripped, and then sends a card check request built from the order data.
 * onCreateView reads the "cashierBean" parcelable from the arguments and exits the SDK with
 * FAILURE when it has no order info; otherwise it binds the views, registers SignCardCheckObserver
 * with the network helper, and sets the click listeners. The observer handles the reply. Code
 * "0000" pushes QPaySignCardFragment with the argument bundle enriched, "0109" shows a limit
 * dialog, and any other code toasts the server message. The same argument bundle, mBundle, is also
 * forwarded to BankListActivity.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.view.EditTextUtils;
import com.mivaro.mobile.paysdk.pay.common.view.MarqueeView.SdkMarqueeView;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *添加银行卡（填写卡号）
 */
public class QPayAddCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPayAddCardFragment.class.getSimpleName();

    private EditText mEditTextBankCardNum;// 银行卡卡号

    private Button mBtnNext;

    private TextView mTextViewBankList;

    private TextView mTextViewBankTips;

    private TextView mTextViewRecommondTips;

    /**
     * The fragment's own argument bundle. It is changed in place on a successful check and then
     * handed to the next fragment and to BankListActivity, so any key added here is seen by both.
     */
    private Bundle mBundle;

    private OrderInfoBean mOrderInfoBeanUp;

    private BaseActivity mBaseActivity;

    /**
     * Registered with mNetDataHelper in initNetDataHelper; it receives the asynchronous result of
     * sendSignCardCheckRequest.
     */
    private SignCardCheckObserver mSignCardCheckObserver;

    private QPayNetHelper mNetDataHelper;

    /**
     * Secure keyboard popup bound to the card number field. It is dismissed before navigating,
     * before the check request, from the dialog's right button and in onPause.
     */
    private NewPaySafeKeyboardPopWindow bankCardNumNewPaySafeKeyboardPopWindow;

    private LinearLayout hiddenLayout;
  private   LinearLayout mNotice_layout;

    SdkMarqueeView marqueeView;


  private   CashierResponseInfoBean cashierResponseInfoBean;

    private int showIndex = 0;
    /**
     * Static, so one value is shared by every instance of this fragment rather than kept per
     * screen.
     */
    private static int currentNoticeIndex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paysdk_fragment_qpaysecond_addcard_layout, container, false);
        mBundle = getArguments();
        cashierResponseInfoBean = (CashierResponseInfoBean) mBundle.getParcelable("cashierBean");
        mOrderInfoBeanUp = cashierResponseInfoBean.getOrderInfo();
        // Order info is needed by viewControl and by the check request. When it is null the SDK
        // exits with FAILURE and the inflated view is returned with no views bound, no listeners
        // and no network helper.
        if (mOrderInfoBeanUp == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
        }else {
            initView(v);
            initNetDataHelper();
            viewControl();
        }
        return v;
    }

    private void initView(View v) {
        // Kept as BaseActivity because it is used both to hide the soft input and to push the next
        // fragment.
        mBaseActivity = (BaseActivity) getActivity();
        setQpayAddCardFragmentTitle();
        mEditTextBankCardNum = v.findViewById(R.id.bankcard_num);
        View mImageViewDel = v.findViewById(R.id.bankcard_delete);
        mBtnNext = v.findViewById(R.id.next);
        mTextViewBankList = v.findViewById(R.id.bank_list);
        mTextViewBankTips = v.findViewById(R.id.bank_tip);
        mTextViewRecommondTips=v.findViewById(R.id.sdk_recommond_tip);
        EditTextUtils.editTextCard(mEditTextBankCardNum, mImageViewDel);
        bankCardNumNewPaySafeKeyboardPopWindow=new NewPaySafeKeyboardPopWindow(getActivity(),mEditTextBankCardNum,6);
        mEditTextBankCardNum.addTextChangedListener(mTextWatcher);
        // The button starts disabled, and only mTextWatcher, through changeButton, turns it on.
        mBtnNext.setEnabled(false);
        hiddenLayout =v.findViewById(R.id.first_hidden);
        marqueeView=v.findViewById(R.id.paysdk_first_maqruee);

        // Must run after mTextViewRecommondTips and marqueeView are bound above, because
        // showSalseNotice writes to both.
        showSalseNotice(v);

    }

    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mSignCardCheckObserver = new SignCardCheckObserver();
        mNetDataHelper.setSignCardCheck(mSignCardCheckObserver);
    }

    private void viewControl() {
        String tips = ResUtil.getString(R.string.paysdk_support_bank_tip);
        mTextViewBankTips.setText(Html.fromHtml(tips));
        // The bank tip is visible only when the supported pay channel is exactly "00"; null or any
        // other value hides it.
        if("00".equals(mOrderInfoBeanUp.getSupportPayChannel())){
            mTextViewBankTips.setVisibility(View.VISIBLE);
        }else{
            mTextViewBankTips.setVisibility(View.GONE);
        }

        mTextViewBankList.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The soft input is hidden for every click before the handler branches on the view id.
        FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
        int viewId = v.getId();
        if (viewId == R.id.bank_list) {
            hideNewPaySafeKeyboardPopWindow();
            Intent intent = new Intent(getActivity(), BankListActivity.class);
            // The whole argument bundle, including cashierBean, goes to the bank list.
            intent.putExtras(mBundle);
            startActivity(intent);
        } else if (viewId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            sendSignCardCheckRequest();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, deletions included, so dropping back below 14 digits disables
            // the button again.
            changeButton();
        }
    };

    /**
     * The value is trimmed and then every space is removed, so the formatted input "6222 0000 1111
     * 2222" yields the 16-digit "6222000011112222".
     */
    private String getCardNum() {
        String cardNum = mEditTextBankCardNum.getText().toString().trim();
        cardNum = cardNum.replace(" ", "");
        return cardNum;
    }

    private void changeButton() {
        String cardNum = getCardNum();
        // The count is taken after spaces are removed: 13 digits keeps the button disabled and 14
        // enables it. No upper bound or checksum is applied here.
        if (cardNum.length() < 14) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
        }
    }

    /**
     * 绑卡校验
     */
    private void sendSignCardCheckRequest() {
        // The payment start time is recorded only when monitoring is enabled in ConfigCashier.
        if (ConfigCashier.getInstance().isMonitor()) {
            SNPay.getInstance().setPaymentStartStime(System.currentTimeMillis());
        }
        // The progress view shown here is dismissed in SignCardCheckObserver.onUpdate.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // A fresh bundle is used for the request, separate from mBundle. realPayAmount is taken
        // from the order's total fee.
        Bundle bundle=new Bundle();
        bundle.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
        bundle.putStringArray("merchantOrderIds", mOrderInfoBeanUp.getMerchantOrderIds());
        bundle.putString("cardNo", getCardNum());
        bundle.putString("realPayAmount", mOrderInfoBeanUp.getTotalFee());
        bundle.putString("orderType", mOrderInfoBeanUp.getOrderType());
        mNetDataHelper.sendSignCardCheckRequest(bundle);
    }

    private class SignCardCheckObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // The progress view is dismissed before the lifecycle and null checks, so the spinner
            // is cleared even when the reply is then ignored.
            ProgressView.getInstance().dismissProgress();
            // The reply is dropped entirely when the fragment is gone or the data is null.
            if (!ActivityUtil.isFragmentDestory(getActivity(), QPayAddCardFragment.this) && data != null) {
                if ("0000".equals(data.getResponseCode())) {
                    CardBinCheck cardBinCheck = (CardBinCheck) data.getResponseData();
                    // getCardNum reads the field again at reply time, so the stored number is
                    // whatever the field holds now, not necessarily the number that was sent.
                    mBundle.putString("cardNum", getCardNum());
                    mBundle.putParcelable("cardBinCheck", cardBinCheck);
                    mBundle.putStringArray("merchantOrderIds", mOrderInfoBeanUp.getMerchantOrderIds());
                    QPaySignCardFragment qPayCardFragment = new QPaySignCardFragment();
                    qPayCardFragment.setArguments(mBundle);
                    mBaseActivity.addFragment(qPayCardFragment, QPaySignCardFragment.TAG, true);
                } else if ("0109".equals(data.getResponseCode())) {
                    showOverSDKDialog();
                } else if (!TextUtils.isEmpty(data.getResponseMsg())) {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    /**
     * 超出银行卡单笔限额弹框
     */

    private void showOverSDKDialog(){
        // The right button dismisses the dialog, hides the keyboard and opens the bank list with
        // mBundle; the left button only dismisses.
        Bundle bundle = new Bundle();
        bundle.putString("leftBtnTxt", ResUtil.getString(R.string.paysdk_confrim));
        bundle.putString("rightBtnTxt", "\u67e5\u770b\u94f6\u884c\u9650\u989d");
        bundle.putString("content", "\u652f\u4ed8\u91d1\u989d\u8d85\u8fc7\u94f6\u884c\u5361\u5355\u7b14\u9650\u989d,\u8bf7\u66f4\u6362\u94f6\u884c\u5361\u91cd\u8bd5");
        // The listeners are set through CustomDialog's static setters, so they must be registered
        // before show is called.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                hideNewPaySafeKeyboardPopWindow();
                Intent intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);

    }

    /**
     * 卡列表上 营销文案介绍
     */
   private void showSalseNotice(View v) {




       // The recommendation tip is shown only when the notice text is non-empty; otherwise it is
       // hidden.
       if (!TextUtils.isEmpty(cashierResponseInfoBean.getNoticeList())){
                   mTextViewRecommondTips.setVisibility(View.VISIBLE);
                   mTextViewRecommondTips.setText(cashierResponseInfoBean.getNoticeList());
               }else {
                   mTextViewRecommondTips.setVisibility(View.GONE);
               }
     ArrayList<String> noticeList=new ArrayList<>();

        if(cashierResponseInfoBean!=null){
           if(cashierResponseInfoBean.getChannelSalesModeOutCardStamp() !=null && cashierResponseInfoBean.getChannelSalesModeOutCardStamp().size()>0){
               List<SalesModeBean> ChannelSalesModeBean = cashierResponseInfoBean.getChannelSalesModeOutCardStamp();
               // mNotice_layout is looked up only in this branch, so it stays null when there are
               // no sales-mode entries.
               mNotice_layout =v.findViewById(R.id.notice_layout);
               mNotice_layout.setVisibility(View.GONE);

               for (SalesModeBean b:ChannelSalesModeBean){
                   noticeList.add(b.getDesc());
               }
               // One description is added per entry, so the list is non-empty whenever the source
               // list is, and in that case the layout becomes visible and the marquee starts.
               if(noticeList.size()>0){
                   mNotice_layout.setVisibility(View.VISIBLE);
                   marqueeView.startMarqueWithList(noticeList);
               }

           }
        }

    }





    public void setQpayAddCardFragmentTitle(){
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_add_new_card));
    }

    @Override
    public void onDestroy() {
        // The null check covers the early-exit path in onCreateView, where initNetDataHelper never
        // ran.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        if (bankCardNumNewPaySafeKeyboardPopWindow != null) {
            bankCardNumNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onPause() {
        hideNewPaySafeKeyboardPopWindow();
        // The same statistics page string is used here and in onResume, so each pause pairs with
        // its resume.
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_no));
        super.onPause();
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_no));
        super.onResume();
    }
}
