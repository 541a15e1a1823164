/*
 * Builds a 44dp-high row from the phone_verifycode_view layout for entering a phone verification
 * code, with a label, a code field, a delete image, a divider line and a RegetCodeButton.
 * setPhoneVerifyCodeViewUi selects mode 1 or mode 2. Mode 1 hides the divider and forwards typing,
 * send-button clicks and both count-down endings to the listener, then passes 60 to the button's
 * setTime. Mode 2 sets only text and the delete target. Constructors inflate the layout and then
 * run initView, which fills mHolder for the other methods.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPhoneVerifyCodeView extends LinearLayout {
    private static final String TAG = CustomPhoneVerifyCodeView.class.getSimpleName();
    private ViewHolder mHolder;
    private int source;
    private Context mContext;
    /**
     * Read when each event fires, so a null listener turns every forwarded event into a no-op.
     */
    private LoginPhoneVerifyCodeListener mLoginPhoneVerifyCodeListener;

    public void setLoginPhoneVerifyCodeListener(LoginPhoneVerifyCodeListener listener) {
        this.mLoginPhoneVerifyCodeListener = listener;
    }

    public CustomPhoneVerifyCodeView(Context context) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        // With no root, the layout's own size attributes are not applied; the params give full
        // width and 44dp converted to pixels.
        addView(View.inflate(context, R.layout.phone_verifycode_view, null),
                layoutParams);
        initView();
    }

    public CustomPhoneVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        addView(View.inflate(context, R.layout.phone_verifycode_view, null),
                layoutParams);
        initView();
    }

    public CustomPhoneVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        addView(View.inflate(context, R.layout.phone_verifycode_view, null),
                layoutParams);
        initView();
    }

    /**
     * Must run after addView; findViewById only finds views already attached as children.
     */
    private void initView() {
        mHolder = new ViewHolder();
        mHolder.tvTag = (TextView) findViewById(R.id.textView);
        mHolder.etPhoneCheckCode = (EditText) findViewById(R.id.check_code_input_phone_verifycode);
        mHolder.imgDeletePhoneCheckCode = (DelImgView) findViewById(R.id.img_delete_phone_verifycode);
        // Kept as a plain View because only its visibility is changed.
        mHolder.dividerLine = findViewById(R.id.divider_line);
        mHolder.mBtnGetCheckCode = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
    }

    /**
     * Values other than 1 and 2 do nothing. In mode 2 the button gets no click or count-down
     * listener from this class.
     */
    public void setPhoneVerifyCodeViewUi(int source) {
        if (source == 1) {
            mHolder.tvTag.setText(mContext.getString(R.string.logon_phone_verifycode));
            mHolder.etPhoneCheckCode
                    .setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.imgDeletePhoneCheckCode.setOperEditText(mHolder.etPhoneCheckCode);
            // Only mode 1 touches the divider; in mode 2 it keeps whatever visibility the layout
            // gives it.
            mHolder.dividerLine.setVisibility(GONE);

            mHolder.etPhoneCheckCode.addTextChangedListener(new TextWatcher() {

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
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener.phoneVerifyCodeAfterTextChanged(s);
                    }
                }
            });

            // The click only notifies the listener; sending a code and starting the count-down are
            // left to the listener's code or the button itself.
            mHolder.mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener.phoneVerifyCodeSend();
                    }
                }
            });
            // Both callbacks pass currentFlag through unchanged and differ only in which listener
            // method they call.
            mHolder.mBtnGetCheckCode.setCountDownListener(new RegetCodeButton.CountDownListener() {
                @Override
                public void countDownFinished(int currentFlag) {
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener
                                .phoneVerifyCodeUpdateVoiceVerifyCodeViewFinished(currentFlag);
                    }
                }

                @Override
                public void countDownTwentyFinished(int currentFlag) {
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener
                                .phoneVerifyCodeUpdateVoiceVerifyCodeViewTwentyFinished(currentFlag);
                    }
                }
            });
            // Set after the listeners are attached, so any count-down that follows already has its
            // callbacks in place.
            mHolder.mBtnGetCheckCode.setTime(60);
        } else if (source == 2) {
            // Mode 2 repeats mode 1's label, hint and delete target but registers no callbacks.
            mHolder.tvTag.setText(mContext.getString(R.string.logon_phone_verifycode));
            mHolder.etPhoneCheckCode
                    .setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.imgDeletePhoneCheckCode.setOperEditText(mHolder.etPhoneCheckCode);
        }
    }

    public void setPhoneVerifyCodeText(String phoneVerifyCode) {
        mHolder.etPhoneCheckCode.setText(phoneVerifyCode);
    }

    /**
     * Whitespace at both ends is removed, so " 1234 " returns "1234".
     */
    public String getPhoneVerifyCodeText() {
        return mHolder.etPhoneCheckCode.getText().toString().trim();
    }

    public EditText getEtPhoneCheckCode() {
        return mHolder.etPhoneCheckCode;
    }

    public RegetCodeButton getBtnGetCheckCode() {
        return mHolder.mBtnGetCheckCode;
    }

    /**
     * True only when the code field itself holds focus, not a descendant.
     */
    public boolean isEtPhoneCheckCodeFocus() {
        return mHolder.etPhoneCheckCode.isFocused();
    }

    public void requestEtPhoneCheckCodeFocus() {
        mHolder.etPhoneCheckCode.requestFocus();
    }

    private class ViewHolder {
        private TextView tvTag;
        private EditText etPhoneCheckCode;
        private DelImgView imgDeletePhoneCheckCode;
        private View dividerLine;
        private RegetCodeButton mBtnGetCheckCode;
    }

    /**
     * All four methods are raised only in mode 1; each count-down method receives the currentFlag
     * reported by RegetCodeButton.
     */
    public interface LoginPhoneVerifyCodeListener {
        void phoneVerifyCodeAfterTextChanged(Editable s);
        void phoneVerifyCodeSend();
        void phoneVerifyCodeUpdateVoiceVerifyCodeViewFinished(int currentFlag);
        void phoneVerifyCodeUpdateVoiceVerifyCodeViewTwentyFinished(int currentFlag);
    }
}
