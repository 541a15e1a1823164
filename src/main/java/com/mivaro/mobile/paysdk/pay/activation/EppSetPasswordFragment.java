/*
 * Runs the two-step pay-password setup during activation: the user types a password on the bundled
 * safe keyboard, types it again to confirm, and on a match the fragment sends the activation data
 * to the server. The keyboard feeds SecurityPasswordEditText, which calls onNumCompleted once a
 * full password is typed, and confimState decides whether that input is the first entry or the
 * confirmation. paramMap is built once from the fragment arguments in paramInit, then gets the
 * hashed password just before ActivationNetHelper.completeUserInfo is called.
 * SetPayPasswordObserver receives the reply and either records the activated user in SNPay and
 * exits the SDK, or shows the server message in a dialog whose button exits the SDK.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSecurityEditText;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;

import java.util.HashMap;
import java.util.Map;

public class EppSetPasswordFragment extends BaseFragment implements SecurityPasswordEditText.SecurityEditCompleListener {

    public static final String TAG = EppSetPasswordFragment.class.getSimpleName();

    /**
     * Fragment arguments. They must be non-null before paramInit runs and before a server reply
     * arrives, because both read keys from them without a null check.
     */
    private Bundle mBundle;
    private View noticeLay;
    private TextView marqueeView;

    private TextView pwdCheckTv;
    private PayNewSafeKeyboard mSafeKeyboard;
    private SecurityPasswordEditText pwdEditText;
    private ActivationNetHelper mNetHelper;
    /**
     * Registered as the helper's pay-password listener in initNetDataHelper, so completeUserInfo
     * replies reach this fragment.
     */
    private SetPayPasswordObserver mObserver;

    /**
     * True while the screen asks for the confirmation entry. It is set only through
     * updateFragmentTip, which also clears the input field.
     */
    private boolean confimState;
    /**
     * Holds the first entry for comparison. confirmPwd holds the latest confirmation entry.
     */
    private String initPwd;
    private String confirmPwd;
    /**
     * Counts consecutive confirmation mismatches. It goes 0 to 1 to 2, and on the third mismatch
     * checkPwd resets it to 0 and returns the user to the first entry.
     */
    private int mCounter = 0;

    /**
     * Request body for completeUserInfo. paramInit fills it, and checkPwd adds payPwd to it.
     */
    private Map<String, Object> paramMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_fragment_eppsetpassword_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_activation_title));
        interceptViewClickListener(rootView);
        // initView must follow inflation, and it reads the arguments through paramInit. The net
        // helper is created afterwards, which works because the helper is used only after both
        // entries have been typed.
        initView(rootView);
        initNetDataHelper();
        return rootView;
    }

    /**
     * 初始化数据监听器
     */
    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mObserver = new SetPayPasswordObserver();
        mNetHelper.setPayPasswordListener(mObserver);
    }

    /**
     * 初始化布局
     */
    private void initView(View rootView) {
        noticeLay = rootView.findViewById(R.id.notice_layout);
        marqueeView = (TextView) rootView.findViewById(R.id.paysdk_sales_maqruee);
        pwdCheckTv = (TextView) rootView.findViewById(R.id.paysdk_pwd_check_tip);
        pwdEditText = (SecurityPasswordEditText) rootView.findViewById(R.id.skd_pwd_set_edit);
        pwdEditText.setSecurityEditCompleListener(this);
        mSafeKeyboard = (PayNewSafeKeyboard) rootView.findViewById(R.id.paysdk_keyboard_setpassword);
        mSafeKeyboard.initType(3);
        /*
         * 为安全键盘的确认键设置监听
         */
        mSafeKeyboard.setOnConfirmClickedListener(new PayNewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                //判断键盘显示与否，然后关闭密码输入键盘
                hidePasswordKeyBoard();
            }
        });
        /*
         *为安全键盘的退格键设置监听
         */
        mSafeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                pwdEditText.delTextValue();
            }
        });

        // Binds the safe keyboard to the inner field of pwdEditText so its keys type into that
        // field.
        SdkSecurityEditText mSdkSecurityEditText = (SdkSecurityEditText) pwdEditText.getSecurityEdit();
        mSdkSecurityEditText.setBindNewSafeKeyboard(mSafeKeyboard);
        mSdkSecurityEditText.KeyBoardCancle();
        // Starts in first-entry mode. This must run after pwdCheckTv and pwdEditText are looked
        // up, because it writes to both.
        updateFragmentTip(false);
        // If getArguments returns null here, paramInit throws a NullPointerException.
        mBundle = getArguments();
        paramInit();
    }

    /**
     * 参数初始化
     */
    private void paramInit() {
        paramMap = new HashMap<String, Object>();
        // The phone number comes from activateMobileNo, while onUpdate stores mobileNo in SNPay.
        // The SMS code defaults to an empty string when the code key is absent.
        paramMap.put("phoneNo", mBundle.getString("activateMobileNo"));
        paramMap.put("smsCode", StringUtil.getBundleString(mBundle, "code", ""));
        paramMap.put("payOrderId", SNPay.getInstance().getPayOrderId());
        // quickAuthId is sent only when it is non-empty. Otherwise the key is left out of the map
        // rather than sent empty.
        if (!TextUtils.isEmpty(mBundle.getString("quickAuthId"))) {
            paramMap.put("quickAuthId", mBundle.getString("quickAuthId"));
        }
        // The notice bar appears only when salesDesc has text, and that text is shown in the
        // marquee.
        if (!TextUtils.isEmpty(mBundle.getString("salesDesc"))) {
            noticeLay.setVisibility(View.VISIBLE);
            marqueeView.setText(mBundle.getString("salesDesc"));
        } else {
            noticeLay.setVisibility(View.GONE);
        }
    }

    /**
     * 更新界面提示文字
     *
     * @param isConfirm 是否为确认文字输入界面
     */
    public void updateFragmentTip(boolean isConfirm) {
        // Confirm mode sets the confirm tip and calls setHeadLeftBtn(null). First-entry mode sets
        // the rule tip and dismisses that header button.
        if (isConfirm) {
            pwdCheckTv.setText(ResUtil.getString(R.string.paysdk_mobile_pwd_confirm_inittext));
            setHeadLeftBtn(null);
        } else {
            pwdCheckTv.setText(ResUtil.getString(R.string.paysdk_set_simplepwd_tip));
            dismissHeadLeftBtn();
        }
        confimState = isConfirm;
        // Clearing the field on every mode switch means the next entry starts empty.
        pwdEditText.clearSecurityEdit();
    }

    @Override
    public void onNumCompleted(String num) {
        // In confirm mode the entry is compared with initPwd. In first-entry mode, an entry that
        // EpaInputRuleUtil.isFormatSimplePwd flags is cleared and rejected with a toast; any other
        // entry is stored, and the screen switches to confirm mode.
        if (confimState) {
            confirmPwd = num;
            checkPwd();
            if (mCounter == 3) {
                hidePasswordKeyBoard();
                FunctionUtils.hideSoftInputFromWindow(getActivity());
            }
        } else if (EpaInputRuleUtil.isFormatSimplePwd(num)) {
            pwdEditText.clearSecurityEdit();
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_set_simplepwd_reg_edit_tip));
        } else {
            initPwd = num;
            updateFragmentTip(true);
        }
    }

    /**
     * 验证密码
     */
    private void checkPwd() {
        // On a match the counter resets and a progress view is shown until onUpdate dismisses it.
        // payPwd receives the FunctionUtils.getMD5Str value of the entry, not the raw digits,
        // before the request is sent.
        if (confirmPwd.equals(initPwd)) {
            mCounter = 0;
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            paramMap.put("payPwd", FunctionUtils.getMD5Str(confirmPwd));
            mNetHelper.completeUserInfo(paramMap);
        } else {
            // On the third mismatch in a row the counter resets and the user must type a new first
            // entry. Earlier mismatches only increment the counter.
            if (mCounter == 2) {
                mCounter = 0;
                updateFragmentTip(false);
            } else {
                mCounter++;
            }
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_mobile_pwd_dismatch));
        }
        // The field is cleared in every case, including while the request is in flight.
        pwdEditText.clearSecurityEdit();
    }

    /**
     * 移除密码输入键盘
     */
    private void hidePasswordKeyBoard() {
        // Hides the keyboard only when it is visible, so calls from the confirm key and from
        // onPause have no effect when it is already hidden.
        if (mSafeKeyboard.getVisibility() == View.VISIBLE) {
            mSafeKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidePasswordKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard again each time the fragment resumes, after onPause has hidden it.
        if (mSafeKeyboard != null) {
            mSafeKeyboard.showKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSafeKeyboard = null;
    }

    /**
     * In confirm mode it resets the mismatch counter, returns to the first entry and returns true
     * to mark back as handled. In first-entry mode it returns false, leaving back to the caller.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (confimState) {
            mCounter = 0;
            updateFragmentTip(false);
            handled = true;
        }
        return handled;
    }

    private class SetPayPasswordObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {
            // The progress view is dismissed before the lifecycle check, so it is removed even
            // when the fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            // Replies are ignored once ActivityUtil reports the fragment or its activity
            // destroyed, so no SNPay update or dialog happens for a dead screen.
            if (!ActivityUtil.isFragmentDestory(getActivity(), EppSetPasswordFragment.this)) {
                // Only response code 0000 counts as success. The user details copied into SNPay
                // come from the mobileNo, certNo and cardHolderName arguments.
                if ("0000".equals(data.getResponseCode())) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_activate_success));
                    SNPay.getInstance().setActivated(true);
                    SNPay.getInstance().setBindingCellPhone(mBundle.getString("mobileNo"));
                    SNPay.getInstance().setIdCardNum(mBundle.getString("certNo"));
                    SNPay.getInstance().setUserName(mBundle.getString("cardHolderName"));
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                } else {

                    // For any other code, the server's response message is shown in a one-button
                    // dialog. Pressing the button dismisses the dialog and calls SDKUtils.exitSDK
                    // with SNPay.SDKResult.SUCCESS.
                    Bundle bundle = new Bundle();
                    CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                    CustomDialog.setContent(bundle, data.getResponseMsg());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    });
                    CustomDialog.show(getFragmentManager(), bundle);
                }
            }
        }
    }
}
