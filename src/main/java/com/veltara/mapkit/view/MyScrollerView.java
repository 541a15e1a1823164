package com.veltara.mapkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * The map screen's bottom card of a POI: slides in from the bottom edge, and goes.
 */
public class MyScrollerView extends LinearLayout {

    public MyScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNavi() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            TranslateAnimation in = new TranslateAnimation(0, 0, getHeight() > 0 ? getHeight() : 300, 0);
            in.setDuration(200);
            startAnimation(in);
        }
    }

    public void closeNavi() {
        clearAnimation();
        setVisibility(GONE);
    }
}
