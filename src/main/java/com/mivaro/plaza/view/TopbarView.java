/*
 * Custom top bar that inflates its layout into itself and keeps references to the title, left,
 * right and arrow views, so callers change them through setters. The left, middle and right
 * regions can share one click listener via setViewByData. The right slot shows either an image or
 * text, and each of its setters hides the other.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;

/**
 * Custom topbar layout
 *
 */
public class TopbarView extends RelativeLayout {
	
	private TextView mTopTv;
	private TextView mTopLeftTv;
	private TextView mTopRightTv;
	private ImageView mTopLeftBtn;
	private ImageView mTopRightBtn;
	private RelativeLayout mRTopNumLayout;
	private LinearLayout mLMiddle;
	private LinearLayout mLRight;
	private RelativeLayout mRLLeft;
	private ImageView upDownImg;
	private RelativeLayout topLayout;

	/**
	 * All three constructors run init, so the child views exist whichever one the layout inflater
	 * calls.
	 */
	public TopbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopbarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.top_bar_view, this, true);
        topLayout=(RelativeLayout)findViewById(R.id.top_layout);
		mTopRightBtn = (ImageView) findViewById(R.id.top_bar_right_button);
		mTopRightTv = (TextView) findViewById(R.id.top_bar_right_text);
		mTopTv = (TextView) findViewById(R.id.top_bar_middle_tv);
		mLMiddle = (LinearLayout) findViewById(R.id.top_bar_middle_layout);
		mRTopNumLayout = (RelativeLayout) findViewById(R.id.top_bar_left_num_layout);
		mTopLeftTv = (TextView) findViewById(R.id.top_bar_left_tv);
		mTopLeftBtn = (ImageView) findViewById(R.id.top_bar_left_image);
		mRLLeft = (RelativeLayout) findViewById(R.id.top_bar_left_layout);
		mLRight = (LinearLayout) findViewById(R.id.top_bar_right_layout);
		upDownImg = (ImageView) findViewById(R.id.up_down_img);

	}

	/**
	 * One listener serves the left, middle and right regions, so it must tell them apart by the
	 * clicked view, for example by its id.
	 */
	public void setViewByData(String title, OnClickListener listener) {
		mLMiddle.setOnClickListener(listener);
		mLRight.setOnClickListener(listener);
		mRLLeft.setOnClickListener(listener);
		mTopTv.setText(title);
	}

	public void setTopLeftTv(String left) { // 设置bar左边text
		mTopLeftTv.setText(left);
	}
	
	public void setTopMiddleTv(String text) { // 设置bar中间text
		mTopTv.setText(text);
	}
	public void setTopMiddleTvColor(int color) {
		mTopTv.setTextColor(color);
	}
	

	/**
	 * 左侧数字布局显隐(_left_num_layout)
	 */
	public void setTopLeftLayoutVisiable(int visiable) {
		// Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and affects only the left
		// number layout, not the whole left region that setTopLeftLayoutGone hides.
		mRTopNumLayout.setVisibility(visiable);
	}

	/**
	 * 右侧布局显隐(_right_layout)
	 */
	public void setTopRightLayoutVisiable(int visiable) {
		mLRight.setVisibility(visiable);
	}


	/**
	 * 左侧按钮图片(_left_image)
	 */
	public void setTopLeftImage(int resId) { // 设置bar左侧按钮图片
		mTopLeftBtn.setImageResource(resId);
	}

	/**
	 * 左侧按钮图片(_left_image)
	 */
	public void setTopLeftImageGone() { // 隐藏bar左侧按钮图片
		mTopLeftBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Image and text share the right slot: this hides the text but leaves the image's visibility
	 * unchanged, so after setTopRightText the image stays gone.
	 */
	public void setTopRightImage(int resId) { // 设置bar右侧按钮图片并隐藏右侧文字
		mTopRightBtn.setImageResource(resId);
		mTopRightTv.setVisibility(View.GONE);
	}

	/**
	 * 右侧显示文字并隐藏右侧按钮图片
	 */
	public void setTopRightText(String text) {
		mTopRightBtn.setVisibility(View.GONE);
		mTopRightTv.setText(text);
		mTopRightTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 修改右侧文字颜色
	 */
	public void setTopRightTextColor(String color) {
		// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a color name, and throws
		// IllegalArgumentException for anything else.
		mTopRightTv.setTextColor(Color.parseColor(color));
	}

	public void setUpDownImgGone() { // 隐藏上下箭头图片
		upDownImg.setVisibility(View.GONE);
	}


	public void setRightLayoutGone(){
        mLRight.setVisibility(GONE);
    }

	public void setTopMiddleLayoutGone(){
		mLMiddle.setVisibility(GONE);
	}

	/**
	 * Colors the left and right regions along with the bar itself.
	 */
	public void setHeadColor(int color) { // 设置bar背景色
		topLayout.setBackgroundColor(color);
		mRLLeft.setBackgroundColor(color);
        mLRight.setBackgroundColor(color);
	}
	

	/**
	 * Only the outer layout gets the resource; the left and right regions keep whatever color
	 * setHeadColor last gave them.
	 */
	public void setHeadBackground(int resid) { // 设置bar背景资源
		topLayout.setBackgroundResource(resid);
	}

	public void setTopLeftLayoutGone(){
		mRLLeft.setVisibility(GONE);
	}
}
