/*
 * Shows a loading dialog with a rotating image and an optional message, keeping at most one under
 * the tag NAME. Static show calls checkOld to remove any earlier fragment with that tag, then
 * creates a new instance with the message in its arguments and adds it. onCreateView starts the
 * rotation and applies the message. dismissDialog dismisses the stored instance and clears it.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.LogUtils;

/**
 * @Description: 加载中自定义dialog
 */
public class ProgressBarDialog extends DialogFragment {
    
    private static final String NAME = "progress_dialog";
    private static final String CONTENT = "dialog_progress_content";
    /**
     * Instance from the last show; null after dismissDialog.
     */
    private static ProgressBarDialog mDialog;
    
    /**
     * Clearing mDialog makes repeated calls no-ops; errors while dismissing are ignored.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismissAllowingStateLoss();
                mDialog = null;
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * An empty message leaves the layout's default text.
     */
    public static ProgressBarDialog show(android.app.FragmentManager fragmentManager) {
        return show(fragmentManager, "",true);
    }
    public static ProgressBarDialog show(android.app.FragmentManager fragmentManager, boolean isCancelable) {
        return show(fragmentManager, "", isCancelable);
    }
    
    public static ProgressBarDialog show(android.app.FragmentManager fragmentManager, String res, boolean isCancelable) {
        checkOld(fragmentManager);
        mDialog = newInstance();
        mDialog.setCancelable(isCancelable);
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT, res);
        mDialog.setArguments(bundle);
        mDialog.show(fragmentManager, NAME);
        return mDialog;
    }
    
    /**
     * Allowing state loss lets the dialog be added after the host has saved its state; an
     * IllegalStateException from the transaction is logged.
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
     * Finds a fragment already added under NAME and removes it, ignoring an IllegalStateException
     * from the flush or the commit.
     */
    private static void checkOld(android.app.FragmentManager fragmentManager) {
        try {
            // Queued transactions are flushed so a pending add is found and removed below.
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
        }
        ProgressBarDialog oldFragment = (ProgressBarDialog) fragmentManager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (null != oldFragment) {
            ft = fragmentManager.beginTransaction();
        }
        if (null != ft) {
            try {
                ft.remove(oldFragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        }
    }
    
    private static ProgressBarDialog newInstance() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.advanced_auth_dialog);
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.auth_dialog_progress, container, false);
        // One full turn about the image centre, at constant speed through the linear interpolator,
        // repeated forever at 3000 ms per turn.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        ra.setRepeatMode(Animation.RESTART);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(1000 * 3);
        v.findViewById(R.id.progress_img).setAnimation(ra);
        // Arguments may be null on an instance not created by show, so they are checked before the
        // message is read.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(CONTENT))) {
            TextView content = (TextView) v.findViewById(R.id.progress_txt);
            content.setText(getArguments().getString(CONTENT));
        } 
        return v;
    }
    
}
