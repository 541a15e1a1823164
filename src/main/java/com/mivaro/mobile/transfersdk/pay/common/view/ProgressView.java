/*
 * Keeps one progress overlay at a time in a process-wide singleton. Each show call inflates the
 * dialog layout and looks up a host container in the activity window by a fixed id, which differs
 * between the two variants. It then wraps the dialog in a LinearLayout and adds the wrapper to the
 * host. isBack decides whether the overlay can be closed by a tap or by back through onKeyDown.
 * dismissProgress removes the overlay and clears every reference. The fields track only the latest
 * overlay, so each show should be followed by a dismiss before the next show.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

public class ProgressView {
    private static ProgressView mInstance;
    private LinearLayout mFLayout;

    private ViewGroup mFragmentView;
    private View mDialogView;
    private TextView mProgressText;
    /**
     * true keeps the overlay up on taps and back presses; false lets either close it. The int and
     * String show overloads default to true.
     */
    private boolean isBack=false;

    private ProgressView() {
    }

    public static synchronized ProgressView getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressView();
        }
        return mInstance;
    }

    public void showProgressView(Activity act, int id, boolean isBack) {
        showProgressView(act, ResUtil.getString(id), isBack);
    }

    public void showProgressView(Activity act, int id) {
        showProgressView(act, ResUtil.getString(id), true);
    }

    public void showProgressView(Activity act, String str) {
        showProgressView(act, str, true);
    }

    public void showDilaogProgressView(Activity act, String str){
        dialogProgressView(act,str,true);
    }


    public void showProgressView(Activity act, String str, boolean isBack) {
        mDialogView = act.getLayoutInflater().inflate(R.layout.transfer_dialog_progress, null);
        mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
        Window window = act.getWindow();
        // If the window has no view with this id, mFragmentView is null, and the overlay is built
        // but never attached.
        mFragmentView = (ViewGroup) window.findViewById(R.id.layout_base);
        this.isBack=isBack;
        mFLayout = new LinearLayout(act);
        if (!TextUtils.isEmpty(str)) {
            mProgressText.setText(str);
        }
        init();
    }

    public void dialogProgressView(Activity act, String str, boolean isBack) {
        mDialogView = act.getLayoutInflater().inflate(R.layout.transfer_dialog_progress, null);
        mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
        Window window = act.getWindow();
        mFragmentView = (ViewGroup) window.findViewById(R.id.skd2_base_content);
        this.isBack=isBack;
        mFLayout = new LinearLayout(act);
        if (!TextUtils.isEmpty(str)) {
            mProgressText.setText(str);
        }
        init();
    }




    private void init() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        // When the host exists, the params passed to addView in addDialogContentView replace
        // these.
        mFLayout.setLayoutParams(param);
        mFLayout.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
        layoutParams.gravity = Gravity.CENTER;
        // setMargins takes pixels, so these side margins do not scale with screen density.
        layoutParams.setMargins(20, 0, 20, 0);

        mFLayout.addView(mDialogView, layoutParams);
        addDialogContentView();
    }

    private void addDialogContentView() {
        if (mFragmentView != null) {
            mFragmentView.addView(mFLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
        mFLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap closes the overlay only when it is not blocking.
                if (!isBack) {
                    dismissProgress();
                }
            }
        });
    }


    public void dismissProgress() {
        if (mFragmentView != null && mFLayout != null) {
            mFragmentView.removeView(mFLayout);
        }
        reset();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Return values, traced: any key other than back gives true, and back with isBack true
        // gives false. Back with isBack false closes the overlay and gives false when the host and
        // both views exist; otherwise it gives true. After a dismissal, reset has cleared every
        // field, so back then gives true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBack) {
                if (mFragmentView != null) {
                    if (mDialogView != null && mFLayout != null) {
                        dismissProgress();
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private void reset(){
        // Setting isBack to false and nulling the views is what makes a later back press return
        // true and a second dismissProgress do nothing.
        isBack=false;
        mDialogView=null;
        mFragmentView=null;
        mFLayout=null;
    }
}
