/*
 * Shows a confirm dialog with an optional title, content and button text, all held in static
 * fields that setParams fills before show is called. show removes any fragment already tagged
 * NAME, then adds the shared static instance. onCreateView reads the static fields when the view
 * is built. dismissDialog closes the dialog and clears the title, content, button text and
 * listener, so the params must be set again before the next show. Without a custom listener, the
 * confirm button simply calls dismissDialog.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * 封装成单例的dialog，可以全局调用
 * 可设置标题、内容和确认按钮的文字 标题可以不设置 确认按钮的点击事件可修改
 */
public class ConfirmInfoDialog extends DialogFragment {

    public static final String NAME = "confirm_dialog";
    public static String mTitle;
    public static String mConfirm;
    public static String mContent;

    private static View.OnClickListener mListener;
    private static ConfirmInfoDialog mDialog;

    public static void setParams(String title, String confirm, String content) {
        mTitle = title;
        mConfirm = confirm;
        mContent = content;
    }

    /**
     * Leaves the title null, which hides the title view.
     */
    public static void setParams(String confirm, String content) {
        setParams(null, confirm, content);
    }

    public static void setConfirmListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Clears the params even when no dialog is held.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        mTitle = null;
        mContent = null;
        mConfirm = null;
        mListener = null;
    }

    public static ConfirmInfoDialog show(FragmentManager fragmentManager) {
        // A dialog already added under the same tag is removed before showing. An
        // IllegalStateException from running pending transactions is ignored, and the show still
        // goes ahead.
        ConfirmInfoDialog dialog = (ConfirmInfoDialog) fragmentManager.findFragmentByTag(NAME);
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction transaction = null;
            if (null != dialog) {
                transaction = fragmentManager.beginTransaction();
            }
            if (null != transaction) {
                transaction.remove(dialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }
        // getInstance reuses mDialog when one is held and creates a new instance only when it is
        // null.
        mDialog = getInstance();
        // Back presses and outside taps will not close the dialog; the confirm button and
        // dismissDialog are the ways out.
        mDialog.setCancelable(false);
        mDialog.show(fragmentManager, NAME);
        return mDialog;
    }

    /**
     * Commits with state loss allowed, so showing after the activity has saved its state does not
     * throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private static ConfirmInfoDialog getInstance() {
        if (mDialog == null) {
            mDialog = new ConfirmInfoDialog();
            mDialog.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
        }

        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Points mDialog at the instance whose view is actually being built.
        mDialog = this;
        View v = inflater.inflate(R.layout.pay_kernel_dialog_confirm, container, false);
        TextView title = (TextView) v.findViewById(R.id.dialog_title);
        TextView content = (TextView) v.findViewById(R.id.dialog_content);
        Button confirm = (Button) v.findViewById(R.id.dialog_confirm);

        if (mTitle != null) {
            title.setText(mTitle);
        } else {
            // Uses INVISIBLE rather than GONE, so the title still takes up its space in the
            // layout.
            title.setVisibility(View.INVISIBLE);
        }

        if (mContent != null) {
            content.setText(mContent);
        }

        if (mConfirm != null) {
            confirm.setText(mConfirm);
        }

        // A custom listener replaces the default one, so it must call dismissDialog itself if the
        // dialog should close.
        if (mListener != null) {
            confirm.setOnClickListener(mListener);
        } else {
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        return v;

    }
}
