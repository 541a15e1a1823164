/*
 * Builds a translucent white overlay that holds one centred LoadingIndicatorView drawing a
 * BallAlphaIndicator.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;

/**
 * 付款中遮罩：盖住密码区，中间显示加载圆点
 */
public class SheetPayLoadingView extends FrameLayout {

    public SheetPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0xE6 is about 90% opaque, so the content beneath shows faintly.
        setBackgroundColor(0xE6FFFFFF);
        // Because the overlay is clickable, it consumes taps and the views under it do not receive
        // them.
        setClickable(true);
        LoadingIndicatorView indicatorView = new LoadingIndicatorView(context, null);
        BallAlphaIndicator indicator = new BallAlphaIndicator();
        indicator.setCircleSpace(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        indicatorView.setIndicator(indicator);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // The indicator is 60dp wide and a third as tall, which is 180 by 60 pixels at density 3.
        addView(indicatorView, new LayoutParams(width, width / 3, Gravity.CENTER));
    }
}
