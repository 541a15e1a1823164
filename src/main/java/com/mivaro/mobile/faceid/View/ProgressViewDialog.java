/*
 * Keeps one shared progress overlay: a full-screen LinearLayout holding the inflated progress
 * layout, added straight to an activity's WindowManager rather than to its view tree.
 * showProgressDialog removes any overlay already shown, binds to the new activity through init and
 * adds the view. Dismissal removes it from the window, and reset() drops every reference,
 * including the activity. Because the overlay window is not focusable, the host activity must
 * forward back key presses to onKeyDown.
 */
package com.mivaro.mobile.faceid.View;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.faceid.R;

public class ProgressViewDialog {

    private static ProgressViewDialog mInstance = null;
    /**
     * When true, taps and the back key do not dismiss the overlay; init and reset set it back to
     * false, so setCannotDissmis must be called after each show.
     */
    private boolean isBack = false;

    private Activity mActivity;

    private LinearLayout mLayout;
    private ViewGroup mFragmentView;
    private View mErrorView;
    private View mProgressViewDialog;

    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ProgressViewDialog getInstance() {
        if (null == mInstance) {
            mInstance = new ProgressViewDialog();

        }
        return mInstance;
    }

    public void dismissErrorLayout() {
        if (mFragmentView != null && mLayout != null && mErrorView != null) {
            mFragmentView.removeView(mLayout);
            mLayout = null;
            reset();

        }
    }

    public void dismissProgressDialog() {
        if (mLayout != null && mProgressViewDialog != null && mActivity != null) {
            try {
                // Exceptions, such as when the layout was never added because the activity was
                // finishing, are ignored and state is reset anyway.
                mActivity.getWindowManager().removeView(mLayout);
            } catch (Exception e) {
            }
            reset();
        }

    }

    /**
     * Activity onKeyDown 调用的方法
     *
     * @param keyCode
     * @param event   此参数可释空
     * @return 返回false 表示返回键已被处理，调用者应终止事件传递或者return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when the back key was consumed, either blocked while not dismissable or
        // used to close the progress overlay; every other case returns true so the caller handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁用dissmis 时拦截返回键
            if (isBack && mActivity != null) {
                return false;

            }

            if (mLayout != null && mProgressViewDialog != null) {
                try {
                    mActivity.getWindowManager().removeView(mLayout);
                } catch (Exception e) {
                }
                reset();
                return false;
            }

            if (mLayout != null && mErrorView != null) {
                dismissErrorLayout();
            }
        }
        return true;
    }

    /**
     * 展示一个Process 的dialog
     *
     * @param activity
     */
    public void showProgressDialog(Activity activity) {
        showProgressDialog(activity, -1);
    }

    /**
     * 展示一个带提示的Process
     *
     * @param activity
     * @param titleResId -1 默认 -2 remove textview
     */
    public void showProgressDialog(Activity activity, int titleResId) {
        // Only one overlay at a time: the previous one is removed from its window before
        // rebinding.
        if (mLayout != null) {
            dismissProgressDialog();

        }
        if (activity != null) {
            init(activity);

            addProgressDialog(activity, titleResId);
        }
    }

    public void setCannotDissmis() {
        isBack = true;
    }

    private void addProgressDialog(Activity activity, int titleResId) {

        if (mActivity != null) {
            mProgressViewDialog = mActivity.getLayoutInflater()
                    .inflate(R.layout.face_id_dialog_progress, null);
            TextView txt = (TextView) mProgressViewDialog
                    .findViewById(R.id.progress_txt);
            // -1 keeps the layout's own text, -2 hides the text view, and any other value is
            // loaded as a string resource ID.
            if (titleResId != -1) {
                if (titleResId == -2) {
                    txt.setVisibility(View.GONE);
                } else {
                    txt.setText(activity.getString(titleResId));
                }
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mProgressViewDialog.setLayoutParams(layoutParams);
            mLayout.addView(mProgressViewDialog);
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Nothing is added for a finishing activity, but the fields stay set until a dismiss
            // or reset.
            if (!mActivity.isFinishing()) {
                try {
                    mActivity.getWindowManager().addView(mLayout, windowParams);
                } catch (Exception e) {
                    Log.e("epa", e.getMessage());
                }
            }
            mLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!isBack) {
                        dismissProgressDialog();
                    }
                }
            });

        }
    }

    private void init(Activity activity) {
        reset();
        mActivity = activity;
        mLayout = new LinearLayout(mActivity.getApplicationContext());
        isBack = false;
    }

    /**
     * Nulls the activity and views so nothing keeps the activity alive after dismissal; callers
     * remove the layout from its parent before calling this.
     */
    private void reset() {
        mActivity = null;
        mProgressViewDialog = null;
        mErrorView = null;
        isBack = false;
        mLayout = null;
    }

}
