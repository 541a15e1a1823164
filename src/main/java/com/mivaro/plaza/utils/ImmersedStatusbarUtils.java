/*
 * Adjusts an Activity's status bar: dark icons, a colored or transparent bar, and the bar's height
 * in pixels. In immersive mode setStatusBarColor uses getStatusBarHeight to push topView's content
 * below the transparent bar.
 */
package com.mivaro.plaza.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public final class ImmersedStatusbarUtils {

    private ImmersedStatusbarUtils() {
    }

    /**
     * 状态栏图标和文字改为深色. 返回0表示系统不支持(Android 6.0以下), 非0表示已设置.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        // ORs the flag in, so system UI flags that are already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 3;
    }

    /**
     * immersive为true: 状态栏透明, 内容延伸到状态栏下, topView加上状态栏高度的顶部留白;
     * 为false: 状态栏取topView的背景色.
     */
    public static void setStatusBarColor(Activity activity, View topView, boolean immersive) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || topView == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds and must not be translucent, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (!immersive) {
            Drawable background = topView.getBackground();
            // Only a plain ColorDrawable has a single color to copy; any other background, or
            // none, falls back to white.
            window.setStatusBarColor(background instanceof ColorDrawable
                    ? ((ColorDrawable) background).getColor() : Color.WHITE);
            return;
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Lets the content lay out under the status bar while keeping the insets stable.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        // Only a fixed pixel height grows, since MATCH_PARENT and WRAP_CONTENT are negative and
        // are left alone. Each call adds the height again, so call this once per view.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            topView.setLayoutParams(lp);
        }
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                topView.getPaddingRight(), topView.getPaddingBottom());
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The fallback is 25dp rounded: at density 3, 25*3+0.5 = 75.5, which gives 75 px.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
