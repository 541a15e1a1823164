/*
 * Builds a confirm dialog that shows the number. The positive button opens the dialler with a tel:
 * URI holding the number, the negative one just closes, and show displays the dialog.
 */
package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks before dialling a number a page offers; dialling opens the phone's dialler.
 */
public class DialNumberDialog {

    private final AlertDialog mDialog;

    public DialNumberDialog(final Activity activity, final String number) {
        mDialog = new AlertDialog.Builder(activity)
                .setMessage("拨打 " + number + " ?")
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills the number into the dialler; the user still
                        // places the call there, so no call permission is needed.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
