/*
 * Runs the two-step payment password setup that completes activation. The user types six digits on
 * a custom safe keyboard, and the password edit field hands them to onNumCompleted. A first entry
 * that EpaInputRuleUtil flags as simple is rejected. Otherwise it is kept, and the screen switches
 * to a confirm prompt. When the second entry matches, its MD5 hash is added to a request map built
 * from the fragment arguments and sent through ActivationNetHelper.completeUserInfo, and
 * SetPayPasswordObserver receives the reply and exits the SDK. The confimState flag, set only in
 * updateFragmentTip, decides how onNumCompleted treats input and whether onBackPressed consumes
 * back.
 */
package com.mivaro.mobile.transfersdk.pay.activation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;

import java.util.HashMap;
import java.util.Map;

/**
 * Epp 一类卡用户完成信息
 */
public class EppSetPasswordFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditCompleListener {
    public static final String TAG = EppSetPasswordFragment.class.getSimpleName();
    /** 
     * 界面主要提示
     */
    private TextView pwdCheckTv;
    /**
     * 密码输入框
     */
    private SecurityPasswordEditText pwdEditText;
    /** 
     * 数字键盘
     */
    private PayNewSafeKeyboard mSafeKeyboard;;
    /** 
     * 首次输入的6为密码
     */
    private String initPwd;
    /** 
     * 第二次确认支付密码
     */
    private String confirmPwd;
    /** 
     * 标记纪录当前状态 是确认状态还是直接设置支付密码状态
     */
    private boolean confimState;
    /**
     * 确认密码连续输入错误的次数
     */
    private int mCounter = 0;
    /** 
     * 网络请求辅助类
     */
    private ActivationNetHelper mNetHelper;
    /** 
     * 观察者
     */
    private SetPayPasswordObserver mObserver;

    /**
     * fragment 传递的bundle
     */
    private Bundle mBundle;
    /**
     * 完善用户信息请求参数
     */
    private Map<String, Object> paramMap;

    /**
     * 文案滚动栏
     */
    private TextView marqueeView;

