/*
 * Shows a three-tab list of point records, one IntegralFragment per tab, and fetches each tab's
 * records through SquareAppController, with the replies delivered to mHandler. initViews builds
 * the top bar and the pager, then makes the first request for pointType 1. On each tab change it
 * maps position 0/1/2 to pointType 1/-1/0, gives that type to the tab's fragment and calls
 * requestList. mHandler closes the activity's wait dialog, passes successful pages to a visible
 * fragment, and on failure releases the shown tab's dialog and refresh indicator before showing a
 * toast; the same handler is given to the pager adapter.
 */
package com.mivaro.plaza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.IntegralViewPagerAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.IntegralDetail;
import com.mivaro.plaza.entity.IntegralDetailList;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.slidetab.PagerSlidingTabStrip;
import com.mivaro.plaza.view.slidetab.ScrollControlViewPager;

import java.util.List;

/**
 * 我的云钻
 */
public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener  {

	private IntegralViewPagerAdapter pagerAdapter;
	private ScrollControlViewPager viewPager;
	private PagerSlidingTabStrip mTabViews;
	private TopbarView mTopbarView;
	private WaitLoadingDialog mwaitDialog;
	
	/**
	 * Point type of the selected tab, 1, -1 or 0 for tabs 0, 1 and 2, sent as a string with each
	 * request.
	 */
	private int pointType = 1;
	private String plazaId = "";
	
	// 分页加载
	private int pageSize = 10;
	/**
	 * Only read in this class, so every request from the activity asks for page 1 of pageSize (10)
	 * rows.
	 */
	private int pagaNo = 1;

	/**
	 * The wait dialog is created here; displayLoadingDialog and cancleLoadingDialog do nothing
	 * while mwaitDialog is null.
	 */
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		mwaitDialog = new WaitLoadingDialog(this);
		setStatisticsTitle("我的-我的会员卡-我的积分");
	}

	@Override
	protected void initViews() {
		// Reset to the first tab's type so that the initial request below matches tab 0.
		pointType = 1;
		
		mTopbarView = (TopbarView)findViewById(R.id.activity_integral_detail_topbar); //top_bar
		mTopbarView.setViewByData("我的云钻", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setRightLayoutGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
		// Status bar tint is applied only when the inherited BarResult is non-zero.
		if (BarResult!=0) {
			ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
		}
		
		// The plaza code stored in preferences, with "E002" used when none is saved; it is sent
		// unchanged with every request.
		plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
		
		// The adapter receives mHandler so that the tab fragments can route their own requests to
		// it.
		pagerAdapter = new IntegralViewPagerAdapter(getSupportFragmentManager(), mHandler);
		viewPager = (ScrollControlViewPager)findViewById(R.id.integral_pager);
		viewPager.setAdapter(pagerAdapter);
		// Up to three pages on each side of the current one are kept, so the lists of tabs already
		// visited survive tab switches.
		viewPager.setOffscreenPageLimit(3);
		
		mTabViews = (PagerSlidingTabStrip)findViewById(R.id.my_integral_tabs);
		mTabViews.setViewPager(viewPager);
		
		mTabViews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
	        public void onPageSelected(int position) {
	            // Position-to-type mapping; string2Int performs the reverse, for example type -1
	            // back to page 1.
	            switch (position) {
				case 0:
					pointType = 1;
					((IntegralFragment)pagerAdapter.getItem(0)).setPointType(pointType);
					// requestList fetches only when this tab's list is still empty, so returning
					// to a loaded tab makes no new request.
					requestList(pageSize, pagaNo, pointType, plazaId);
					break;
				case 1:
					pointType = -1;
					((IntegralFragment)pagerAdapter.getItem(1)).setPointType(pointType);
					requestList(pageSize, pagaNo, pointType, plazaId);
					break;
				case 2:
					pointType = 0;
					((IntegralFragment)pagerAdapter.getItem(2)).setPointType(pointType);
					requestList(pageSize, pagaNo, pointType, plazaId);
					break;

				default:
					break;
				}	            
	        }
	    });
		
		// Initial load: with no network only a toast is shown; otherwise page 1 of type 1 is
		// requested behind the wait dialog.
		if (!NetUtils.isNetWorkAvailable(this)) {
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else {
			displayLoadingDialog("");
			// The handler is registered again before each request because the fragments also call
			// setHandler with their own handler.
			SquareAppController.getInstance().setHandler(mHandler, this);
			SquareAppController.getInstance().getIntegralDetail(""+pageSize, ""+pagaNo, ""+pointType, plazaId);
		}
	}
	
	/**
	 * 当前页签没有数据时请求列表
	 */
	private void requestList(int pageSize, int pagaNo, 
			int pointType, String plazaId) {
		
		// Finds the tab from the type, for example pointType -1 → "-1" → page 1, and reads that
		// fragment's live list.
		List<IntegralDetail> integralDetails = 
				((IntegralFragment)pagerAdapter.getItem(string2Int(""+pointType))).getIntegralList();
		// Only an empty, non-null list starts a fetch; with no network, that tab shows its
		// no-network image instead.
		if (integralDetails != null && integralDetails.size() == 0) {
			if (!NetUtils.isNetWorkAvailable(this)) {
				((IntegralFragment)pagerAdapter.getItem(string2Int(""+pointType))).showNetErrorImage();
			} else {
				displayLoadingDialog("");
				SquareAppController.getInstance().setHandler(mHandler, this);
				SquareAppController.getInstance().getIntegralDetail(""+pageSize, ""+pagaNo, ""+pointType, plazaId);
			}
		} else {
			if (!NetUtils.isNetWorkAvailable(this)) {
				Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			} 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top bar's back area acts as the system back button.
		case R.id.top_bar_left_layout:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so replies are handled there and can touch views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, including unknown ones, so the dialog never stays open
			// after a reply.
			cancleLoadingDialog();
			Bundle b = new Bundle();
			switch(msg.what) {
			case HttpType.REQUEST_GET_INTEGRAL_DETAIL_SUCCESS:
				b = (Bundle)msg.obj;
				IntegralDetailList result = (IntegralDetailList)b.getSerializable("result");
				String pointType = b.getString("pointType");
				List<IntegralDetail> couponList = result.getResult();
				
				// The reply's "pointType" string is parsed directly as an adapter position.
				IntegralFragment fragment = (IntegralFragment)pagerAdapter.getItem(Integer.parseInt(pointType));
				// A reply for a fragment that is missing or not visible is dropped, and that tab's
				// list stays as it was.
				if(fragment!=null&&fragment.isVisible()){
					fragment.loadData(couponList);
				}

				break;
			// Error reply: "errorMsg" defaults to an empty string when absent. A pull-up comes from
			// the shown tab, whose own dialog and indicator are let go.
			case HttpType.REQUEST_GET_INTEGRAL_DETAIL_FAIL:
				b = (Bundle)msg.obj;
				// The failure is reported on whichever page is shown now, whichever request
				// actually failed.
				IntegralFragment shown = (IntegralFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
				shown.cancleLoadingDialog();
				if (shown.mListView != null) {
					shown.mListView.onRefreshComplete();
				}
				String errorMsg = b.getString("errorMsg", "");
				Toast.makeText(IntegralDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 积分类型转为页签位置
	 */
	private int string2Int(String pointType) {
		// Any unknown string falls through to page 0.
		int page = 0;
		if ("1".equals(pointType)) {
			page = 0;
		} else if ("-1".equals(pointType)) {
			page = 1;
		} else if ("0".equals(pointType)) {
			page = 2;
		}
		
		return page;
	}

	public void displayLoadingDialog(CharSequence text) {
		// Shown only when not already showing, so repeated requests never stack dialogs.
		if (mwaitDialog != null && !mwaitDialog.isShowing()) {
			mwaitDialog.setText(text);
			mwaitDialog.show();
		}
	}

	public void cancleLoadingDialog() {
		if (mwaitDialog != null && mwaitDialog.isShowing()) {
			mwaitDialog.dismiss();
		}
	}
	
	/**
	 * mwaitDialog is nulled so that a reply arriving after destruction makes cancleLoadingDialog a
	 * no-op.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mwaitDialog!=null){
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
	}
}
