/*
 * Converts between dp and px using the display density and sets a view's layout height from either
 * the screen width or a 1280-pixel reference height, with fixed corrections for a few device model
 * strings.
 */
package com.mivaro.plaza.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.framework.application.App;

public final class DisplayUtil {

    /** 基准屏幕像素分辨率 */
    private static final int BASE_DISPLAY_WEIGHT = 720;
    /**
     * Reference height in pixels; adaptView scales a measured height by App.mHeight over this
     * value.
     */
    private static final int BASE_DISPLAY_HEIGHT = 1280;

    /**
     *  通过手机上下文获取的dp像素密度值 转换为 px像素单位
     *  dp -> px
     * 	密度(倍数)， 如1280*720的density=2.0
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 7 dp at
        // density 1.5 gives 10.5 + 0.5 = 11.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px -> dp
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 25 px at density 2.0 gives 12.5 + 0.5 = 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 适配不同展示时控件的高度
     * @param v 当前view
     */
    public static void adaptView(View v, int gap, int adapt) {
        int heightM = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthM = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // UNSPECIFIED specs let getMeasuredHeight report the view's natural height without parent
        // limits.
        v.measure(widthM, heightM);

        int height;
        // With gap > 0 every branch uses half of App.mWidth minus gap. Otherwise the measured
        // height is scaled, e.g. 200 measured with App.mHeight 1920 gives 1920*200/1280 = 300,
        // then adjusted per model: minus adapt, minus adapt/2, plus 40, or unchanged. Multiplying
        // before dividing keeps integer precision.
        if (Build.MODEL.equals("MX4 Pro") || Build.MODEL.equals("SM-N9109W") ) {
            if(gap > 0){
                height =  ( ( App.mWidth / 2 ) - gap );
            } else {
                int tempHeight = v.getMeasuredHeight() ;
                height = App.mHeight * tempHeight / BASE_DISPLAY_HEIGHT;
                height = height - adapt;
            }

        } else if (Build.MODEL.equals("m2 note") || Build.MODEL.equals("SM-G9006V") ) {
            if(gap > 0){
                height =  ( ( App.mWidth / 2 ) - gap );
            } else {
                int tempHeight = v.getMeasuredHeight() ;
                height = App.mHeight * tempHeight / BASE_DISPLAY_HEIGHT;
                height = height - (adapt / 2);
            }

        } else if (Build.MODEL.equals("GT-I9200") ) {
            if(gap > 0){
                height =  ( ( App.mWidth / 2 ) - gap );
            } else {
                int tempHeight = v.getMeasuredHeight() ;
                height = App.mHeight * tempHeight / BASE_DISPLAY_HEIGHT;
                height = height + 40;
            }

        } else {
            if (gap > 0) {

                height = (App.mWidth / 2 - gap);
            } else {
                int tempHeight = v.getMeasuredHeight();
                height = App.mHeight * tempHeight / BASE_DISPLAY_HEIGHT;

            }
        }

        // getLayoutParams is dereferenced directly, so the view must already have layout params;
        // the height is written into that object in place.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
    }
}
