/*
 * Hosts the user's coupon bag: a top bar, a tab strip bound to a swipeable pager whose pages come
 * from CouponViewPagerAdapter, and a pickup link that opens ScanActivity. onCreateActivity sets
 * the layout, the static instance and the loading dialog, and initViews then looks up views in
 * that layout, so it depends on setContentView having run first. Other code can show or hide the
 * loading dialog through the public helpers, and onDestroy releases the dialog, the static
 * reference and the pager's views.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.CouponViewPagerAdapter;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.slidetab.PagerSlidingTabStrip;
import com.mivaro.plaza.view.slidetab.ScrollControlViewPager;

/**
 * 我的    我的券包
 */
public class MyCouponBagActvity extends BaseActivity implements View.OnClickListener {

	private TopbarView mTopbarView;
	private PagerSlidingTabStrip mTabViews;
	private ScrollControlViewPager viewPager;
	private CouponViewPagerAdapter pagerAdapter;
	private TextView tvPickupCoupon;
	private WaitLoadingDialog mwaitDialog;

	/**
	 * Static handle to the live activity, assigned in onCreateActivity and cleared in onDestroy.
	 */
	public static MyCouponBagActvity instance = null;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);

		setContentView(R.layout.activity_my_coupon_bag);
		instance = this;
		mwaitDialog = new WaitLoadingDialog(this);
		setStatisticsTitle("我的-我的券包");
	}

	protected void initViews() {
		super.initViews();
		mTopbarView = (TopbarView) findViewById(R.id.activity_coupon_bag_topbar);
		mTopbarView.setViewByData("我的优惠券", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setRightLayoutGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(MyCouponBagActvity.this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(MyCouponBagActvity.this, R.color.color_purple));
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(MyCouponBagActvity.this, mTopbarView, false);
		}

		pagerAdapter = new CouponViewPagerAdapter(getSupportFragmentManager());
		viewPager = (ScrollControlViewPager) findViewById(R.id.coupon_bag_pager);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		viewPager.setOffscreenPageLimit(2);
		mTabViews = (PagerSlidingTabStrip) findViewById(R.id.my_coupon_bag_tabs);
		mTabViews.setViewPager(viewPager);

		// The pickup link gets its listener only if a network is available at this moment;
		// offline, the toast shows and taps on the link do nothing for the rest of the activity's
		// life.
		if (!NetUtils.isNetWorkAvailable(MyCouponBagActvity.this)) {
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else {
			tvPickupCoupon = (TextView) findViewById(R.id.tv_pickup_coupon);
			tvPickupCoupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("title", "我扫你送");
					intent.setClass(MyCouponBagActvity.this, ScanActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_layout:
			onBackPressed();
			break;
		}
	}

	/**
	 * Shows the dialog only when it is not already showing, so repeated calls neither reset its
	 * text nor stack it; once onDestroy has nulled the dialog, the call is ignored.
	 */
	public void displayLoadingDialog(CharSequence text) {
		if (null != mwaitDialog) {
			if (!mwaitDialog.isShowing()) {
				mwaitDialog.setText(text);
				mwaitDialog.show();
			}
		}
	}

	/** 取消加载框 */
	public void cancleLoadingDialog() {
		if (null != mwaitDialog) {
			if (mwaitDialog.isShowing()) {
				mwaitDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the reference, and clearing it only when it
		// still equals this keeps that newer one reachable.
		if (instance == this) {
			instance = null;
		}
		if (mwaitDialog != null) {
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
	}

}
