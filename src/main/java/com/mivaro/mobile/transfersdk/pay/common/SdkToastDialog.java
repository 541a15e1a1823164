/*
 * A frameless dialog fragment that the user cannot cancel: it shows a message and closes itself
 * after a delay. show puts msg and time into the arguments, keeps the listener in a field, and
 * adds the fragment with a commit that tolerates state loss. onStart schedules the dismissal on a
 * main-thread Handler, and onDestroyView clears that Handler so a view torn down early does not
 * run the callback.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

/**
 * 定时提示框：显示一段提示，到时自动关闭并回调 timeEnd（如"需安装数字证书"后进入证书安装）
 */
public class SdkToastDialog extends DialogFragment {

    public interface TimeEndListener {
        void timeEnd();
    }

    private static final String NAME = "sdk_toast_dialog";
    private TimeEndListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SdkToastDialog show(FragmentManager fm, String msg, long time, TimeEndListener listener) {
        SdkToastDialog dialog = new SdkToastDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putLong("time", time);
        dialog.setArguments(bundle);
        // The listener lives only in this field, not in the arguments, so a fragment the framework
        // recreates has no listener and only dismisses itself.
        dialog.listener = listener;
        dialog.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
        dialog.setCancelable(false);
        // commitAllowingStateLoss lets show run even after the host has saved its state; the cost
        // is that the dialog may not come back on restore.
        fm.beginTransaction().add(dialog, NAME).commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        int pad = ResUtil.dip2px(getActivity(), 20);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setTextColor(0xFF333333);
        text.setText(getArguments().getString("msg"));
        return text;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The delay is the time argument in milliseconds; for example, 2000 closes the dialog two
        // seconds after onStart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.timeEnd();
                    // Clearing the listener makes timeEnd fire at most once, even if this runnable
                    // runs again.
                    listener = null;
                }
            }
        }, getArguments().getLong("time"));
    }

    @Override
    public void onDestroyView() {
        // Removes the pending dismissal and callback so they cannot run against a view that has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
