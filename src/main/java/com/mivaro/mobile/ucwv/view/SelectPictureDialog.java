package com.mivaro.mobile.ucwv.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Lets the user choose where a page's picture comes from.
 */
public class SelectPictureDialog extends AlertDialog {

    public SelectPictureDialog(Context context) {
        super(context);
    }
}
