/*
 * Builds and shows one confirm-style dialog fragment for the pay SDK. Callers first put title,
 * content and button labels into a Bundle through the static setters and register click listeners
 * in static fields, then call show(fm, bundle). That call removes any dialog already attached
 * under the same tag and adds a fresh one. onCreateView reads the Bundle back, hides each part
 * left empty and consumes the static listeners. The last instance shown is kept statically, so
 * dismissDialog() can close it from anywhere.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common;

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

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

/**
 * 定制对话框
 * 
 */
public class CustomDialog extends DialogFragment {

    public static final String NAME = "custom_dialog";
    /**
     * Last instance created by show(fm, bundle); dismissDialog() acts on it, and it is not cleared
     * after dismissal.
     */
    private static CustomDialog mDialog;
    /**
     * Pending listeners for the next dialog view; onCreateView reads and then clears both, so they
     * must be set before show and only ever apply to one view.
     */
    private static View.OnClickListener leftBtnListener, rightBtnListener;

    /**
     * Does nothing if no dialog was ever shown; a failure while dismissing is logged, not thrown.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * The setters only write the string keys that onCreateView reads back; the int overloads
     * resolve the resource text at call time, not when the view is built.
     */
    public static void setContent(Bundle bundle, int msgId) {
        bundle.putString("content", ResUtil.getString(msgId));
    }

    public static void setContent(Bundle bundle, String content) {
        bundle.putString("content", content);
    }

    public static void setLeftBtnListener(final View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setLeftBtnTxt(Bundle bundle, int txtId) {
        bundle.putString("leftBtnTxt", ResUtil.getString(txtId));
    }

    public static void setLeftBtnTxt(Bundle bundle, String txt) {
        bundle.putString("leftBtnTxt", txt);
    }

    /**
     * Fills all four keys in one call; an empty or null text makes onCreateView hide that part.
     */
    public static void setParams(Bundle bundle, int titleId, int leftBtnTxtId, int rightBtnTxtId, int contentId) {
        setTitle(bundle, titleId);
        setLeftBtnTxt(bundle, leftBtnTxtId);
        setRightBtnTxt(bundle, rightBtnTxtId);
        setContent(bundle, contentId);
    }

    public static void setParams(Bundle bundle, String title, String leftBtnTxt, String rightBtnTxt,
                                 String content) {
        setTitle(bundle, title);
        setLeftBtnTxt(bundle, leftBtnTxt);
        setRightBtnTxt(bundle, rightBtnTxt);
        setContent(bundle, content);
    }

    public static void setRightBtnListener(final View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static void setRightBtnTxt(Bundle bundle, int txtId) {
        bundle.putString("rightBtnTxt", ResUtil.getString(txtId));
    }

    public static void setRightBtnTxt(Bundle bundle, String txt) {
        bundle.putString("rightBtnTxt", txt);
    }

    public static void setTitle(Bundle bundle, int titleId) {
        bundle.putString("title", ResUtil.getString(titleId));
    }

    public static void setTitle(Bundle bundle, String title) {
        bundle.putString("title", title);
    }

    /**
     * 显示对话框
     *
     * @param fm 对话框所在的Fragment的依托的FragmentManager实例
     *
     * @return 对话框实例
     */
    public static CustomDialog show(FragmentManager fm, Bundle bundle) {
        FragmentTransaction ft;
        try {
            // Flushes queued transactions so the lookup below also finds a dialog whose add was
            // committed but not yet run.
            fm.executePendingTransactions();
            CustomDialog dialog = (CustomDialog) fm.findFragmentByTag(NAME);
            if (dialog != null) {
                ft = fm.beginTransaction();
            } else {
                ft = null;
            }
            // An existing dialog under the same tag is removed first, so calling show twice leaves
            // only the second dialog attached.
            if (ft != null) {
                ft.remove(dialog).commitAllowingStateLoss();
            }

            mDialog = newInstance();
            mDialog.setCancelable(true);
            mDialog.setArguments(bundle);
            mDialog.show(fm, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // If an exception is caught before mDialog is reassigned, the previous instance, or null,
        // is returned instead of a new one.
        return mDialog;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing after the host has saved its
     * state does not throw as a plain commit would.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private static CustomDialog newInstance() {
        CustomDialog frag = new CustomDialog();
        // No frame is drawn; the look comes entirely from the paysdk_dialog style.
        frag.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recharge_dialog_coustom, container, false);
        Bundle bundle = getArguments();
        String title = null;
        String content = null;
        String leftBtnTxt = null;
        String rightBtnTxt = null;
        // Keys missing from the arguments stay null and count as empty in the checks below.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
            }
            if (bundle.containsKey("leftBtnTxt")) {
                leftBtnTxt = bundle.getString("leftBtnTxt");
            }
            if (bundle.containsKey("rightBtnTxt")) {
                rightBtnTxt = bundle.getString("rightBtnTxt");
            }
        }

        // An empty title hides both the title view and its divider line.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) v.findViewById(R.id.dialog_title)).setText(title);
        } else {
            v.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            v.findViewById(R.id.dialog_line).setVisibility(View.GONE);
        }
        // Empty content leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) v.findViewById(R.id.dialog_content)).setText(content);
        }

        Button leftBtn = (Button) v.findViewById(R.id.dd_left);
        Button rightBtn = (Button) v.findViewById(R.id.dd_right);
        // With no left text only the right button remains, so it takes the single-button
        // background; the right-text branch below mirrors this.
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftBtn.setText(leftBtnTxt);
        } else {
            leftBtn.setVisibility(View.GONE);
            rightBtn.setBackgroundResource(R.drawable.rechargepaysdk_dialog_btn);
        }
        // Without a left listener the left button gets a plain dismiss handler but is hidden
        // whatever its text; e.g. left text "Cancel" with no listener shows only the right button,
        // which keeps its two-button background.
        if (leftBtnListener != null) {
            leftBtn.setOnClickListener(leftBtnListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
            leftBtn.setVisibility(View.GONE);
        }
        // Cleared here, so a recreated view or the next dialog gets the default handlers unless
        // listeners are set again.
        leftBtnListener = null;
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightBtn.setText(rightBtnTxt);
        } else {
            rightBtn.setVisibility(View.GONE);
            leftBtn.setBackgroundResource(R.drawable.rechargepaysdk_dialog_btn);
        }
        // Unlike the left button, a missing right listener keeps the button visible and makes it
        // only close the dialog.
        if (rightBtnListener != null) {
            rightBtn.setOnClickListener(rightBtnListener);
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        rightBtnListener = null;

        return v;
    }
}
