/*
 * Confirms by SMS the mobile number stored under activateMobileNo in the arguments. A code is
 * requested as soon as the activity is created, and an inbox listener fills the code field from a
 * matching message. A valid code opens EppSetPasswordFragment with the code added to the same
 * arguments. Network replies go through two inner observers attached in onCreate; each clears the
 * progress spinner and ignores replies that arrive after the fragment is gone. The SMS listener is
 * registered in onCreate and again after each successful send, and onDestroy removes it together
 * with the pending requests.
 */
package com.mivaro.mobile.transfersdk.pay.activation;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

public class EppPhoneSMSFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = EppPhoneSMSFragment.class.getSimpleName();
    private ActivationNetHelper mNetHelper;

    private SendSMSCodeObserver mSMSListener;
    private SendValidateSMSCodeObserver mValidateSMSListener;
    private TimeCount mTimeCount;

    private BaseActivity mBaseActivity;

    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode;
    private Button mBtnNext;

    private TextView mTip;
    private TextView mProtocolView;
    private Bundle mBundle;
    private View mView;
    private String mCode;

    private SMSParser mSmsParser = new SMSParser();
    /**
     * This acts only when type is 1 and the body yields a code. After filling the field it stops
     * listening, so later messages do not overwrite the code.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor cursor, int type, String body) {

            if (type == SMSParser.SMS_INBOX_TYPE && !TextUtils.isEmpty(body)) {
                String validateCode = mSmsParser.getValidateCode(body);
                if (!TextUtils.isEmpty(validateCode)) {
                    mEditTextSmsCode.setText(validateCode);
                    mSmsParser.unregisterSmsObserver();
                }

            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activateMobileNo in these arguments is the number used by every request, by the
        // masked tip and by the validate callback.
        mBundle = getArguments();
        mBaseActivity = (BaseActivity) getActivity();
        // Helper and observers exist before onActivityCreated sends the first request.
        initNetDataHelper();
        // Listening starts before the first code is requested, so a message that arrives quickly
        // can still fill the field.
        mSmsParser.registerSmsObserver(mSmsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        interceptViewClickListener(mView);
        initView(mView);
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because onCreateView runs before this and has already found the button the
        // countdown drives; 60000 ms in 1000 ms ticks.
        mTimeCount = new TimeCount(60000L, 1000L, mBtnGetSmsCode);
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // Sends the first code on entry, without waiting for a tap.
        mNetHelper.sendSMSCodeRequest(mBundle.getString("activateMobileNo"));
    }

    @Override
    public void onDestroy() {
        if (mNetHelper != null) {
            mNetHelper.cancelPendingRequests();
        }
        // Stops listening for SMS even when no code was ever filled in.
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    private void initView(View v) {
        mTip = (TextView) v.findViewById(R.id.sms_check_tip);
        mProtocolView = (TextView) v.findViewById(R.id.paysdk2_no_sms_protoy);
        StringBuffer buffer = new StringBuffer();
        // Masks the middle of the number: characters 0 to 2, then six asterisks, then everything
        // from index 8, so 12345678901 shows as 123******901. The number needs at least 8
        // characters for substring(8).
        buffer.append(mBundle.getString("activateMobileNo").substring(0, 3));
        buffer.append("******");
        buffer.append(mBundle.getString("activateMobileNo").substring(8));
        mTip.setText(ResUtil.getString(R.string.paysdk_sms_check_tip, buffer.toString()));
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button) v.findViewById(R.id.next);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);

    }

    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mSMSListener = new SendSMSCodeObserver();
        mValidateSMSListener = new SendValidateSMSCodeObserver();
        mNetHelper.setSMSCodeListener(mSMSListener);
        mNetHelper.setValidateSMSCodeListener(mValidateSMSListener);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // No number check here, unlike the bind-phone step, because the number comes from the
        // arguments rather than from input.
        if (viewId == R.id.epp_getsms_code) {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            mNetHelper.sendSMSCodeRequest(mBundle.getString("activateMobileNo"));
        } else if (viewId == R.id.next) {
            // Kept so the validate callback can forward it.
            mCode = mEditTextSmsCode.getText().toString();
            if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                mNetHelper.sendValidateSmsRequest(mBundle.getString("activateMobileNo"), mEditTextSmsCode.getText().toString());
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            // Shows a pop-up holding the no-SMS help from ConfigNetwork's smsUrl and a tip string,
            // anchored on this fragment's root view.
            SdkPopWindow popWindow = new SdkPopWindow(mBaseActivity, -1, -2);
            popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            popWindow.showPopWindow(mView);
        }

    }

    // 获取短信验证码
    private class SendSMSCodeObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            // 防止数据回调所在的Activity不存或这已经onDestroy的保护措施
            if (ActivityUtil.isFragmentDestory(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            if (data.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                mTimeCount.start();
                // Registers the listener again, because it removes itself after filling a code;
                // after a resend it can fill the field again.
                mSmsParser.registerSmsObserver(mSmsListener);
            } else if (data.getMessage() != null) {
                // A failed send with no message shows nothing and leaves the countdown stopped.
                ToastUtil.showMessage(data.getMessage());
            }
        }
    }

    // 校验短信验证码
    private class SendValidateSMSCodeObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            // 防止数据回调所在的Activity不存或这已经onDestroy的保护措施
            if (ActivityUtil.isFragmentDestory(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }

            if (data.isSuccess()) {
                EppSetPasswordFragment fragment = new EppSetPasswordFragment();
                // Same object as mBundle, so the code goes into the arguments this fragment was
                // given and is handed on to the password step along with the number it verified.
                Bundle bundle = getArguments();
                bundle.putString("code", mCode);
                bundle.putString("activateMobileNo", mBundle.getString("activateMobileNo"));
                fragment.setArguments(bundle);
                mBaseActivity.replaceFragment(fragment, EppSetPasswordFragment.TAG, true);

            } else if (data.getMessage() != null) {
                // Messages over 15 characters go to a dialog whose only button closes it; shorter
                // ones go to a toast.
                if (data.getMessage().length() > 15) {
                    Bundle bundle = new Bundle();
                    CustomDialog.setContent(bundle, data.getMessage());
                    CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_confirm);
                    CustomDialog.setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    CustomDialog.show(getFragmentManager(), bundle);
                } else {
                    ToastUtil.showMessage(data.getMessage());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the bind-phone fragment is still held by the fragment manager, its title is set
        // back, since onCreateView here replaced it with this step's title.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }
}
