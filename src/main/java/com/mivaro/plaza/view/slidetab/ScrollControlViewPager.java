/*
 * ViewPager subclass whose two constructors only call ViewPager's, so it pages and scrolls exactly
 * like the support library class.
 */
package com.mivaro.plaza.view.slidetab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 与PagerSlidingTabStrip配合的ViewPager
 */
public class ScrollControlViewPager extends ViewPager {

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
