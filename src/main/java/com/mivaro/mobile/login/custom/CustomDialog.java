/*
 * A dialog fragment set up through its Builder, which writes straight into the fields of one
 * instance and hands back that same instance from create. onCreateDialog reads the fields only
 * when the dialog is built, inflating dialog_custom and wiring each button through setButton. A
 * button with empty text is hidden, and a click on a shown button dismisses the dialog before
 * calling its listener.
 */
package com.mivaro.mobile.login.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

/**
 * 通用对话框: optional title, a message, and one or two buttons. A button click runs its listener
 * (if any) and closes the dialog.
 */
public class CustomDialog extends SuningDialogFragment {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private int mLeftBgColorRes;
    private int mRightBgColorRes;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;
    private boolean mSingleBtn;

    @Override
    public String getName() {
        return "CustomDialog";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.customdialog);
        dialog.setContentView(R.layout.dialog_custom);
        TextView title = (TextView) dialog.findViewById(R.id.tv_cdialog_title);
        title.setText(mTitle);
        // An empty or null title hides the title view, leaving the message at the top.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tv_cdialog_content)).setText(mMessage);
        // One-button mode wins over left text: setSingleBtn(true) hides the left button even with
        // text, and empty left text gives one button by itself. Example: left "取消" and right "确定"
        // without setSingleBtn show both buttons and the divider; right text alone shows only the
        // right button and hides the divider.
        boolean single = mSingleBtn || TextUtils.isEmpty(mLeftText);
        setButton((Button) dialog.findViewById(R.id.btn_cdialog_left), single ? null : mLeftText, mLeftBgColorRes, mLeftListener);
        setButton((Button) dialog.findViewById(R.id.btn_cdialog_right), mRightText, mRightBgColorRes, mRightListener);
        dialog.findViewById(R.id.view_cdialog_btn_divider).setVisibility(single ? View.GONE : View.VISIBLE);
        return dialog;
    }

    private void setButton(Button button, CharSequence text, int bgColorRes, final View.OnClickListener listener) {
        // Returns before a click listener is attached, so a hidden button has no click handling.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // Zero means no resource was given, so the layout's own background stays.
        if (bgColorRes != 0) {
            button.setBackgroundResource(bgColorRes);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw when the activity state is already
                // saved; dismissing before the listener means the close is requested even if the
                // listener throws.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static class Builder {

        private final CustomDialog mDialog = new CustomDialog();

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            return setLeftButton(text, 0, listener);
        }

        public Builder setLeftButton(CharSequence text, int bgColorRes, View.OnClickListener listener) {
            mDialog.mLeftText = text;
            mDialog.mLeftBgColorRes = bgColorRes;
            mDialog.mLeftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            return setRightButton(text, 0, listener);
        }

        public Builder setRightButton(CharSequence text, int bgColorRes, View.OnClickListener listener) {
            mDialog.mRightText = text;
            mDialog.mRightBgColorRes = bgColorRes;
            mDialog.mRightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setSingleBtn(boolean singleBtn) {
            mDialog.mSingleBtn = singleBtn;
            return this;
        }

        /**
         * Returns the same fragment on every call, so setter calls made after create still change
         * it.
         */
        public SuningDialogFragment create() {
            return mDialog;
        }
    }
}