    /**
     * 文案布局
     */
    private View noticeLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transfer_fragment_eppsetpassword_layout, container, false);
        setHeadTitle(getString(R.string.transfersdk_activation_title));
        interceptViewClickListener(rootView);
        // initView also reads the arguments and fills the request map; the network helper created
        // next is only used once a confirmed entry arrives.
        initView(rootView);
        initNetDataHelper();

        return rootView;
    }
    /**
     * 请求完用户信息监听
     * @description
     */
    private class SetPayPasswordObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // The progress view opened in checkPwd is dismissed first, even when the fragment is
            // already gone, so a late reply cannot leave it on screen.
            ProgressView.getInstance().dismissProgress();
            // All UI work and the SDK exit are skipped when the fragment or its activity has been
            // destroyed.
            if (!ActivityUtil.isFragmentDestory(getActivity(), EppSetPasswordFragment.this)) {
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(data.getResponseCode())) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_activate_success));
                    // On success the activation flag, phone, ID number and name are stored on the
                    // SNTransferPay singleton from the argument keys mobileNo, certNo and
                    // cardHolderName, then the SDK exits.
                    SNTransferPay.getInstance().setActivated(true);
                    SNTransferPay.getInstance().setBindingCellPhone(mBundle.getString("mobileNo"));
                    SNTransferPay.getInstance().setIdCardNum(mBundle.getString("certNo"));
                    SNTransferPay.getInstance().setUserName(mBundle.getString("cardHolderName"));
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                } else {
                    // Any other response code shows the server message in a one-button dialog;
                    // tapping it also exits with SDKResult.SUCCESS, so the caller gets the same
                    // result code either way.
                    Bundle bundle = new Bundle();
                    CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                    CustomDialog.setContent(bundle, data.getResponseMsg());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                        }
                    });
                    CustomDialog.show(getFragmentManager(), bundle);
                }
            }
        }
    }
    /**
     * 构造网络辅助类与观察者
     * @description
     */
    private void initNetDataHelper() {
        // The observer is registered before any request can be sent; the helper forwards
        // completeUserInfo replies only to this registered listener.
        mNetHelper = new ActivationNetHelper();
        mObserver = new SetPayPasswordObserver();
        mNetHelper.setPayPasswordListener(mObserver);
    }
    /**
     * 初始化view
     * @param rootView 父view
     * @description
     */
    private void initView(View rootView) {
        noticeLay = rootView.findViewById(R.id.notice_layout);
        marqueeView = (TextView) rootView.findViewById(R.id.transpaysdk_sales_maqruee);
        pwdCheckTv = (TextView) rootView.findViewById(R.id.transpaysdk_pwd_check_tip);
        pwdEditText = (SecurityPasswordEditText) rootView.findViewById(R.id.skd_pwd_set_edit);
        // Each time the field is filled, it calls onNumCompleted on this fragment.
        pwdEditText.setSecurityEditCompleListener(this);
        mSafeKeyboard = (PayNewSafeKeyboard) rootView.findViewById(R.id.paysdk_keyboard_setpassword);
        mSafeKeyboard.initType(3);
        mSafeKeyboard.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
			@Override
			public void OnConfirmClicked() {
				hidePasswordKeyBoard();
			}
		});
        mSafeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
			@Override
			public void OnDeleteClicked() {
				pwdEditText.delTextValue();
			}
		});
        SdkSecurityEditText mSdkSecurityEditText  = (SdkSecurityEditText)pwdEditText.getSecurityEdit();
        mSdkSecurityEditText.setBindNewSafeKeyboard(mSafeKeyboard);
		mSdkSecurityEditText.KeyBoardCancle();
        
        // The screen starts in first-entry state, which also clears the field and hides the header
        // back button.
        updateFragmentTip(false);

        // The arguments must be read before paramInit, which dereferences mBundle and throws if
        // the fragment was created without arguments.
        mBundle = getArguments();
        paramInit();
    }
    /**
     * 参数初始化
     * @description
     */
    private void paramInit() {
        paramMap = new HashMap<String, Object>();
        // phoneNo comes from activateMobileNo, while the success path stores mobileNo. smsCode
        // falls back to an empty string when code is absent, and payPwd is added later in
        // checkPwd.
        paramMap.put("phoneNo", mBundle.getString("activateMobileNo"));
        paramMap.put("smsCode", StringUtil.getBundleString(mBundle, "code", ""));
        paramMap.put("payOrderId", SNTransferPay.getInstance().getPayOrderId());
		// quickAuthId is sent only when the argument is non-empty.
		if (!TextUtils.isEmpty(mBundle.getString("quickAuthId"))) {
			paramMap.put("quickAuthId", mBundle.getString("quickAuthId"));
		}

        /** 文案描述 */
        if (!TextUtils.isEmpty(mBundle.getString("salesDesc"))) {
        	noticeLay.setVisibility(View.VISIBLE);
        	marqueeView.setText(mBundle.getString("salesDesc"));
        } else {
        	noticeLay.setVisibility(View.GONE);
        }

    }
    /**
     * 更新界面显示文本
     * @param isConfirm 标记当前提示显示
     * @description
     */
    public void updateFragmentTip(boolean isConfirm) {
        if (isConfirm) {//需要用户确认设置的支付密码时
            pwdCheckTv.setText("请再输一遍你的六位数支付密码");
            // In confirm state the header back button is shown, which leads through onBackPressed
            // to first entry; first-entry state hides it.
            setHeadLeftBtn(null);
        } else {
            pwdCheckTv.setText(ResUtil.getString(R.string.transfersdk_set_simplepwd_tip));
            dismissHeadLeftBtn();
        }
        confimState = isConfirm;
        // Every state change clears the field, so the next six digits start fresh.
        pwdEditText.clearSecurityEdit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment leaves the foreground and shown again in
        // onResume.
        hidePasswordKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check is needed because onDestroy clears the keyboard reference.
        if (mSafeKeyboard != null) {
			mSafeKeyboard.showKeyboard();
		}
    }
    /**
     * 隐藏键盘
     * @description
     */
    private void hidePasswordKeyBoard() {
        if (mSafeKeyboard.getVisibility() == View.VISIBLE) {
            mSafeKeyboard.hideKeyboard();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSafeKeyboard = null;
    }

    public boolean onBackPressed() {
        boolean handled = false;
        // Back is consumed only in confirm state: it resets the mismatch count and returns to
        // first entry. Otherwise false is returned so the caller handles back.
        if (confimState) {
            mCounter = 0;
            updateFragmentTip(false);
            handled = true;
        }
        return handled;
    }
    /**
     * 检查两次输入密码
     * @description
     */
    private void checkPwd() {
        // Mismatch counting works like this: the first wrong confirmation shows a toast and sets
        // mCounter to 1, and the second sets it to 2. The third finds mCounter == 2, resets it and
        // returns to first entry, so a new password must be chosen.
        if (confirmPwd.equals(initPwd)) {
            mCounter = 0;
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // Only the MD5 hash goes into the shared request map; a later retry overwrites the
            // same payPwd key.
            paramMap.put("payPwd", FunctionUtils.getMD5Str(confirmPwd));
            mNetHelper.completeUserInfo(paramMap);
        } else if (mCounter == 2) {
            mCounter = 0;
            updateFragmentTip(false);
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_epp_password_repet_wrong));
        } else {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_epp_password_repet_wrong));
            mCounter++;
        }
        // The field is cleared after every outcome, even when updateFragmentTip has already
        // cleared it.
        pwdEditText.clearSecurityEdit();
    }

    @Override
    public void onNumCompleted(String num) {
        // In confirm state the six digits are compared with the kept first entry instead of being
        // checked against the simple-password rule.
        if (confimState) {
            confirmPwd = num;
            checkPwd();
            if (mCounter == 3) {
				hidePasswordKeyBoard();
				FunctionUtils.hideSoftInputFromWindow(getActivity());
			}
        } else if (EpaInputRuleUtil.isFormatSimplePwd(num)) {
            pwdEditText.clearSecurityEdit();
            ToastUtil.showMessage(ResUtil.getString(R.string.transfersdk_set_simplepwd_reg_edit_tip));
        } else {
            // An accepted first password is kept in initPwd, and the screen moves to confirm
            // state.
            initPwd = num;
            updateFragmentTip(true);
        }
    }


}
