/*
 * Shows one styled hint dialog with an optional title, content text and up to two buttons. Callers
 * fill a Bundle through the static setters or showMyHintDialog and store button listeners in
 * static fields, then call show. show removes any earlier dialog under the same tag and adds a new
 * instance. When that view is created, setDialogStyle reads the Bundle, sets up the title and
 * buttons, and clears the stored listeners, so listeners must be set before each show and apply
 * only to the next view built.
 */
package com.mivaro.mobile.epa.advancedauth.View;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.LogUtils;

/**
 * 信息提示窗统一风格
 */
public class MyHintDialog extends DialogFragment {

    /**
     * Most recent instance created by show; dismissDialog acts on it.
     */
    private static MyHintDialog mDialog;
    private static final String NAME = "my_hint_dialog";
    /**
     * View references from the current dialog's layout, assigned in setDialogStyle and cleared in
     * onDestroyView.
     */
    private static TextView title;
    private static Button leftBtn;
    private static Button rightBtn;

    /**
     * Pending click handlers, read and reset to null when the next dialog view is built; a null
     * handler means the button only dismisses the dialog.
     */
    private static View.OnClickListener leftBtnListener;
    private static View.OnClickListener rightBtnListener;

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The Bundle keys written by these setters must match the keys read in setDialogStyle.
     */
    public static void setContent(Bundle mBundle, String content) {
        mBundle.putString("content", content);
    }

    public static void setTitleImage(Bundle mBundle, int id) {
        mBundle.putInt("titleImage", id);
    }

    public static void setLeftBtnTxt(Bundle mBundle, String leftbtn) {
        mBundle.putString("leftBtnTxt", leftbtn);
    }

    public static void setRightBtnTxt(Bundle mBundle, String rightbtn) {
        mBundle.putString("rightBtnTxt", rightbtn);
    }

    public static void setTitle(Bundle mBundle, String rightbtn) {
        mBundle.putString("title", rightbtn);
    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;

    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    /**
     * Replaces any dialog already added under NAME with a new one built from mBundle; errors while
     * flushing or removing are only logged, so the new dialog is still added.
     */
    public static MyHintDialog show(android.app.FragmentManager fragmentManager, Bundle mBundle, boolean isCancleAble) {
        try {
            // Queued transactions are flushed so a pending add is found and removed below.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        try {
            MyHintDialog oldFragment = (MyHintDialog) fragmentManager.findFragmentByTag(NAME);
            FragmentTransaction ft = null;
            if (oldFragment != null) {
                ft = fragmentManager.beginTransaction();
            }
            if (ft != null) {
                ft.remove(oldFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        mDialog = newInstance();
        mDialog.setArguments(mBundle);
        mDialog.show(fragmentManager, NAME);
        mDialog.setCancelable(isCancleAble);
        return mDialog;
    }

    /**
     * Commits with state loss allowed, so showing after the host has saved its state does not
     * throw; an IllegalStateException from the transaction is logged instead of propagating.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Frameless style with the module's dialog theme.
     */
    private static MyHintDialog newInstance() {
        MyHintDialog dialog = new MyHintDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.advanced_auth_dialog);
        return dialog;
    }

    /**
     * Drops the static view references so they do not outlive this dialog's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        title = null;
        leftBtn = null;
        rightBtn = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.auth_dialog_myhint, container, false);
        setDialogStyle(v);
        return v;
    }

    /**
     * Expects the arguments set by show. A missing or empty title or button text hides that view,
     * while empty content leaves the layout's own text.
     */
    private void setDialogStyle(View v) {
        Bundle bundle = this.getArguments();
        String content = bundle.getString("content");
        String leftBtnTxt = bundle.getString("leftBtnTxt");
        String rightBtnTxt = bundle.getString("rightBtnTxt");
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(content)) {
            TextView contentText = (TextView) v.findViewById(R.id.dialog_myhint_content);
            contentText.setText(content);
        }
        leftBtn = (Button) v.findViewById(R.id.dialog_leftbtn);
        rightBtn = (Button) v.findViewById(R.id.dialog_rightbtn);
        MyHintDialog.title = (TextView) v.findViewById(R.id.dialog_myhint_title);
        if (!TextUtils.isEmpty(title)) {
            MyHintDialog.title.setText(title);
            MyHintDialog.title.setVisibility(View.VISIBLE);
        } else {
            MyHintDialog.title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftBtn.setText(leftBtnTxt);
            leftBtn.setVisibility(View.VISIBLE);
        } else {
            leftBtn.setVisibility(View.GONE);
        }
        // Without a stored handler the button falls back to dismissing the dialog.
        if (leftBtnListener != null) {
            leftBtn.setOnClickListener(leftBtnListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog.dismissDialog();
                }
            });
        }
        // Cleared so a later dialog does not reuse this handler.
        leftBtnListener = null;
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightBtn.setText(rightBtnTxt);
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        // A lone visible button gets the single-button background: with left text null and right
        // text "OK", only the right button shows and it gets that drawable; when both are visible,
        // the layout's own backgrounds stay.
        if (leftBtn.getVisibility() == View.GONE) {
            rightBtn.setBackgroundResource(R.drawable.advanced_auth_dialog_btn);
        } else {
            if (rightBtn.getVisibility() == View.GONE) {
                leftBtn.setBackgroundResource(R.drawable.advanced_auth_dialog_btn);
            }
        }
        if (rightBtnListener != null) {
            rightBtn.setOnClickListener(rightBtnListener);
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog.dismissDialog();
                }
            });
        }
        rightBtnListener = null;
    }

    /**
     * Cancellable, untitled variant.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt,
            View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, android.app.FragmentManager fragmentManager) {
        showMyHintDialog(content, leftBtnTxt, rightBtnTxt, leftBtnListener, rightBtnListener, fragmentManager, true, null);
    }
    
    /**
     * Untitled variant with the caller's cancelability.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt,
            View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, android.app.FragmentManager fragmentManager,boolean isCancleAble) {
        showMyHintDialog(content, leftBtnTxt, rightBtnTxt, leftBtnListener, rightBtnListener, fragmentManager, isCancleAble, null);
    }

    /**
     * Listeners are stored before show so that onCreateView finds them when the view is built.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt,
            View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, android.app.FragmentManager fragmentManager,boolean isCancleAble,String title) {
        Bundle mBundle = new Bundle();
        setRightBtnTxt(mBundle, rightBtnTxt);
        setLeftBtnTxt(mBundle, leftBtnTxt);
        setContent(mBundle, content);
        setRightBtnListener(rightBtnListener);
        setLeftBtnListener(leftBtnListener);
        setTitle(mBundle, title);
        show(fragmentManager, mBundle, isCancleAble);
    }
}
