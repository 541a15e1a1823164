package com.mivaro.mobile.login.custom.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.login.R;

/**
 * 自定义Toast: the message on the SDK's own rounded background.
 */
public class SuningToast {

    private final Toast mToast;

    private SuningToast(Context context, CharSequence text, int durationMs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_suning_toast, null);
        ((TextView) view.findViewById(R.id.tv_suning_toast)).setText(text);
        mToast = new Toast(context);
        mToast.setView(view);
        mToast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static SuningToast create(Context context, CharSequence text, int durationMs) {
        return new SuningToast(context, text, durationMs);
    }

    public void show() {
        mToast.show();
    }
}
