/*
 * Builds a 44dp-high login row from the account_view layout, with a label, an auto-complete text
 * field, a plain phone field, a delete image and a choose-account area. setAccountViewUi turns
 * that row into one of three modes. Mode 1 is account entry and mode 2 is phone entry; both use
 * the auto-complete field and wire its clicks, layout passes, text and focus events to a listener.
 * Mode 3 shows the plain phone field with no callbacks. The constructors must inflate and then run
 * initView before any other method, because every public method reads the views cached in mHolder.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomAccountView extends LinearLayout {
    private static final String TAG = CustomAccountView.class.getSimpleName();
    /**
     * Filled by initView, so it stays null until a constructor has inflated the layout; every
     * public method dereferences it without a check.
     */
    private ViewHolder mHolder;
    private int source;
    private Context mContext;
    /**
     * Read only at event time inside the callbacks, so a listener may be set before or after
     * setAccountViewUi; a null listener makes that event a no-op.
     */
    private LoginAccountListener mLoginAccountListener;
    private LoginPhoneListener mLoginPhoneListener;

    public void setLoginAccountListener(LoginAccountListener listener) {
        this.mLoginAccountListener = listener;
    }
    public void setLoginPhoneListener(LoginPhoneListener listener) {
        this.mLoginPhoneListener = listener;
    }

    public CustomAccountView(Context context) {
        super(context);
        mContext = context;
        // Full width and a fixed height of 44dp converted to pixels by DimenUtils.dip2px, so the
        // row height does not come from the inflated layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        // The layout is inflated with no root, so its top element's own layout_width and
        // layout_height are not applied; the params built above decide its size here.
        addView(View.inflate(context, R.layout.account_view, null),
                layoutParams);
        // Must follow addView: findViewById searches this view's children, so before the layout is
        // attached each lookup would return null.
        initView();
    }

    public CustomAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        addView(View.inflate(context, R.layout.account_view, null),
                layoutParams);
        initView();
    }

    /**
     * This two-argument form is the one the framework calls when the view is declared in an XML
     * layout; all three constructors do the same inflate-then-initView sequence.
     */
    public CustomAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dip2px(mContext,
                        44.0F));
        addView(View.inflate(context, R.layout.account_view, null),
                layoutParams);
        initView();
    }

    /**
     * Caches the children of account_view by id; a missing id or a different widget type in that
     * layout would show up as null or a ClassCastException here.
     */
    private void initView() {
        mHolder = new ViewHolder();
        mHolder.tvTag = (TextView) findViewById(R.id.textView);
        mHolder.actvAccount = (AutoCompleteTextView) findViewById(R.id.account);
        mHolder.etPhone = (EditText) findViewById(R.id.phone);
        mHolder.imgDeleteAccount = (DelImgView) findViewById(R.id.img_delete_account);
        mHolder.llChooseAccount = (LinearLayout) findViewById(R.id.choose_account);
        mHolder.ivChooseAccount = (ImageView) findViewById(R.id.iv_choose_account);
    }

    /**
     * Values other than 1, 2 and 3 change nothing. The listeners added below accumulate on the
     * views, so each further call with 1 or 2 registers another copy of each callback.
     */
    public void setAccountViewUi(int source) {
        if (source == 1) {
            mHolder.tvTag.setText(mContext.getString(R.string.logon_account));
            mHolder.actvAccount.setHint(mContext.getString(R.string.logon_account_hint));
            mHolder.actvAccount.setVisibility(VISIBLE);
            // Only one input field is visible at a time; mode 3 reverses this pair.
            mHolder.etPhone.setVisibility(GONE);
            // Points the delete image at the auto-complete field; mode 3 points it at the phone
            // field instead.
            mHolder.imgDeleteAccount.setOperEditText(mHolder.actvAccount);
            mHolder.llChooseAccount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoginAccountListener != null) {
                        mLoginAccountListener.accountChoose();
                    }
                }
            });
            // Global layout callbacks are never removed here, so accountGlobalLayout runs on every
            // layout pass of the tree, not just the first.
            mHolder.actvAccount.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mLoginAccountListener != null) {
                                mLoginAccountListener.accountGlobalLayout();
                            }
                        }
                    });
            // Only afterTextChanged forwards anything, and it passes the live Editable, so a
            // listener that edits it changes the field and triggers this watcher again.
            mHolder.actvAccount.addTextChangedListener(new TextWatcher() {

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
                    if (mLoginAccountListener != null) {
                        mLoginAccountListener.accountAfterTextChanged(s);
                    }
                }
            });

            mHolder.actvAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mLoginAccountListener != null) {
                        mLoginAccountListener.accountOnFocusChange(hasFocus);
                    }
                }
            });
            // Shares the view tree observer with the field above, so on a layout pass both
            // accountGlobalLayout and accountGlobalLayoutChoose are called.
            mHolder.ivChooseAccount.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mLoginAccountListener != null) {
                                mLoginAccountListener.accountGlobalLayoutChoose();
                            }
                        }
                    });
        } else if (source == 2) {
            // Phone mode reuses the auto-complete field, so getAccountText and setAccountText also
            // serve for the phone number here.
            mHolder.tvTag.setText(mContext.getString(R.string.union_logon_phonenumber));
            mHolder.actvAccount.setHint(mContext.getString(R.string.logon_phone_hint));
            // setFilters replaces any existing input filters with a single length cap, so typing
            // or setting text stops at 11 characters; mode 1 adds no such cap.
            mHolder.actvAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            mHolder.actvAccount.setVisibility(VISIBLE);
            mHolder.etPhone.setVisibility(GONE);
            mHolder.imgDeleteAccount.setOperEditText(mHolder.actvAccount);
            mHolder.llChooseAccount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoginPhoneListener != null) {
                        mLoginPhoneListener.phoneChoose();
                    }
                }
            });
            mHolder.actvAccount.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mLoginPhoneListener != null) {
                                mLoginPhoneListener.phoneGlobalLayout();
                            }
                        }
                    });
            mHolder.actvAccount.addTextChangedListener(new TextWatcher() {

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
                    if (mLoginPhoneListener != null) {
                        mLoginPhoneListener.phoneAfterTextChanged(s);
                    }
                }
            });

            mHolder.actvAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mLoginPhoneListener != null) {
                        mLoginPhoneListener.phoneOnFocusChange(hasFocus);
                    }
                }
            });
            mHolder.ivChooseAccount.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mLoginPhoneListener != null) {
                                mLoginPhoneListener.phoneGlobalLayoutChoose();
                            }
                        }
                    });
        } else if (source == 3) {
            // Registration mode registers no callbacks and no click on the choose area, so neither
            // listener is called in this mode.
            mHolder.tvTag.setText(mContext.getString(R.string.register_phonenumber));
            mHolder.etPhone.setHint(mContext.getString(R.string.union_logon_phonenumber_hint));
            mHolder.actvAccount.setVisibility(GONE);
            mHolder.etPhone.setVisibility(VISIBLE);
            // Points the delete image at the plain phone field; after this, setPhoneText is the
            // setter that updates the visible field.
            mHolder.imgDeleteAccount.setOperEditText(mHolder.etPhone);
        }
    }

    public void setAccountText(String account) {
        mHolder.actvAccount.setText(account);
    }

    /**
     * Strips leading and trailing whitespace, so "  abc " returns "abc"; it reads the
     * auto-complete field even in mode 3, where that field is hidden.
     */
    public String getAccountText() {
        return mHolder.actvAccount.getText().toString().trim();
    }

    public void setPhoneText(String phone) {
        mHolder.etPhone.setText(phone);
    }

    public void setChooseAccountLayoutVisibility(int visibility) {
        mHolder.llChooseAccount.setVisibility(visibility);
    }

    /**
     * hasFocus is true when the field or any descendant has focus, which differs from isFocused
     * used by the sibling views.
     */
    public boolean hasAccountFocus() {
        return mHolder.actvAccount.hasFocus();
    }

    public boolean requestActvAccountFocus() {
        return mHolder.actvAccount.requestFocus();
    }

    public AutoCompleteTextView getActvAccount() {
        return mHolder.actvAccount;
    }

    public ImageView getIvChooseAccount() {
        return mHolder.ivChooseAccount;
    }

    /**
     * Uses the trimmed length as the cursor index. For the text "abc " the cursor goes to index 3,
     * before the trailing space. For the text " abc" the index is also 3, so the cursor lands
     * before the "c", not at the end.
     */
    public void setActvAccountSelection() {
        mHolder.actvAccount.setSelection(getAccountText().length());
    }

    /**
     * Holds the child views looked up once in initView, so later calls avoid repeated findViewById
     * searches.
     */
    private class ViewHolder {
        private TextView tvTag;
        private AutoCompleteTextView actvAccount;
        private EditText etPhone;
        private DelImgView imgDeleteAccount;
        private LinearLayout llChooseAccount;
        private ImageView ivChooseAccount;
    }

    /**
     * Callbacks for mode 1, each raised from the matching event wired in setAccountViewUi;
     * LoginPhoneListener mirrors them for mode 2.
     */
    public interface LoginAccountListener {
        void accountChoose();
        void accountGlobalLayout();
        void accountAfterTextChanged(Editable s);
        void accountOnFocusChange(boolean hasFocus);
        void accountGlobalLayoutChoose();
    }

    public interface LoginPhoneListener {
        void phoneChoose();
        void phoneGlobalLayout();
        void phoneAfterTextChanged(Editable s);
        void phoneOnFocusChange(boolean hasFocus);
        void phoneGlobalLayoutChoose();
    }
}
