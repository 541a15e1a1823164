/*
 * Builds a custom view for a short Toast: a horizontal row on a translucent black background with
 * the icon followed by the message in white, centred on the screen.
 */
package com.veltara.mapkit.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast in the middle of the screen with an icon (error, success, warning) before the text.
 */
public class TipsToast {

    public static void showTips(Context context, int iconRes, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xCC000000);
        // Converts 12 dp to pixels. At density 3 that is 36 px, and the text's left gap is half of
        // it, 18 px.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        view.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad / 2, 0, 0, 0);
        view.addView(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
