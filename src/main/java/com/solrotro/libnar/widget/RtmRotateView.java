package com.solrotro.libnar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of the AR view that turns to a direction (the compass dial, the footer arrow).
 */
public class RtmRotateView extends ImageView {

    public RtmRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** degrees, clockwise */
    public void updateDirection(float deg) {
        setRotation(deg);
    }
}
