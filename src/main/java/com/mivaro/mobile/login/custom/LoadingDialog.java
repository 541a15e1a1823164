/*
 * A loading dialog fragment shown and hidden through a Controller that owns one instance. The
 * mShowing flag keeps show and dismiss from acting twice, and onDismiss clears it however the
 * dialog closes, so the next show works.
 */
package com.mivaro.mobile.login.custom;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mivaro.mobile.login.R;

/**
 * 加载中对话框. Back closes it only while it is cancelable, and then tells the page.
 */
public class LoadingDialog extends SuningDialogFragment {

    private OnBackPressedListener mOnBackPressedListener;
    private boolean mShowing;

    @Override
    public String getName() {
        return "LoadingDialog";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.customdialog) {
            @Override
            public void onBackPressed() {
                // When not cancelable, back does nothing because the default handling is never
                // called; otherwise the fragment closes first and then the listener runs.
                if (isCancelable()) {
                    dismissAllowingStateLoss();
                    if (mOnBackPressedListener != null) {
                        mOnBackPressedListener.onBackPressed();
                    }
                }
            }
        };
        dialog.setContentView(R.layout.layout_dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also runs after a back-press close, keeping the Controller's flag in step with the
        // screen.
        mShowing = false;
        super.onDismiss(dialog);
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /** Shows one loading dialog at a time for a page. */
    public static class Controller {

        private final LoadingDialog mDialog = new LoadingDialog();

        public void setOnBackPressedListener(OnBackPressedListener listener) {
            mDialog.mOnBackPressedListener = listener;
        }

        public LoadingDialog getLoadingDialg() {
            return mDialog;
        }

        public void show(FragmentManager fragmentManager) {
            // show only commits a fragment transaction, so the flag is set first; it stops a
            // second call from adding another copy before the first attaches.
            if (!mDialog.mShowing) {
                mDialog.mShowing = true;
                mDialog.show(fragmentManager, mDialog.getName());
            }
        }

        public void dismiss() {
            if (mDialog.mShowing) {
                mDialog.mShowing = false;
                mDialog.dismissAllowingStateLoss();
            }
        }
    }
}
