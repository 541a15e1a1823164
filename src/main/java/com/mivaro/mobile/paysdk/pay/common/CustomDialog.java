/*
 * Shows at most one SDK dialog at a time under the tag NAME. Callers fill a Bundle with the static
 * setters, register click listeners in static fields, and then call show. onCreate moves those
 * listeners into the new instance and clears the statics, so listeners must be set before each
 * show and apply only to the next dialog created. Buttons with no text are hidden, and a shown
 * button without a listener just dismisses. mDialog keeps the latest instance so dismissDialog can
 * close it from anywhere.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * SDK 通用对话框：标题、内容、左右两个按钮，参数放在 Bundle 里，按钮监听为静态，每次 show 后清空
 */
public class CustomDialog extends DialogFragment {

    public static final String NAME = "custom_dialog";
    /**
     * Only the instance from the most recent show; dismissDialog acts on this one.
     */
    private static CustomDialog mDialog;
    private static View.OnClickListener leftBtnListener, rightBtnListener;

    public static void dismissDialog() {
        if (mDialog != null) {
            try {
                // Dismissing with state loss allowed also works after the host has saved its
                // state; any exception is logged, not thrown.
                mDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    public static void setContent(Bundle bundle, int msgId) {
        bundle.putCharSequence("content", ResUtil.getString(msgId));
    }

    public static void setContent(Bundle bundle, CharSequence content) {
        bundle.putCharSequence("content", content);
    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setLeftBtnTxt(Bundle bundle, int txtId) {
        bundle.putString("leftBtnTxt", ResUtil.getString(txtId));
    }

    public static void setLeftBtnTxt(Bundle bundle, String txt) {
        bundle.putString("leftBtnTxt", txt);
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static void setRightBtnTxt(Bundle bundle, int txtId) {
        bundle.putString("rightBtnTxt", ResUtil.getString(txtId));
    }

    public static void setRightBtnTxt(Bundle bundle, String txt) {
        bundle.putString("rightBtnTxt", txt);
    }

    /** 替换同名的旧对话框；Bundle 里 isCancelable 为 false 时不可取消 */
    public static CustomDialog show(FragmentManager fm, Bundle bundle) {
        try {
            // Running pending transactions first lets a dialog added by an earlier
            // commitAllowingStateLoss be found by tag and removed, so two dialogs do not stack.
            fm.executePendingTransactions();
            CustomDialog old = (CustomDialog) fm.findFragmentByTag(NAME);
            if (old != null) {
                fm.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            mDialog = new CustomDialog();
            mDialog.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
            // When the isCancelable key is absent, the dialog is cancelable.
            mDialog.setCancelable(bundle.getBoolean("isCancelable", true));
            mDialog.setArguments(bundle);
            mDialog.show(fm, NAME);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // If an exception occurs, it is logged and whatever mDialog holds at that point is
        // returned.
        return mDialog;
    }

    /**
     * Commits with commitAllowingStateLoss instead of DialogFragment's default commit, so showing
     * after the host saved its state does not throw IllegalStateException.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private View.OnClickListener leftListener, rightListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics are cleared here. A dialog recreated later, for example after a
        // configuration change, therefore finds them null, and its buttons fall back to dismiss.
        leftListener = leftBtnListener;
        rightListener = rightBtnListener;
        leftBtnListener = null;
        rightBtnListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paysdk_dialog_custom, container, false);
        // With no arguments, the empty bundle hides the title and both buttons.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        String title = bundle.getString("title");
        CharSequence content = bundle.getCharSequence("content");
        String leftBtnTxt = bundle.getString("leftBtnTxt");
        String rightBtnTxt = bundle.getString("rightBtnTxt");
        TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) v.findViewById(R.id.dialog_content)).setText(content);
        }
        Button leftBtn = (Button) v.findViewById(R.id.dd_left);
        Button rightBtn = (Button) v.findViewById(R.id.dd_right);
        // Default action for a button that was given text but no listener.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        };
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftBtn.setText(leftBtnTxt);
            leftBtn.setOnClickListener(leftListener != null ? leftListener : dismiss);
        } else {
            leftBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightBtn.setText(rightBtnTxt);
            rightBtn.setOnClickListener(rightListener != null ? rightListener : dismiss);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        return v;
    }
}
