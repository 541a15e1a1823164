/*
 * Lists the user's flash-sale orders with pull-down refresh. initViews sets up the top bar, the
 * empty view and the list, and shows a no-network state when offline. setContentData then creates
 * the adapter over myPanicBuyingList, reads custNum from the launching Intent and requests the
 * list, dereferencing the list view that initViews bound. Both that request and pull-down refresh
 * reply through mHandler, which ends the loading and refresh states and passes the rows to
 * loadData. loadData appends them to the shared cache, advances pagaNo and shows the empty view
 * when the cache is still empty.
 */
package com.mivaro.plaza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.MyPanicBuyingAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.MyPanicBuying;
import com.mivaro.plaza.entity.PanicBuyingList;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抢购
 *
 */
public class MyPanicBuyingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Cache shared with the adapter by reference; loadData and pull-down refresh change it in
	 * place and then notify the adapter.
	 */
	private List<MyPanicBuying> myPanicBuyingList = new ArrayList<MyPanicBuying>();
	private EmptyView mNoDataView;
	private PullToRefreshListView mListView;//listView控件
	private WaitLoadingDialog mwaitDialog;
	private MyPanicBuyingAdapter mAdapter;
	private String plazaCode;
	private String custNum;

	private int pageSize = 10;
	/**
	 * Page counter that starts at 1, grows by one on each loadData call, and returns to 1 on
	 * pull-down or when the cache ends up empty.
	 */
	private int pagaNo = 1;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		setContentView(R.layout.activity_my_panic_buying);
		mwaitDialog = new WaitLoadingDialog(this);
		setStatisticsTitle("我的-我的抢购");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mTopbarView = (TopbarView) findViewById(R.id.my_panic_buying_topbar);
		mTopbarView.setViewByData("我的抢购", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setRightLayoutGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(MyPanicBuyingActivity.this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(MyPanicBuyingActivity.this, R.color.color_purple));
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(MyPanicBuyingActivity.this, mTopbarView, false);
		}

        plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");

		mNoDataView = (EmptyView) findViewById(R.id.shopping_no_data_image);
		mListView = (PullToRefreshListView) findViewById(R.id.shopping_refresh_listView);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new ProductRefreshListener());
		// Only changes the empty view; it does not stop setContentData from sending the request.
		checkNet();
	}

	@Override
	protected void setContentData() {
		super.setContentData();
		mAdapter = new MyPanicBuyingAdapter(this,myPanicBuyingList,mWorker);
		mListView.setAdapter(mAdapter);
		// getStringExtra gives null when the launcher passed no "custNum" extra, and that value is
		// then sent as is and reused by pull-down refresh.
		custNum = getIntent().getStringExtra("custNum");
		displayLoadingDialog("");
		SquareAppController.getInstance().setHandler(mHandler, this);
		SquareAppController.getInstance().requestPanicBuyingList(plazaCode, custNum);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog and the refresh header for every message, whatever its code.
			cancleLoadingDialog();
			if (null != mListView) {
				mListView.onRefreshComplete();
			}
			Bundle bundle = new Bundle();
			
			switch (msg.what) {
			case HttpType.REQUEST_PANIC_BUYING_SUCCESS:
				bundle = (Bundle) msg.obj;
				PanicBuyingList panicBuyingList = (PanicBuyingList) bundle.getSerializable("panicBuyingList");
				// A null PanicBuyingList skips loadData, so the current rows and empty state stay
				// as they were.
				if(panicBuyingList != null){
					List<MyPanicBuying> myPanicBuyingList = panicBuyingList.getListValue();
					loadData(myPanicBuyingList);
				}
				break;
			case HttpType.REQUEST_PANIC_BUYING_FAIL:
				// On failure the reply's error message is toasted and the list keeps its current
				// rows.
				bundle = (Bundle) msg.obj;
				String errorMsg = bundle.getString("errorMsg","");
				Toast.makeText(MyPanicBuyingActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 加载数据
	 *
	 */
	public void loadData(List<MyPanicBuying> commodites) {
		if (null != mListView ) {
			mListView.onRefreshComplete();// 取消mListView的刷新状态
		}
		cancleLoadingDialog();
		// Only a non-empty reply reveals the list. For example, 3 rows on an empty cache leave 3
		// cached rows and pagaNo at 2, while an empty reply on an empty cache reaches the check
		// below, which shows the no-data image and resets pagaNo to 1.
		if (commodites != null && commodites.size() > 0) {// 数据不为空时
			mNoDataView.setVisibility(View.GONE);// 隐藏无数据提示
			mListView.setVisibility(View.VISIBLE);// 显示列表
		}

		// 1.如果是刷新数据，则要先清空之前的缓存数据
		if (pagaNo == 0) {
			myPanicBuyingList.clear();
		}

		// 2.先判断数据是不是空,再添加到缓存中
		if (commodites != null) {
			myPanicBuyingList.addAll(commodites);
		}

		// 3.根据数据控制显示
		mAdapter.notifyDataSetChanged();// 通知数据改变
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pagaNo = pagaNo + 1;// 内存缓存页码改变

		// 4.列表为空时显示无数据图片
		if (myPanicBuyingList != null) {
			if (myPanicBuyingList.size() == 0) {
				mListView.setVisibility(View.GONE);
				showRquestErrorImage();
				pagaNo = 1;
			}
		}

	}

	class ProductRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {// 下拉刷新
			// Clearing the cache and notifying before the request empties the list at once; the
			// reply then refills it through loadData.
			pageSize = 10;
			pagaNo = 1;// 下拉刷新，将页码重置为1
			myPanicBuyingList.clear();
			mAdapter.notifyDataSetChanged();
			SquareAppController.getInstance().setHandler(mHandler,MyPanicBuyingActivity.this);
			SquareAppController.getInstance().requestPanicBuyingList(plazaCode, custNum);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {// 上拉加载
		}

		@Override
		public void onMoveToRefresh(
				PullToRefreshBase<ListView> refreshView) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_layout:
			this.finish();
			break;
		}
	}
	
	/**
	 * Offline state; unlike showRquestErrorImage, it keeps the second line visible to carry the
	 * network hint.
	 */
	public void showNetErrorImage() {
		mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
		mNoDataView.setEmptyTv(getResources().getString(R.string.no_net));
		mNoDataView.setTv2Visible();
		mNoDataView.getTextView2().setText("请检查网络设置");
		mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
		mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
		mNoDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shown by loadData when the cache is still empty after a reply; the second line is hidden.
	 */
	public void showRquestErrorImage() {
		mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
		mNoDataView.setEmptyTv(getResources().getString(R.string.no_shopping_data));
		mNoDataView.setTv2Gone();
		mNoDataView.setVisibility(View.VISIBLE);
	}
	
	private void checkNet() {
		if (!NetUtils.isNetWorkAvailable(this)) {
			showNetErrorImage();
		}
	}

	/**
	 * Does nothing while the dialog is already showing, or once onDestroy has nulled it.
	 */
	public void displayLoadingDialog(CharSequence text) {
		if (null != mwaitDialog) {
			if (!mwaitDialog.isShowing()) {
				mwaitDialog.setText(text);
				mwaitDialog.show();
			}
		}
	}

	public void cancleLoadingDialog() {
		if (null != mwaitDialog) {
			if (mwaitDialog.isShowing()) {
				mwaitDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mwaitDialog != null) {
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
	}
}
