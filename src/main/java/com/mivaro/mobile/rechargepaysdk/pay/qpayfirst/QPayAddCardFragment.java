/*
 * Collects a bank card number for quick payment and checks it with the server before signing the
 * card. The cashier bean from the arguments sets up the notice and tip views. A text watcher
 * enables the next button once the card number, without spaces, has at least 14 characters.
 * Pressing next sends the pay order id, card number and order type through QPayNetHelper. On
 * success the observer stores the card number and check result in the argument bundle and opens
 * QPaySignCardFragment; otherwise it shows the server message.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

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
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ActivityUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * 快捷支付新增卡
 */
public class QPayAddCardFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = QPayAddCardFragment.class.getSimpleName();
	private View mImageViewDel;
	private EditText mEditTextBankCardNum;
	private Button mBtnNext;
	private TextView mTextViewBankList;
	private TextView mTextViewBankTips;
	private TextView mTextViewRecommondTips;
	private BaseActivity mBaseActivity;
	private CashierResponseInfoBean cashierResponseInfoBean;
	private OrderInfoBean mOrderInfoBeanUp;
	private Bundle mBundle;
	private QPayNetHelper mNetDataHelper;
	private SignCardCheckObserver mSignCardCheckObserver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.recharge_fragment_qpaysecond_addcard_layout, container, false);
		// The arguments must hold a parcelable under "cashierBean", or the next two lines fail.
		// The same bundle is later passed to BankListActivity and QPaySignCardFragment.
		mBundle = getArguments();
		cashierResponseInfoBean = (CashierResponseInfoBean) mBundle.getParcelable("cashierBean");
		mOrderInfoBeanUp = cashierResponseInfoBean.getOrderInfo();
		// Order matters: initView reads cashierResponseInfoBean, and viewControl needs both
		// mOrderInfoBeanUp and the views found by initView.
		initView(v);
		initNetDataHelper();
		viewControl();
		return v;
	}

	private void initView(View v) {
		mBaseActivity = (BaseActivity) getActivity();
		setQpayAddCardTitle();
		mEditTextBankCardNum = (EditText) v.findViewById(R.id.bankcard_num);
		mImageViewDel = v.findViewById(R.id.bankcard_delete);
		mBtnNext = (Button) v.findViewById(R.id.next);
		mTextViewBankList = (TextView) v.findViewById(R.id.transfer_bank_list);
		mTextViewBankTips = (TextView) v.findViewById(R.id.bank_tip);
		mTextViewRecommondTips = (TextView) v.findViewById(R.id.recharge_sdk_recommond_tip);
		EditTextUtils.editTextCard(mEditTextBankCardNum, mImageViewDel);
		mEditTextBankCardNum.addTextChangedListener(mTextWatcher);
		// The button starts disabled and only changeButton, run after each edit, turns it on.
		mBtnNext.setEnabled(false);
		// The notice line is shown only when the notice list text is non-empty; null or empty
		// hides it.
		if(!TextUtils.isEmpty(cashierResponseInfoBean.getNoticeList())){
			mTextViewRecommondTips.setVisibility(View.VISIBLE);
			mTextViewRecommondTips.setText(cashierResponseInfoBean.getNoticeList());
		}else{
			mTextViewRecommondTips.setVisibility(View.GONE);
		}
	}
	
	private void initNetDataHelper() {
		mNetDataHelper = new QPayNetHelper();
		mSignCardCheckObserver = new SignCardCheckObserver();
		mNetDataHelper.setSignCardCheck(mSignCardCheckObserver);
	}

	/**标题*/
	public void setQpayAddCardTitle() {
		this.setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_add_new_card));
	}

	private void viewControl() {
		String tips = ResUtil.getString(R.string.paysdk_support_bank_tip);
		mTextViewBankTips.setText(Html.fromHtml(tips));
		// The support tip is shown only when the channel is exactly "00". Comparing from the
		// literal means a null channel hides the tip instead of throwing.
		if ("00".equals(mOrderInfoBeanUp
				.getSupportPayChannel())) {
			mTextViewBankTips.setVisibility(View.VISIBLE);
		} else {
			mTextViewBankTips.setVisibility(View.GONE);
		}
		mTextViewBankList.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden on every click, before either action runs.
		FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
		int viewId = v.getId();
		if (viewId == R.id.transfer_bank_list) {
			Intent intent = new Intent(getActivity(), BankListActivity.class);
			// The whole argument bundle is forwarded, so the bank list gets the same cashier data.
			intent.putExtras(mBundle);
			startActivity(intent);
		} else if (viewId == R.id.next) {
			sendSignCardCheckRequest();
		}
	}

	/**获取银行卡号卡号*/
	private String getCardNum() {
		// Trims the ends, then removes every inner space, so "6222 0000 1111 22" becomes
		// "62220000111122". Other whitespace is kept.
		String cardNum = mEditTextBankCardNum.getText().toString().trim();
		cardNum = cardNum.replace(" ", "");
		return cardNum;
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			changeButton();
		}

	};

	private void changeButton() {
		String cardNum = getCardNum();
		// Only a lower bound is checked: 13 characters keeps the button off and 14 turns it on.
		// There is no upper limit.
		if (cardNum.length() < 14) {
			mBtnNext.setEnabled(false);
		} else {
			mBtnNext.setEnabled(true);
		}
	}
	
	/**开通签约卡信息检查*/
	private void sendSignCardCheckRequest() {
		// The progress view shown here is dismissed in SignCardCheckObserver.onUpdate.
		ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
		Bundle bundle = new Bundle();
		bundle.putString("payOrderId", mOrderInfoBeanUp.getPayOrderId());
		bundle.putString("cardNo", getCardNum());
		bundle.putString("orderType", mOrderInfoBeanUp.getOrderType());
		mNetDataHelper.sendSignCardCheckRequest(bundle);
	}
	
	@Override
	public void onDestroy() {
		// The helper is created in onCreateView, so it stays null if no view was ever built.
		if(mNetDataHelper != null){
			mNetDataHelper.cancelPendingRequests();
		}
		super.onDestroy();
	}
	
	/**
	 * Receives the sign-card check result and moves on to card signing.
	 */
	private class SignCardCheckObserver implements NetDataListener<CashierBean> {
		@Override
		public void onUpdate(CashierBean data) {
			// Dismissed before the destroyed check, so the spinner closes even when the fragment
			// is gone.
			ProgressView.getInstance().dismissProgress();
			if(ActivityUtil.isFragmentDestory(getActivity(), QPayAddCardFragment.this)){
				return;
			}
			if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {
				CardBinCheck cardBinCheck = (CardBinCheck) data.getResponseData();
				// The card number is read again from the field when the response arrives. Both
				// keys are written into the fragment's own argument bundle, which the next
				// fragment shares.
				mBundle.putString("cardNum", getCardNum());
				mBundle.putParcelable("cardBinCheck", cardBinCheck);
				QPaySignCardFragment qPayCardFragment = new QPaySignCardFragment();
				qPayCardFragment.setArguments(mBundle);
				mBaseActivity.addFragment(qPayCardFragment,
						QPaySignCardFragment.TAG, true);
			} else {
				// A failure with a null message shows nothing, and the user stays on this screen.
				if (data.getResponseMsg() != null)
					ToastUtil.showMessage(data.getResponseMsg());
			}
		}
	}
	
	@Override
	public void onResume() {
		// Uses the same statistics page key as onPause, so each resume is matched by a pause.
		StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_addcard_no));
		super.onResume();
	}
	
	@Override
	public void onPause() {
		StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_addcard_no));
		super.onPause();
	}
}
