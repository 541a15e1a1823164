/*
 * Base for popup windows that are set up through three subclass hooks and whose children are
 * looked up through findViewById. Only the (View, int, int) constructor stores the root view,
 * makes the window focusable and touchable with outside touches on, applies a background and an
 * animation style, and then calls initViews, initEvents and init in that order. The other
 * constructors only delegate to PopupWindow.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.mivaro.mobile.transfersdk.pay.R;

public abstract class BasePopUpWindow extends PopupWindow {
    protected View popRootView;

    public BasePopUpWindow() {
        super();
    }

    public BasePopUpWindow(Context context) {
        super(context);
    }

    public BasePopUpWindow(Context context, AttributeSet attrs)
    {
	super(context, attrs);
    }

    public BasePopUpWindow(Context context, AttributeSet attrs, int defStyleAttr)
    {
	super(context, attrs, defStyleAttr);
    }

    public BasePopUpWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BasePopUpWindow(View contentView) {
        super(contentView);
    }

    public BasePopUpWindow(int width, int height) {
        super(width, height);
    }

    public BasePopUpWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);

        this.popRootView = contentView;
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.paysdk_popwindow_style);

        // These hooks run before any subclass field initializers execute, so subclass fields still
        // hold default values at this point.
        initViews();
        initEvents();
        init();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * popRootView is set only by the (View, int, int) constructor. With any other constructor,
     * this method has no root view to search.
     */
    public View findViewById(int resId) {
        return popRootView.findViewById(resId);
    }
}
