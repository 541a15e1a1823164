/*
 * Gives subclasses a popup whose views are looked up in the content view passed to the
 * constructor.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 收银台弹窗基类：点外部关闭，构造时依次调用 initViews、initEvents、init
 */
public abstract class BasePopUpWindow extends PopupWindow {
    protected View popRootView;

    public BasePopUpWindow(View contentView, int width, int height) {
        // The final true makes the popup focusable, so it receives key input.
        super(contentView, width, height, true);
        this.popRootView = contentView;
        setOutsideTouchable(true);
        setTouchable(true);
        // A non-null background lets outside touches dismiss the window. The color is
        // semi-transparent black.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // These hooks run before subclass field initializers, so they must not rely on those
        // fields.
        initViews();
        initEvents();
        init();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    public View findViewById(int resId) {
        return popRootView.findViewById(resId);
    }
}
