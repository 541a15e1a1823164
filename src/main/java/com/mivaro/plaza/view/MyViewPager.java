/*
 * ViewPager subclass used as it is: both constructors only call the ViewPager ones, so paging
 * behaves exactly like the support library class.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
