/*
 * Handles the step of payment password recovery where the user enters a new password on the bound
 * safe keyboard and then enters it again to confirm. Only a matching pair that is not flagged as
 * too simple is sent, as its getMD5Str result, through RetrievePayPwdNetDataHelper. The "findType"
 * argument decides both the request that checkPwd sends and the observer that initObserver
 * registers. "PayPwd" uses the common-password reset and may return a SpecialSecurityInfoBean,
 * while "MobilePayPwd" uses the mobile reset. confimState and the static mCounter are shared by
 * input handling, back handling and title updates, and a "0000" reply sets RESULT_OK and finishes
 * the host activity.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.GlobalUtil;
import com.mivaro.mobile.paysdk.kernel.utils.NumberSoftShowTimer;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

/**
 * 找回手机支付密码，设置密码界面
 */

public class MobilePayPwdSetFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditCompleListener {
    public static final String TAG = MobilePayPwdSetFragment.class.getSimpleName();
    /**
     * 手机支付密码找回类型
     */
    private static final String FIND_MOBILE_PWD = "1";

    /**
     * 根布局
     **/
    private View rootView;
    /**
     * 初始默认密码字符串
     **/
    private String initPwd;
    /**
     * 确定密码字符串
     **/
    private String confirmPwd;
    /**
     * 判断是否为确定密码状态 true 为确认密码状态，false为初次输入密码状态
     **/
    private boolean confimState;
    /**
     * 密码输入框控件
     **/
    private SecurityPasswordEditText pwdEditText;
    /**
     * 提示 textView
     **/
    private TextView textViewPwdTip;
    /**
     * 使用通用支付密码
     */
    private TextView textToCommPwd;
    /**
     * 安全键盘
     **/
    private PayNewSafeKeyboard mSafeKeyboard;
    private NumberSoftShowTimer softShowTimer;
    /**
     * Static, so every instance shares it; onCreateView resets it to 0 so a new screen starts with
     * no mismatch count. It counts confirmation mismatches in a row, as checkPwd shows.
     */
    private static int mCounter = 0;
    private RetrievePayPwdNetDataHelper mDataHelper = null;
    private RetrievePayPwdObserver mretrievePayPwdObserver = null;
    private SpecialRetrievePayPwdObserver specialRetrievePayPwdObserver = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_kernel_mobile_pwd_input, null);
        setHeadTitle("设置六位数支付密码");
        interceptViewClickListener(rootView);
        mCounter = 0;
        initview();
        initObserver();
        return rootView;
    }


    private void initview() {
        textViewPwdTip = (TextView) rootView.findViewById(R.id.paysdk_pwd_set_tv);
        textToCommPwd = (TextView) rootView.findViewById(R.id.btn_toCommPwd);
        // The shortcut to the common-password screen appears only when
        // GlobalUtil.isShowResetPayPwd() is true and findType is "PayPwd"; updateFragmentTitle
        // repeats the same test when it restores the shortcut.
        if (GlobalUtil.isShowResetPayPwd() && "PayPwd".equals(getArguments().getString("findType"))) {
            textToCommPwd.setVisibility(View.VISIBLE);
            textToCommPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces this screen with RetrievePwdSetFragment and passes it the same
                    // arguments, so findType and the order data carry across.
                    RetrievePwdSetFragment replaceFragment = new RetrievePwdSetFragment();
                    replaceFragment.setArguments(getArguments());
                    ((BaseActivity) getActivity()).replaceFragment(replaceFragment, false);

                }
            });
        } else {
            textToCommPwd.setVisibility(View.GONE);
        }
        pwdEditText = (SecurityPasswordEditText) rootView.findViewById(R.id.skd_pwd_set_edit);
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
        // The inner edit is tied to the custom PayNewSafeKeyboard instead of the system keyboard;
        // a finished entry reaches onNumCompleted through the listener set above.
        SdkSecurityEditText mSdkSecurityEditText = (SdkSecurityEditText) pwdEditText.getSecurityEdit();
        mSdkSecurityEditText.setBindNewSafeKeyboard(mSafeKeyboard);
        mSdkSecurityEditText.KeyBoardCancle();
        // Starts in first-entry state, which also sets confimState to false and clears the field.
        updateFragmentTitle(false);
    }

    private void initObserver() {
        mDataHelper = new RetrievePayPwdNetDataHelper();
        mretrievePayPwdObserver = new RetrievePayPwdObserver();
        specialRetrievePayPwdObserver = new SpecialRetrievePayPwdObserver();
        // Only one observer is registered. "PayPwd" expects the CashierBean reply of
        // resetPayPwdFromComm, and every other findType expects the FindPayPwdMethodBean reply of
        // resetPayPwd.
        if ("PayPwd".equals(getArguments().getString("findType"))) {
            mDataHelper.setSpecialRetrievePayPwdListener(specialRetrievePayPwdObserver);
        } else {
            mDataHelper.setRetrievePayPwdListener(mretrievePayPwdObserver);
        }
    }

    /**
     * 更新密码输入框界面UI
     *
     * @param isConfirm
     */
    public void updateFragmentTitle(boolean isConfirm) {
        if (isConfirm) {
            textViewPwdTip.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            if (textToCommPwd.getVisibility() == View.VISIBLE) {
                textToCommPwd.setVisibility(View.GONE);
            }
        } else {
            textViewPwdTip.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_inittext));
            if (GlobalUtil.isShowResetPayPwd() && "PayPwd".equals(getArguments().getString("findType"))) {
                textToCommPwd.setVisibility(View.VISIBLE);
            }
        }
        confimState = isConfirm;
        pwdEditText.clearSecurityEdit();
    }

    @Override
    public void onNumCompleted(String num) {
        if (confimState) {
            confirmPwd = num;
            checkPwd();
            if (mCounter == 3) {
                hidePasswordKeyBoard();
                FunctionUtils.hideSoftInputFromWindow(getActivity());
            }
        } else {
            //判断输入的密码是否满足规则
            if (EpaInputRuleUtil.isFormatSimplePwd(num)) {
                pwdEditText.clearSecurityEdit();
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
            } else {
                initPwd = num;
                updateFragmentTitle(true);
            }
        }
    }

    /**
     * 检查2次密码输入一致性
     */
    private void checkPwd() {
        if (confirmPwd.equals(initPwd)) {
            mCounter = 0;
            Bundle bundle = getArguments();
            if ("MobilePayPwd".equals(bundle.getString("findType"))) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                // Only the getMD5Str result of the confirmed entry is passed on, not the typed
                // digits; FIND_MOBILE_PWD tags the request as a mobile payment password reset.
                mDataHelper.resetPayPwd(FunctionUtils.getMD5Str(confirmPwd), FIND_MOBILE_PWD);
            } else if ("PayPwd".equals(bundle.getString("findType"))) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                mDataHelper.resetPayPwdFromComm(FunctionUtils.getMD5Str(confirmPwd));
            }
        } else {
            if (mCounter == 2) {
                mCounter = 0;
                updateFragmentTitle(false);
            } else {
                mCounter++;
            }
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
        }
        pwdEditText.clearSecurityEdit();
    }

    /**
     * For the back key, it always hides the keyboard. It returns true and goes back to first entry
     * only while confirming, so the caller can treat the key as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isMatch = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hidePasswordKeyBoard();
            if (confimState) {
                mCounter = 0;
                updateFragmentTitle(false);
                isMatch = true;
            }
        }
        return isMatch;
    }

    @Override
    public void onDestroy() {
        if (softShowTimer != null) {
            softShowTimer.cancel();
            softShowTimer = null;
        }
        mSafeKeyboard = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_simplepwd_one));
        // Hides the keyboard on pause; onResume shows it again unless onDestroy has already
        // cleared the reference.
        hidePasswordKeyBoard();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != mSafeKeyboard) {
            mSafeKeyboard.showKeyboard();
        }
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_simplepwd_one));
        super.onResume();
    }


    private void hidePasswordKeyBoard() {
        if (mSafeKeyboard.getVisibility() == View.VISIBLE) {
            mSafeKeyboard.hideKeyboard();
        }
    }

    /**
     * Does the same state rollback as the back branch of onKeyDown but leaves the keyboard alone;
     * false means this fragment did not handle the press.
     */
    public boolean onBackPressed() {
        boolean isOnbackPress = false;
        if (confimState) {
            mCounter = 0;
            updateFragmentTitle(false);
            isOnbackPress = true;
        }
        return isOnbackPress;
    }

    class RetrievePayPwdObserver implements NetDataListener<FindPayPwdMethodBean> {

        @Override
        public void onUpdate(FindPayPwdMethodBean data) {
            ProgressView.getInstance().dismissProgress();
            // The progress view is dismissed before these checks, so it is removed even when the
            // result is dropped. The result is dropped for null data or a gone fragment or
            // activity, since setResult and finish need a live activity.
            if (data != null && getActivity() != null && !isDetached() && !getActivity().isFinishing()) {
                // A response code of "0000" takes the success path; any other code shows the
                // server message and leaves the user on this screen.
                if ("0000".equals(data.getResponseCode())) {
                    ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    class SpecialRetrievePayPwdObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (data != null && getActivity() != null && !isDetached() && !getActivity().isFinishing()) {
                if ("0000".equals(data.getResponseCode())) {
                    ToastUtil.showMessage(R.string.paysdk_pay_pwd_new);
                    Intent intent = new Intent();
                    // The response data is cast to SpecialSecurityInfoBean and returned as the
                    // "specialSecurityInfoBean" extra only when present; the result is RESULT_OK
                    // either way.
                    SpecialSecurityInfoBean specialSecurityInfoBean = (SpecialSecurityInfoBean) data.getResponseData();
                    if (specialSecurityInfoBean != null) {
                        intent.putExtra("specialSecurityInfoBean", specialSecurityInfoBean);
                    }
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }
}
