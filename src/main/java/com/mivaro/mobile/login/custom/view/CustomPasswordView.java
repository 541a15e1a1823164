/*
 * Builds a 44dp-high password row from the password_view layout, with a label, a password field, a
 * delete image and a switch button. setPasswordViewUi picks login mode (1) or registration mode
 * (2). Only login mode forwards text, focus and switch-state events to the registered listener.
 * The constructors inflate and then call initView, which caches the children that every public
 * method uses.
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
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPasswordView extends LinearLayout {
    private static final String TAG = CustomPasswordView.class.getSimpleName();
    private ViewHolder mHolder;
    private int source;
    private Context mContext;
    /**
     * Checked for null at event time, so it can be assigned before or after setPasswordViewUi.
     */
    private LoginPasswordListener mLoginPasswordListener;

    public void setLoginPasswordListener(LoginPasswordListener listener) {
        this.mLoginPasswordListener = listener;
    }

    public CustomPasswordView(Context context) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        // Inflated without a root and sized by the params above, giving full width and 44dp
        // converted to pixels.
        addView(View.inflate(context, R.layout.password_view, null),
                layoutParams);
        initView();
    }

    public CustomPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        addView(View.inflate(context, R.layout.password_view, null),
                layoutParams);
        initView();
    }

    public CustomPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        addView(View.inflate(context, R.layout.password_view, null),
                layoutParams);
        initView();
    }

    /**
     * Runs after addView so findViewById can reach the inflated children.
     */
    private void initView() {
        mHolder = new ViewHolder();
        mHolder.tvTag = (TextView) findViewById(R.id.textView);
        mHolder.etPassword = (EditText) findViewById(R.id.password);
        mHolder.imgDeletePassword = (DelImgView) findViewById(R.id.img_delete_password);
        mHolder.sbvPasswordShow = (SwitchButtonView) findViewById(R.id.sbv_password_show);
    }

    /**
     * Any other value leaves the row unchanged. Repeated calls with 1 add another text watcher on
     * each call, while the focus and switch listeners are replaced.
     */
    public void setPasswordViewUi(int source) {
        if (source == 1) {
            mHolder.tvTag.setText(mContext.getString(R.string.logon_password));
            mHolder.etPassword.setHint(mContext.getString(R.string.logon_pwd_hint));
            mHolder.imgDeletePassword.setOperEditText(mHolder.etPassword);
            mHolder.etPassword.addTextChangedListener(new TextWatcher() {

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
                    // Passes the live Editable, so edits made by the listener loop back through
                    // this watcher.
                    if (mLoginPasswordListener != null) {
                        mLoginPasswordListener.passwordAfterTextChanged(s);
                    }
                }
            });

            mHolder.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mLoginPasswordListener != null) {
                        mLoginPasswordListener.passworOnFocusChange(hasFocus);
                    }
                }
            });

            // isSelectLeft is forwarded unchanged; this view does not itself change the field's
            // input type on a switch.
            mHolder.sbvPasswordShow.setOnSwitchStateChangeListener(new SwitchButtonView.OnStateChangeListener() {
                @Override
                public void onStateChanged(boolean isSelectLeft) {
                    if (mLoginPasswordListener != null) {
                        mLoginPasswordListener.passwordOnStateChanged(isSelectLeft);
                    }
                }
            });
        } else if (source == 2) {
            // Registration mode sets only label, hint and delete target, so the listener is never
            // called in this mode.
            mHolder.tvTag.setText(mContext.getString(R.string.register_password));
            mHolder.etPassword.setHint(mContext.getString(R.string.register_password_hint));
            mHolder.imgDeletePassword.setOperEditText(mHolder.etPassword);
        }
    }

    public void setPasswordText(String password) {
        mHolder.etPassword.setText(password);
    }

    /**
     * Returns the password with leading and trailing whitespace removed, so "pw " yields "pw".
     */
    public String getPasswordText() {
        return mHolder.etPassword.getText().toString().trim();
    }

    /**
     * isFocused is true only when the field itself holds focus.
     */
    public boolean isPasswordFocus() {
        return mHolder.etPassword.isFocused();
    }

    public void requestPasswordFocus() {
        mHolder.etPassword.requestFocus();
    }

    public EditText getEtPassword() {
        return mHolder.etPassword;
    }

    private class ViewHolder {
        private TextView tvTag;
        private EditText etPassword;
        private DelImgView imgDeletePassword;
        private SwitchButtonView sbvPasswordShow;
    }

    /**
     * Raised only in mode 1; the focus callback keeps its spelling passworOnFocusChange, so
     * implementers must match it exactly.
     */
    public interface LoginPasswordListener {
        void passwordAfterTextChanged(Editable s);
        void passworOnFocusChange(boolean hasFocus);
        void passwordOnStateChanged(boolean isSelectLeft);
    }
}
