/*
 * Lets the user pick which plaza the app uses, saving its name, code and a switched flag in the
 * shared preferences and then closing. Setup resets the switched flag, shows the city passed in
 * the intent and asks SquareAppController for the plaza list, whose reply reaches mHandler and
 * fills the adapter. On the first window focus a Baidu location request starts; its callback trims
 * the city name and sends the coordinates to the controller. If the located plaza's city is not
 * part of the saved plaza name, a dialog offers to switch. The location client is stopped in
 * onStop, restarted in onRestart while no fix has arrived, and released in onDestroy.
 */
package com.mivaro.plaza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.StoreListAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.PlazaBean;
import com.mivaro.plaza.entity.PlazaList;
import com.mivaro.plaza.response.LBSResult;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.LocationMannager;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TopbarView;

import java.util.List;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener {
	private Button mLocateAgainBtn;// 重新定位按钮
	private TextView mTextView;// 定位城市
	private ListView mListView;
	private StoreListAdapter mAdapter;
	private LocationClient mLocationClient;
	/**
	 * False from the start of each location request until its callback runs; onRestart reads it to
	 * decide whether to restart the client.
	 */
	private boolean mLocated = false;
	private EmptyView mEmptyView;
	/**
	 * Starts as the city from the intent, which may be null, and is replaced by the trimmed city
	 * from each location fix.
	 */
	private String cityName;
	private List<PlazaBean> plazaList;
	private PlazaList plazaResult;
	/**
	 * Kept so the switch dialog's listener can read the located plaza after the handler has
	 * returned.
	 */
	private LBSResult mlbsResult;
	private FrameLayout mFrameLayout;
	private int RESULT_CODE = 1102;
	private TopbarView mTopbarView;
	private LocationMannager mLocationMannager;
	private OperationCompletedDialog mWaitLoadingDialog;
	private CommonDialog updateDialog;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		setContentView(R.layout.activity_select_store);
	}

	@Override
	protected void initViews() {
		updateDialog = new CommonDialog(this);
		mWaitLoadingDialog = new OperationCompletedDialog(this);
		mTopbarView = (TopbarView) findViewById(R.id.select_store_topbar);
		mTopbarView.setViewByData("已开放广场", this);
		mTopbarView.setTopRightLayoutVisiable(View.GONE);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView,false);
		}
		// Cleared on entry, so the flag reads true only after a plaza is chosen on this screen,
		// either from the list or from the switch dialog.
		App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, false);
		mLocateAgainBtn = (Button) findViewById(R.id.location_again);
		mLocateAgainBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.select_store_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at index plazaList.size(), so tapping it, or any row before
				// the list has loaded, changes nothing.
				if (!CommUtil.isEmpty(plazaList) && position != plazaList.size()) {
					App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_NAME, plazaList.get(position).plazaName);
					App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_CODE, plazaList.get(position).plazaId);
					App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, true);
					finish();
				}
			}
		});
		mAdapter = new StoreListAdapter(this);
		// The footer is added before setAdapter, which older ListView versions require.
		View view = LayoutInflater.from(this).inflate(R.layout.store_foot_view, null);
		mListView.addFooterView(view);
		mListView.setAdapter(mAdapter);
		mTextView = (TextView) findViewById(R.id.select_store_tv);
		cityName = getIntent().getStringExtra("location");
		// With no city in the intent, the retry button is shown so the user can start a new
		// location request.
		if (!TextUtils.isEmpty(cityName)) {
			mLocateAgainBtn.setVisibility(View.GONE);
			mTextView.setText("定位城市为" + cityName);
		} else {
			mLocateAgainBtn.setVisibility(View.VISIBLE);
			mTextView.setText("定位失败");
		}
		mEmptyView = (EmptyView) findViewById(R.id.coupon_no_data_image);
		mFrameLayout = (FrameLayout) findViewById(R.id.select_store_head_view);
		// Tapping the empty view's second line retries the request after a network failure.
		mEmptyView.getTextView2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAsyncGetData();
			}
		});
		// The list request starts here; location waits for the first window focus.
		doAsyncGetData();
	}

	/**
	 * Makes sure location starts only once, on the first focus gain after the window is shown, not
	 * on later focus changes.
	 */
	private boolean isFirst = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirst) {
			isFirst = false;
			initBaiduLocation();
		}
	}

	/**
	 * With no network, the empty view replaces the list. Otherwise the handler is registered on
	 * the shared controller before each request so that the reply reaches this screen.
	 */
	private void doAsyncGetData() {
		if (!NetUtils.isNetWorkAvailable(this)) {
			showEmtpyView();
		} else {
			hideEmptyView();
			SquareAppController.getInstance().setHandler(mHandler, this);
			SquareAppController.getInstance().queryPlazaList();
		}
	}

	private void hideEmptyView() {
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mFrameLayout.setVisibility(View.VISIBLE);
	}

	private void showEmtpyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.getTextView2().setText("请检查网络设置");
		mEmptyView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
		mEmptyView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
		mListView.setVisibility(View.GONE);
		mFrameLayout.setVisibility(View.GONE);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, including the location one, hides the empty view and closes the loading
			// dialog opened by initBaiduLocation.
			hideEmptyView();
			Bundle bundle = new Bundle();
			cancleLoadingDialog();
			switch (msg.what) {
			case HttpType.REQUEST_PLAZA_LIST_SUCCESS:
				bundle = (Bundle) msg.obj;
				plazaResult = (PlazaList) bundle.getSerializable("result");
				plazaList = plazaResult.getResult();
				// A null list leaves the adapter showing whatever it held before.
				if (plazaList != null) {
					mAdapter.setList(plazaList);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case HttpType.REQUEST_PLAZA_LIST_FAIL:
				bundle = (Bundle) msg.obj;
				// The empty default means a failure without a message shows an empty toast.
				String errorMsg = bundle.getString("errorMsg", "");
				Toast.makeText(SelectStoreActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			case HttpType.REQUEST_LBS_LOCATION_SUCCESS:
				bundle = (Bundle) msg.obj;
				LBSResult lbsResult = (LBSResult) bundle.getSerializable("LBSResult");
				if (lbsResult.result != null) {
					mlbsResult =  lbsResult;
					
					// Falls back to a fixed plaza name when none has been saved.
					String plazaName = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_NAME, "无锡苏宁广场");
					// The dialog appears only when the saved plaza name does not contain the
					// located city, so a saved name that includes the city keeps the user on the
					// current plaza.
					if(!plazaName.contains(cityName)){
						 if(updateDialog != null){
							updateDialog.setDialog("您的当前城市为"+cityName+",是否切换"+mlbsResult.result.plazaName, 
											"切换", "取消", listener);
							 updateDialog.show();
						 }
					}
					
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Saves the located plaza under the same three keys a list tap uses, then closes.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_NAME, mlbsResult.result.plazaName);
			App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_CODE, mlbsResult.result.plazaId);
			App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, true);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		// The back action goes through the topbar's left layout, because the topbar was given this
		// listener in initViews.
		switch (v.getId()) {
		case R.id.location_again:
			initBaiduLocation();
			break;
		case R.id.top_bar_left_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call shows the loading dialog, resets mLocated, reinitialises the shared
	 * LocationMannager and starts its client, then registers a new listener for this request.
	 */
	private void initBaiduLocation() {
		displayLoadingDialog("定位中...");
		mLocated = false;
		mLocationMannager = LocationMannager.getInstance();
		mLocationMannager.initLocation();
		mLocationClient = mLocationMannager.getLocationClient();
		mLocationClient.start();

		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// The client is stopped and the manager cleared on the first callback, so one
				// request yields one fix.
				mLocationClient.stop();
				mLocated = true;
				LocationMannager.getInstance().clear();
				if (location != null) {
					if (!TextUtils.isEmpty(location.getCity())) {
						// Drops the last character of the city string, so a three-character city
						// leaves its first two characters. On this path the loading dialog stays
						// open until mHandler receives the controller's reply.
						cityName = location.getCity().substring(0, location.getCity().length() - 1);
						mLocateAgainBtn.setVisibility(View.GONE);
						mTextView.setText("定位城市为" + cityName);
						SquareAppController.getInstance().setHandler(mHandler, SelectStoreActivity.this);
						SquareAppController.getInstance().location(String.valueOf(location.getLongitude()),
								String.valueOf(location.getLatitude()), cityName);
					} else {
						cancleLoadingDialog();
						displayToast("定位失败");
					}
				} else {
					cancleLoadingDialog();
					displayToast("定位失败");
				}

			}
		});
	}

	/**
	 * Does nothing while the dialog is already showing, so a second request keeps the first text.
	 */
	public void displayLoadingDialog(CharSequence text) {
		if (mWaitLoadingDialog != null && !mWaitLoadingDialog.isShowing()) {
			mWaitLoadingDialog.setText(text);
			mWaitLoadingDialog.show();
			mWaitLoadingDialog.setProgressBarVisible();
		}

	}

	public void cancleLoadingDialog() {
		if (mWaitLoadingDialog != null && mWaitLoadingDialog.isShowing()) {
			mWaitLoadingDialog.dismiss();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates while the screen is not visible. onRestart restarts them only if
		// no fix had arrived.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes a location request that was stopped before its fix arrived.
		if (mLocationClient != null && !mLocated) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
			LocationMannager.getInstance().clear();
		}
		// The dialogs are dismissed and nulled, so later null checks in displayLoadingDialog,
		// cancleLoadingDialog and the handler skip them.
		if (mWaitLoadingDialog != null) {
			mWaitLoadingDialog.dismiss();
			mWaitLoadingDialog = null;
		}
		if(updateDialog != null){
			updateDialog.dismiss();
			updateDialog = null;
		}	
	}
}
