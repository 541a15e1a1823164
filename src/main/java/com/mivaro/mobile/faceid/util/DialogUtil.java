/*
 * Shows a single-button alert on the given activity and finishes that activity when the button is
 * pressed; onDestory dismisses an alert still on screen and drops the reference, so it belongs in
 * the activity's destroy step.
 */
package com.mivaro.mobile.faceid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message that ends the scan: its button closes the screen.
 */
public class DialogUtil {

    private final Activity activity;
    private AlertDialog dialog;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(String message) {
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // call does nothing then.
        if (activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back cannot close it and the button is the only way out, which always
        // ends the activity.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(message)
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                }).show();
    }

    public void onDestory() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
