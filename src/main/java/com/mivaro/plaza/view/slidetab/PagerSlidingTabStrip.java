/*
 * Subclass of the library PagerSlidingTabStrip that adds nothing: its three constructors pass
 * straight to the library class, so all styling and tab behavior come from there.
 */
package com.mivaro.plaza.view.slidetab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 页签条: 页签取自ViewPager适配器的getPageTitle (com.astuetz:pagerslidingtabstrip)
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
