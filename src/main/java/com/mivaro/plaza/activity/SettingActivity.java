/*
 * Runs the settings screen: profile entry, cache size and clearing, version check and logout.
 * Version checks and logout go through the shared SquareAppController after mHandler is
 * registered. The handler compares the server's version code with the installed one to show an
 * update dialog or an up-to-date tip; when logout succeeds, it clears WebView cookies and opens
 * the login screen. Cache clearing runs in an AsyncTask and then refreshes the displayed size. The
 * exit button is visible only while the saved login flag is true, and this is rechecked on every
 * resume.
 */
package com.mivaro.plaza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.control.UpdateManager;
import com.mivaro.plaza.response.Version;
import com.mivaro.plaza.utils.ApplicationMetaData;
import com.mivaro.plaza.utils.CacheCleanManager;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TipDialog;
import com.mivaro.plaza.view.TopbarView;

public class SettingActivity extends BaseActivity implements View.OnClickListener, TipDialog.OkBtnClickListener {
	private TopbarView mTopbarView;
	private Button mExitBtn;// 退出按钮
	private OperationCompletedDialog mWaitCompletedDialog;
	/**
	 * Points at the most recently created instance, assigned in onCreateActivity and cleared in onDestroy.
	 */
	public static SettingActivity instance = null;

	private CommonDialog mCallDialog;

	private TextView tvCacheNum;
	private TextView appVersionTv;
	private UpdateManager updateManager;
	private Version mVersion;
	/**
	 * Set by each version-check reply; hasNewVersion chooses between the update dialog and the
	 * tip, and isMustUpdate is passed to UpdateManager.
	 */
	private Boolean hasNewVersion = false;
	private Boolean isMustUpdate = false;
	private TipDialog tipDialog;

	@Override
	protected void onCreateActivity(Bundle bundle) {
		super.onCreateActivity(bundle);
		setContentView(R.layout.activity_setting);
		instance = this;
		setStatisticsTitle("我的-设置");
	}

