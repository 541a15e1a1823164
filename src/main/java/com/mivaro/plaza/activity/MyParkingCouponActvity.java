/*
 * Shows the user's parking coupons in tabs, reusing the coupon-bag layout with
 * ParkCouponViewPagerAdapter supplying the pages and the pickup link hidden. onCreateActivity sets
 * the layout and the loading dialog, initViews wires the top bar, pager and tab strip, and the
 * public dialog helpers let other code show or hide the dialog until onDestroy releases it.
 */
package com.mivaro.plaza.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.ParkCouponViewPagerAdapter;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.slidetab.PagerSlidingTabStrip;
import com.mivaro.plaza.view.slidetab.ScrollControlViewPager;

/**
 * 我的停车券
 * 优惠券
 */
public class MyParkingCouponActvity extends BaseActivity implements View.OnClickListener{

	private TopbarView mTopbarView;
	private PagerSlidingTabStrip mTabViews;
	private ScrollControlViewPager viewPager;
	private ParkCouponViewPagerAdapter pagerAdapter;
	private WaitLoadingDialog mwaitDialog;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_bag);
		mwaitDialog = new WaitLoadingDialog(this);
		setStatisticsTitle("我的-我的停车券");
	}
	
	@Override
	protected void initViews() {
		mTopbarView = (TopbarView) findViewById(R.id.activity_coupon_bag_topbar);
		mTopbarView.setViewByData("我的停车券", this);
        mTopbarView.setUpDownImgGone();
		mTopbarView.setRightLayoutGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(MyParkingCouponActvity.this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(MyParkingCouponActvity.this, R.color.color_purple));

		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(MyParkingCouponActvity.this, mTopbarView, false);
		}

		pagerAdapter = new ParkCouponViewPagerAdapter(getSupportFragmentManager());
		viewPager = (ScrollControlViewPager) findViewById(R.id.coupon_bag_pager);
		viewPager.setAdapter(pagerAdapter);
		// Two offscreen pages on each side stay alive, so moving between tabs keeps their
		// fragments instead of rebuilding them.
		viewPager.setOffscreenPageLimit(2);
		mTabViews = (PagerSlidingTabStrip) findViewById(R.id.my_coupon_bag_tabs);
		mTabViews.setViewPager(viewPager);
		// The shared layout contains the pickup link, and this screen hides it without attaching
		// any listener.
		findViewById(R.id.tv_pickup_coupon).setVisibility(View.GONE);
		// Being offline only triggers a toast; the pager and tabs are set up either way.
		if(!NetUtils.isNetWorkAvailable(MyParkingCouponActvity.this)){
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_bar_left_layout:
			onBackPressed();
			break;
		}
	}	
	
	/**
	 * Ignored once onDestroy has nulled the dialog, and does nothing while the dialog is already
	 * showing.
	 */
	public void displayLoadingDialog(CharSequence text) {
		if(null != mwaitDialog){
			if(!mwaitDialog.isShowing()){
				mwaitDialog.setText(text);
				mwaitDialog.show();
			}
		}
	}
	
	public void cancleLoadingDialog() {
		if(null != mwaitDialog){
			if(mwaitDialog.isShowing()){
				mwaitDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mwaitDialog != null) {
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
	}
	
}
