/*
 * Builds, in code, a centered vertical column of an image, a grey 14sp hint and a second 14sp line
 * that starts hidden. Callers set the image and hint through setters. They reach the second line
 * through getTextView2 to set its text or click handling, and show or hide it with setTv2Visible
 * and setTv2Gone.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空页面: 图片, 提示文字, 和一个可点的第二行(如"请检查网络设置", 默认隐藏)
 */
public class EmptyView extends LinearLayout {

    private final ImageView emptyImage;
    private final TextView emptyTv;
    private final TextView textView2;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        addView(emptyImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyTv = new TextView(context);
        emptyTv.setTextColor(Color.parseColor("#999999"));
        emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTv.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12dp gaps separate the three rows.
        lp.topMargin = dp(12);
        addView(emptyTv, lp);
        textView2 = new TextView(context);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView2.setGravity(Gravity.CENTER);
        // Padding gives the second line a touch area larger than its text.
        textView2.setPadding(dp(16), dp(8), dp(16), dp(8));
        // Starts as GONE, so it takes no space until setTv2Visible is called.
        textView2.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(12);
        addView(textView2, lp);
    }

    /**
     * Converts dp to px, rounded; for example, 12dp at density 1.5 is 18.5, which gives 18 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEmptyBitmap(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyTv(String text) {
        emptyTv.setText(text);
    }

    /**
     * Returns the live view, so text or listeners set through it apply directly.
     */
    public TextView getTextView2() {
        return textView2;
    }

    public void setTv2Visible() {
        textView2.setVisibility(VISIBLE);
    }

    public void setTv2Gone() {
        textView2.setVisibility(GONE);
    }
}
