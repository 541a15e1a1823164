/*
 * Shows the user's queue tickets in a pull-to-refresh list. initViews builds the top bar, the list
 * and the empty view, and reads the plaza code and the account from preferences, decrypting the
 * account with DesUtil. setContentData, pull-down refresh and the reload link all send the same
 * queryMyQueueList request after pointing the controller's handler at mHandler. mHandler receives
 * the reply, hides the dialog, ends the refresh and either fills the adapter through setData or
 * swaps the list for the empty view.
 */
package com.mivaro.plaza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.MyNumberTakeAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.MyQueue;
import com.mivaro.plaza.utils.DesUtil;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的排队
 */
public class MyNumberTakeActivity extends BaseActivity implements View.OnClickListener {

	private TopbarView mTopbarView;
	private WaitLoadingDialog mwaitDialog;
	private PullToRefreshListView mListView;
	/**
	 * Backing list handed to the adapter at construction; setData later passes each new list to
	 * the adapter instead of editing this one.
	 */
	private List<MyQueue> myQueues = new ArrayList<MyQueue>();
	private MyNumberTakeAdapter mAdapter;
	private EmptyView mNoDataView;
	private String plazaCode;
	private String userPhone;
	private TextView emptyTextView2;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		setContentView(R.layout.activity_my_number_take);
	}

	@Override
	protected void initViews() {
		mTopbarView = (TopbarView) findViewById(R.id.activity_my_number_take_topbar);
		mTopbarView.setViewByData("我的排队", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setRightLayoutGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(MyNumberTakeActivity.this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(MyNumberTakeActivity.this, R.color.color_purple));
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(MyNumberTakeActivity.this, mTopbarView, false);
		}

		mwaitDialog = new WaitLoadingDialog(this);
		mListView = (PullToRefreshListView) findViewById(R.id.my_queue_listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new ProductRefreshListener());
		mAdapter = new MyNumberTakeAdapter(this,myQueues);
		mListView.setAdapter(mAdapter);
		// Without a stored plaza code the requests fall back to "E002"; the reload link rereads
		// the preference, while pull-down refresh reuses this value.
		plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
		userPhone = App.getInstance().mPreferencesHelper.getString(Constants.USER_ACCOUNT,"");
		// If decryption throws, userPhone keeps the stored string unchanged, and later requests
		// still send it after the toast.
		try {
			userPhone=DesUtil.decrypt(userPhone);
		} catch (Exception e) {
			Toast.makeText(MyNumberTakeActivity.this,"账号有误！",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		mNoDataView = (EmptyView) findViewById(R.id.coupon_no_data_image);
		emptyTextView2 = mNoDataView.getTextView2();
		emptyTextView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reloads only while the second text reads "重新加载"; after a no-network error,
				// showNetErrorImage relabels it "请检查网络设置", so taps in that state do nothing.
				if (emptyTextView2.getText().equals("重新加载")) {
					if (!NetUtils.isNetWorkAvailable(MyNumberTakeActivity.this)) {
						Toast.makeText(MyNumberTakeActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
					} else {
						displayLoadingDialog("");
						plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
						// Registering mHandler again before each request routes the controller's
						// reply back to this activity.
						SquareAppController.getInstance().setHandler(mHandler, MyNumberTakeActivity.this);
						SquareAppController.getInstance().queryMyQueueList(userPhone,plazaCode);
					}
				}
			}
		});

	}

	@Override
	protected void setContentData() {
		// Offline at start, no request is sent: the list is hidden and the empty view shows the
		// no-network state.
		if (!NetUtils.isNetWorkAvailable(MyNumberTakeActivity.this)) {
			mListView.setVisibility(View.GONE);
			showNetErrorImage(R.string.no_net);
		} else {
			displayLoadingDialog("");
			SquareAppController.getInstance().setHandler(mHandler, MyNumberTakeActivity.this);
			SquareAppController.getInstance().queryMyQueueList(userPhone, plazaCode);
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

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = new Bundle();
			// Every message, including unknown codes, closes the loading dialog and ends any
			// running pull refresh before the result is handled.
			cancleLoadingDialog();
			mListView.onRefreshComplete();
			switch (msg.what) {
			case HttpType.REQUEST_MY_QUEUE_LIST_SUCCESS:
				bundle = (Bundle) msg.obj;
				// The success reply carries the entries in a Bundle under the key "queueList".
				List<MyQueue> queueList = (List<MyQueue>) bundle.getSerializable("queueList");
				setData(queueList);
				break;
			case HttpType.REQUEST_MY_QUEUE_LIST_FAIL:
				mListView.setVisibility(View.GONE);
				showNetErrorImage(R.string.loading_failed);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A null list leaves the screen unchanged, and an empty one hides the list and shows the
	 * no-queue message. For example, a reply with three entries hides the empty view and hands all
	 * three to the adapter.
	 */
	private void setData(List<MyQueue> myQueues){
		if(myQueues!=null){
			if(myQueues.size()>0){
				mNoDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.setData(myQueues);
				mAdapter.notifyDataSetChanged();
			}else{
				mListView.setVisibility(View.GONE);
				showRquestErrorImage();
			}
		}
	}

	class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!NetUtils.isNetWorkAvailable(MyNumberTakeActivity.this)) {
				Toast.makeText(MyNumberTakeActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
				// Without a network the refresh header would stay open, so a fresh Handler closes
				// it after 500 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 500);
			} else {
				displayLoadingDialog("");
				SquareAppController.getInstance().setHandler(mHandler, MyNumberTakeActivity.this);
				SquareAppController.getInstance().queryMyQueueList(userPhone, plazaCode);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/**
	 * Starts from the failure icon, the given text and a visible second line; for R.string.no_net
	 * it swaps in the no-content picture and restyles the second line as a grey hint on white.
	 */
	public void showNetErrorImage(int text) {
		mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
		mNoDataView.setEmptyTv(getResources().getString(text));
		mNoDataView.setTv2Visible();
		if(text == R.string.no_net){
			mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
			mNoDataView.getTextView2().setText("请检查网络设置");
			mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
			mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		mNoDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Used when the query succeeds with zero entries; the second line is hidden, so the reload
	 * link cannot be tapped from this state.
	 */
	public void showRquestErrorImage() {
		mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
		mNoDataView.setEmptyTv(getResources().getString(R.string.have_no_my_queue));
		mNoDataView.setTv2Gone();
		mNoDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows only if the dialog is not already visible, so the several request paths can call it
	 * freely; after onDestroy nulls the dialog, the call does nothing.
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
		if (mwaitDialog != null) {
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
	}
}