	@Override
	protected void initViews() {
		mTopbarView = (TopbarView) findViewById(R.id.activity_setting_topbar);
		mTopbarView.setViewByData("设置", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView,false);
		}
		findViewById(R.id.rLayout_update_personal_msg).setOnClickListener(this);
		findViewById(R.id.about_clear_cache_layout).setOnClickListener(this);
		findViewById(R.id.about_version_layout).setOnClickListener(this);
		appVersionTv = (TextView) findViewById(R.id.about_app_version_tv);
		appVersionTv.setText("当前版本V" + App.getInstance().mAppPackageInfo.mVersionName);
		tvCacheNum = (TextView) findViewById(R.id.tv_cache_num);
		// If the size lookup throws, the label keeps its layout text and the stack trace is
		// printed.
		try {
			tvCacheNum.setText(CacheCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
				e.printStackTrace();
		}
		mExitBtn = (Button) findViewById(R.id.setting_exit_btn);
		mExitBtn.setOnClickListener(this);
		mWaitCompletedDialog = new OperationCompletedDialog(this);
		mCallDialog = new CommonDialog(this);
		tipDialog = new TipDialog(this, 1);
		tipDialog.setTitle("提示");
		tipDialog.setOkBtnClickListener(this) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the button matches a login or logout made on another screen.
		boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
		if (isLogin) {
			mExitBtn.setVisibility(View.VISIBLE);
		} else {
			mExitBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so a newer instance that has already taken the
		// field keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = new Bundle();
			switch (msg.what) {
			case HttpType.REQUEST_VERSION_CHECK_SUCCESS:
				bundle = (Bundle) msg.obj;
				mVersion = (Version) bundle.getSerializable("result");
				// A null reply or one with an empty version code produces no dialog.
				if (mVersion != null && !TextUtils.isEmpty(mVersion.packnversion)) {
					int currentVersionCode = App.getInstance().mAppPackageInfo.mVersionCode;
					// Compares integer codes: a server value of "12" against installed code 11
					// sets hasNewVersion, and equal codes lead to the up-to-date tip. A lower
					// server code shows nothing.
					if (Integer.parseInt(mVersion.packnversion) > currentVersionCode) {
						hasNewVersion = true;
					} else {
						hasNewVersion = false;
					}
					// A switchtype of 2 marks the update as required. Any other value makes it
					// optional.
					if (2 == mVersion.switchtype) {
						isMustUpdate = true;
					} else {
						isMustUpdate = false;
					}
					// 判断有新版本
					if (hasNewVersion) {
						updateManager = new UpdateManager(SettingActivity.this,isMustUpdate);
						updateManager.displayDialog(mVersion.remark, mVersion.resourceaddrall);
					} else if(Integer.parseInt(mVersion.packnversion) == currentVersionCode) {
						tipDialog.setContent("当前已是最新版本");
						tipDialog.show();
						
					}
				}
				break;
			case HttpType.REQUEST_VERSION_CHECK_FAIL:
				bundle = (Bundle) msg.obj;
				displayToast(bundle.getString("message"));
				break;

			case HttpType.REQUEST_LOGOUT_SUCCESS:
				// CookieSyncManager.getInstance throws unless createInstance has been called
				// first. The sync pushes the cookie removal to storage before the login screen
				// opens.
				CookieSyncManager.createInstance(SettingActivity.this);  
			    CookieManager cookieManager = CookieManager.getInstance();   
			    cookieManager.removeAllCookie();  
			    CookieSyncManager.getInstance().sync(); 
				finish();
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				break;
			case HttpType.REQUEST_LOGOUT_FAIL:
				// In this case the payload is a plain String, unlike the Bundle payloads of the
				// other cases. A null or empty message falls back to a fixed text.
				String errorMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMsg)) {
					displayToast(errorMsg);
				}else{
					displayToast("退出失败！");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rLayout_update_personal_msg:
			// Opens the login screen when not logged in and the personal info screen otherwise.
			boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
			if (!isLogin) {
				intent.setClass(this, LoginActivity.class); // 先判断是否登入注册，登入了进入个人信息，没登入进入登入注册界面
			} else {
				intent.setClass(this, PersonalInfoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.about_clear_cache_layout:
			clearCache();
			break;
		case R.id.about_version_layout:
			if (NetUtils.isNetWorkAvailable(this)) {// 此处请求服务器进行版本检查
				// Builds the version-check request; packnversion carries the installed version
				// code as a string, which the reply's packnversion is compared against.
				String appid = "7";
				String packnversion = ApplicationMetaData.getVersionCode(this) + "";
				String ostype = "2";
				String plugapp = "";
				String iostype = "";
				String packversion = ApplicationMetaData.getAppVersionName(this);
				String rversion = "";
				String osversion = "";
				SquareAppController.getInstance().setHandler(mHandler, SettingActivity.this);
				SquareAppController.getInstance().checkVersion(appid, packnversion, ostype, plugapp, iostype,
						packversion, rversion, osversion);
			} else {
				displayToast(getString(R.string.no_net));
			}
			break;
		case R.id.setting_exit_btn:
			if (NetUtils.isNetWorkAvailable(this)) {
				SquareAppController.getInstance().setHandler(mHandler, SettingActivity.this);
				SquareAppController.getInstance().logout();
				// The saved broadcast message is cleared as soon as logout is sent, before the
				// server replies.
				App.getInstance().mPreferencesHelper.setString(Constants.MAIN_BROADCAST_MESSAGE, "");
			} else {
				displayToast(getString(R.string.no_net));
			}
			break;
		case R.id.top_bar_left_layout:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		// Deleting the cache runs off the main thread, and onPostExecute then updates the dialog
		// and label on the main thread.
		AsyncTask<Boolean, Integer, Boolean> task = new AsyncTask<Boolean, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Boolean... params) {
				CacheCleanManager.clearAllCache(SettingActivity.this);
				return true;
			}
			@Override
			protected void onPostExecute(Boolean isDelete) {
				if (isDelete) {
					displayCompletedDialog("清除成功");
					// The confirmation closes itself 700 ms after being shown.
					// cancleCompletedDialog skips the dismiss if the screen is finishing by then.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							cancleCompletedDialog();
						}
					}, 700);
				} else {
					displayCompletedDialog("缓存已清除");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							cancleCompletedDialog();
						}
					}, 700);
				}
				// Shows the size remaining after clearing, with the same catch-and-print handling
				// used in initViews.
				try {
					tvCacheNum.setText(CacheCleanManager.getTotalCacheSize(SettingActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		task.execute(new Boolean[0]);
	}

	/**
	 * Skipped while the activity is finishing or the dialog is already showing, so repeated clears
	 * do not stack dialogs.
	 */
	public void displayCompletedDialog(CharSequence text) {
		if (!isFinishing() && mWaitCompletedDialog != null && !mWaitCompletedDialog.isShowing()) {
			mWaitCompletedDialog.setText(text);
			mWaitCompletedDialog.show();
		}
	}

	@Override
	public void onOkBtnClick() {
		// The tip dialog only shows information, so OK just closes it.
		tipDialog.dismiss() ;
	}

	public void cancleCompletedDialog() {
		if (!isFinishing() && mWaitCompletedDialog != null && mWaitCompletedDialog.isShowing()) {
			mWaitCompletedDialog.dismiss();
		}
	}
}
