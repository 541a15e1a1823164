/*
 * Builds a reusable picture-verification-code row. Each constructor inflates pic_verifycode_view
 * into this LinearLayout as a full-width child 44 dp tall, and initView then caches the label,
 * input, delete view and images in a ViewHolder. After construction, setPicVerifyCodeViewUi sets
 * the label and hint for source 1 (account login) or 2 (phone login). It also attaches text and
 * focus listeners that forward to the matching listener interface. Those listener fields are read
 * when events fire, so a listener may be set before or after configuration; while a field is null
 * its events are dropped.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

/**
 * 公用的图片验证码组件
 * @category 图片验证码组件
 */
public class CustomPicVerifyCodeView extends LinearLayout {
    private static final String TAG = CustomPicVerifyCodeView.class.getSimpleName();

    private Context mContext;
    private int source;
    private ViewHolder mHolder;

    /**
     * Holds the child views found by initView; each constructor sets mHolder, and
     * setPicVerifyCodeViewUi and every accessor dereference it.
     */
    private class ViewHolder {
        private TextView tvTag;
        private EditText etPicCheckCode;
        private DelImgView imgDeletePicCheckCode; // 图形验证码的文本输入框的"X"
        private ImageView ivPicCheckCode;
        private ImageView ivRefushPicCheckCode; // 刷新图形验证码
    }

    /**
     * Only the listeners attached by setPicVerifyCodeViewUi(1) call this listener; a new one
     * replaces the previous one.
     */
    public void setLoginAccountPicVerifyCodeListener(LoginAccountPicVerifyCodeListener loginAccountPicVerifyCodeListener) {
        mLoginAccountPicVerifyCodeListener = loginAccountPicVerifyCodeListener;
    }

    /**
     * Only the listeners attached by setPicVerifyCodeViewUi(2) call this listener; a new one
     * replaces the previous one.
     */
    public void setLoginPhonePicVerifyCodeListener(LoginPhonePicVerifyCodeListener loginPhonePicVerifyCodeListener) {
        mLoginPhonePicVerifyCodeListener = loginPhonePicVerifyCodeListener;
    }

    private LoginAccountPicVerifyCodeListener mLoginAccountPicVerifyCodeListener;
    private LoginPhonePicVerifyCodeListener mLoginPhonePicVerifyCodeListener;

    /**
     * Callback pair for source 1: receives the Editable after each edit of the code input and each
     * focus gain or loss.
     */
    public interface LoginAccountPicVerifyCodeListener {
        void accountPicVerifyCodeAfterTextChanged(Editable s);

        void accountPicVerifyCodeOnFocusChange(boolean hasFocus);
    }

    /**
     * Same pair as the account interface, used only when the view is configured with source 2.
     */
    public interface LoginPhonePicVerifyCodeListener {
        void phonePicVerifyCodeAfterTextChanged(Editable s);

        void phonePicVerifyCodeOnFocusChange(boolean hasFocus);
    }

    /**
     * Code-only constructor: adds the inflated layout as a child with MATCH_PARENT width and 44 dp
     * converted to pixels by DimenUtils.dip2px, then resolves the child views.
     */
    public CustomPicVerifyCodeView(Context context) {
        super(context);
        mContext = context;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44f));
        View picView = View.inflate(context, R.layout.pic_verifycode_view, null);
        addView(picView, params);

        initView();
    }

    /**
     * The style attributes go to this outer LinearLayout only; the child is inflated with a null
     * root, so they do not reach it.
     */
    public CustomPicVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44f));
        View picView = View.inflate(context, R.layout.pic_verifycode_view, null);
        addView(picView, params);

        initView();
    }

    /**
     * XML constructor; it repeats the same inflate-and-add steps, so the view has exactly one
     * inflated child whichever constructor runs.
     */
    public CustomPicVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44f));
        View picView = View.inflate(context, R.layout.pic_verifycode_view, null);
        addView(picView, params);

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // findViewById searches this layout's hierarchy, which includes the child just added; run
        // before addView, every lookup would return null.
        mHolder = new ViewHolder();
        mHolder.tvTag = (TextView) findViewById(R.id.textView);
        mHolder.etPicCheckCode = (EditText) findViewById(R.id.check_code_input_identifying);
        mHolder.imgDeletePicCheckCode = (DelImgView) findViewById(R.id.img_delete_check_code_identifying);
        mHolder.ivPicCheckCode = (ImageView) findViewById(R.id.img_verified_identifying);
        mHolder.ivRefushPicCheckCode = (ImageView) findViewById(R.id.get_img_check_again_identifying);
    }

    /**
     * 设置登录界面的图片Ui
     * @param source 1 为账号登录，2 为手机登录
     */
    public void setPicVerifyCodeViewUi(final int source) {
        // Values other than 1 or 2 leave the label, hint and listeners unchanged.
        // addTextChangedListener accumulates watchers while setOnFocusChangeListener replaces the
        // focus listener. Calling this twice with 1 therefore fires the account text callback
        // twice per edit.
        if (1 == source) {
            mHolder.tvTag.setText(mContext.getString(R.string.logon_verifycode));
            mHolder.etPicCheckCode.setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.imgDeletePicCheckCode.setOperEditText(mHolder.etPicCheckCode);

            mHolder.etPicCheckCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mLoginAccountPicVerifyCodeListener != null) {
                        mLoginAccountPicVerifyCodeListener.accountPicVerifyCodeAfterTextChanged(s);
                    }
                }
            });

            mHolder.etPicCheckCode.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mLoginAccountPicVerifyCodeListener != null) {
                        mLoginAccountPicVerifyCodeListener.accountPicVerifyCodeOnFocusChange(hasFocus);
                    }
                }
            });

        } else if (2 == source) {
            // Same wiring as source 1, but with the phone label string and the phone listener; the
            // hint string is the same for both sources.
            mHolder.tvTag.setText(mContext.getString(R.string.logon_verifycode_phone));
            mHolder.etPicCheckCode.setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.imgDeletePicCheckCode.setOperEditText(mHolder.etPicCheckCode);

            mHolder.etPicCheckCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mLoginPhonePicVerifyCodeListener != null) {
                        mLoginPhonePicVerifyCodeListener.phonePicVerifyCodeAfterTextChanged(s);
                    }
                }
            });

            mHolder.etPicCheckCode.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mLoginPhonePicVerifyCodeListener != null) {
                        mLoginPhonePicVerifyCodeListener.phonePicVerifyCodeOnFocusChange(hasFocus);
                    }
                }
            });

        }
    }

    /**
     * 设置验证码的值
     * @param picVerifyCode
     */
    public void setPicVerifyCodeText(String picVerifyCode) {
        // setText runs the attached TextWatcher, so the configured listener's afterTextChanged
        // also sees text set this way.
        mHolder.etPicCheckCode.setText(picVerifyCode);
    }

    /**
     * 获取验证码的值
     * @return
     */
    public String getPicVerifyCodeText() {
        // Trims leading and trailing whitespace without changing the input: " ab12 " returns
        // "ab12", and an all-space input returns an empty string.
        return mHolder.etPicCheckCode.getText().toString().trim();
    }

    /**
     * 获取验证码的EditText
     * @return
     */
    public EditText getEtPicCheckCode() {return mHolder.etPicCheckCode;}

    /**
     * 获取ImageView
     * @return
     */
    public ImageView getIvPicCheckCode() {return mHolder.ivPicCheckCode;}
}
