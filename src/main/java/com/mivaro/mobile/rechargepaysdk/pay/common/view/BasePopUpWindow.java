/*
 * Abstract PopupWindow base class. Its three-argument constructor makes the window focusable and
 * closable by outside touches, sets a translucent background and an animation style, then calls
 * the subclass hooks initViews, initEvents and init in that order. findViewById searches
 * popRootView, which only that constructor sets.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.mivaro.mobile.rechargepaysdk.pay.R;

/**
 * popwindow基类
 */
public abstract class BasePopUpWindow extends PopupWindow{

	/**popwindow的根节点view*/
	protected View popRootView;

	public BasePopUpWindow() {
		super();
	}

	public BasePopUpWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BasePopUpWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasePopUpWindow(Context context) {
		super(context);
	}

	public BasePopUpWindow(int width, int height) {
		super(width,  height);
	}
	
	public BasePopUpWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}
	
	public BasePopUpWindow(View contentView) {
		super(contentView);
	} 
	
	/**
	 * 可获取焦点，设置空白处可点击关闭
	 * @param contentView
	 * @param width
	 * @param height
	 */
	public BasePopUpWindow(View contentView, int width, int height) {
		// The hooks run inside this constructor, before the subclass's own field initializers. Any
		// subclass field that has an initializer will therefore overwrite whatever the hooks
		// stored in it.
		super(contentView, width, height, true);
		popRootView = contentView;
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		//实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
		//设置popwindow出现和消失动画
		this.setAnimationStyle(R.style.paysdk_popwindow_style);
		//ini相关view
		initViews();
		//初始化事件
		initEvents();
		init();
	}
	/**
	 * 初始化相关view
	 */
	public abstract void initViews();

	/**
	 * 初始化事件
	 */
	public abstract void initEvents();

	/**
	 * 通用初始化
	 */
	public abstract void init();

	/**
	 * 在popwindow的根节点view中查找子view
	 * @param id
	 * @return
	 */
	public View findViewById(int id) {
		return popRootView.findViewById(id);
	}

}
