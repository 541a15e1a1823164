/*
 * Builds and refreshes the home screen of the plaza app: a top bar, a welcome banner, a scrolling
 * notice bar, and a pull-to-refresh list whose header holds an advert banner and a module grid,
 * with coupons and categories as rows. Data always flows the same way: network requests go out
 * through the SquareAppController singleton, their results come back as messages on
 * CallbackHandler, and the handler re-reads cached JSON from preferences into the field lists
 * before pushing them into the adapters. The plaza code is re-read from preferences before every
 * query, so switching plaza means writing the preference first. A version check runs at creation;
 * a success result is held in mVersion and shown by updateRunnable only once MainActivity allows
 * an update dialog.
 */
package com.mivaro.plaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.veltara.mapkit.HomeActivity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.CategoryNewAdapter;
import com.mivaro.plaza.adapter.ModuleAdapter;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.control.UpdateManager;
import com.mivaro.plaza.entity.BroadcastMessage;
import com.mivaro.plaza.entity.Module;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.entity.PlazaAdvert;
import com.mivaro.plaza.entity.PlazaBroadcastMessage;
import com.mivaro.plaza.entity.PlazaData;
import com.mivaro.plaza.entity.SquareInfo;
import com.mivaro.plaza.response.LBSResult;
import com.mivaro.plaza.response.Version;
import com.mivaro.plaza.utils.ApplicationMetaData;
import com.mivaro.plaza.utils.DisplayUtil;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.LocationMannager;
import com.mivaro.plaza.utils.MyIamgeLoader;
import com.mivaro.plaza.view.BannerLayout;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.MarqueeView;
import com.mivaro.plaza.view.NoScrollGridView;
import com.mivaro.plaza.view.TipDialog;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HomeFragment
 * @Description: 显示首页
 */
public class HomeFragment extends IMBaseFragment implements View.OnClickListener, TipDialog.OkBtnClickListener {

	/**
	 * Private message code posted to mHandler three seconds after creation to start the welcome
	 * slide-out.
	 */
	private static final int MSG_HIDE_WELCOME = 0X3E9;
	/**
	 * Overwritten from the PLAZA_CODE preference at the start of every query, so this initial
	 * value only matters before the first query.
	 */
	private String plazaCode = "E002";
	private String plazaName = "";
	private String cityName;
	private List<PlazaAdvert> mPlazaAdverts = new ArrayList<PlazaAdvert>();
	/**
	 * Module grid layout type from the cached plaza data; 1 selects four columns and any other
	 * value three.
	 */
	private int mModuleType = 0;
	private List<Module> mPlazaModules = new ArrayList<Module>();
	/**
	 * One mixed list for the category adapter: park coupons, then coupons, then categories, in
	 * that order.
	 */
	private List<Serializable> mSerializables = new ArrayList<Serializable>();
	private List<BroadcastMessage> mBroadcastMessages = new ArrayList<BroadcastMessage>();

	private PullToRefreshListView plazaListView;
	private View messageLayout;
	private MarqueeView marqueeView;
	private Context mContext;
	private Handler mHandler;
	private View welcomeView;
	private TextView welcomeTv;

	private TopbarView mTopbarView;

	private TextView mPlazaName ;
	private NoScrollGridView moduleGridView;
	private View plazaListViewHead;
	private View plazaListViewFooter;
	private CategoryNewAdapter mCategoryNewAdapter;
	private ModuleAdapter mModuleAdapter;
	private RelativeLayout headLayout ;
	private LinearLayout mSwitchPlazaLayout;
	private ImageView mScanBtn;
	
	private Animation overWelcomeAnim;
	private LBSResult mLbsResult;
	private BannerLayout bannerLayout;
	private LocationClient mLocationClient;
	private LocationMannager mLocationMannager;
	private String longitude ="";
	private String latitude = "";
	private Version mVersion;
	private UpdateManager updateManager;
	private CommonDialog updateDialog;
	private TipDialog tipDialog;
	/**
	 * hasNewVersion and isMustUpdate are recomputed on every version evaluation and do not carry
	 * over between checks.
	 */
	private Boolean hasNewVersion=false;
	private Boolean isMustUpdate=false;
	private String welcomeContent;

	/**
	 * URL of the last module whose page URL contains "/activity/underway.htm"; it is handed to the
	 * category adapter with the rows.
	 */
	private String activityUrl = "";

	// 切换到定位到的广场
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The preferences must be written before the query because doAsyncQueryPlazaData
			// reloads plazaCode from PLAZA_CODE, which would otherwise undo the assignment above.
			plazaCode = mLbsResult.result.plazaId;
			App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_NAME, mLbsResult.result.plazaName);
			App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_CODE, mLbsResult.result.plazaId);
			doAsyncQueryPlazaData();
			updateDialog.dismiss();
		}
	};

	/**
	 * Reacts to app-level message codes: a plaza switch refetches plaza data and broadcasts, login
	 * or logout refetches only broadcasts, and an update request evaluates mVersion immediately
	 * without waiting for MainActivity. Returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case HttpType.MSG_SWITCH_PLAZA:
			doAsyncQueryPlazaData();
			doAsyncQueryBroadcastMessage();
			break;
		case HttpType.REQUEST_LOGOUT_SUCCESS:
		case HttpType.REQUEST_PLAZA_LOGIN_SUCCESS:// 刷新广播消息
			doAsyncQueryBroadcastMessage();
			break;
		case HttpType.APP_UPDATE_DIALOG_SHOW:
			int currentVersionCode=  App.getInstance().mAppPackageInfo.mVersionCode;
			if(mVersion==null||TextUtils.isEmpty(mVersion.packnversion)){
				return false;
			}
			// The server version code is compared as an integer with the installed one; for
			// example, a packnversion of "25" against an installed code of 24 marks a new version,
			// and "24" does not.
			if(Integer.parseInt(mVersion.packnversion)>currentVersionCode){
				hasNewVersion = true;
			}else{
				hasNewVersion = false;
				}
			// A switchtype of 2 marks the update as mandatory. The flag is persisted so that a
			// later pull-to-refresh knows to run the version check again.
			if(2==mVersion.switchtype){
				isMustUpdate=true;
			}else{
				isMustUpdate=false;
			}
			PlazaApp.getInstance().mPreferencesHelper.setBoolean("isMustUpdate", isMustUpdate);
			if(hasNewVersion){
			updateManager = new UpdateManager(getActivity(),isMustUpdate);
			updateManager.displayDialog(mVersion.remark,mVersion.resourceaddrall);
			}

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Holds the fragment only weakly, so messages still queued after the fragment is gone do not
	 * keep it alive; they are dropped once the reference is cleared.
	 */
	private static class CallbackHandler extends Handler {
		private WeakReference<HomeFragment> mReference;

		private CallbackHandler(HomeFragment context) {
			this.mReference = new WeakReference<HomeFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HomeFragment context = this.mReference.get();
			if (context != null) {
				// Runs for every message, including the welcome-hide code, so any response stops
				// the pull-to-refresh spinner.
				context.plazaListView.onRefreshComplete();
				Bundle bundle = new Bundle();
				switch (msg.what) {
				case HttpType.REQUEST_LBS_LOCATION_SUCCESS:// 定位
					// For a location result the payload is a Bundle carrying the LBSResult under
					// the key "LBSResult".
					bundle = (Bundle) msg.obj;
					LBSResult lbsResult = (LBSResult) bundle
							.getSerializable("LBSResult");


					break;
				case HttpType.REQUEST_HOME_PAGE_INFO_SUCCESS:// 更改广场
					// loadData(true) re-parses the cached plaza JSON and feeds the adapters; the
					// switched flag is then cleared so onResume does not request the same data
					// again.
					context.loadData(true);
					context.updateUI();
					App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, false);
					break;
				case HttpType.REQUEST_PLAZA_BROADCAST_MESSAGE_SUCCESS:// 广播信息
					context.loadBroadcastMessage();
					App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, false);
					break;
				case HttpType.REQUEST_VERSION_CHECK_FAIL:
					bundle = (Bundle) msg.obj;
					break;
				case HttpType.REQUEST_VERSION_CHECK_SUCCESS:// 版本更新
						bundle = (Bundle) msg.obj;
						// The version is stored before the runnable is posted, because
						// updateRunnable reads mVersion when it runs one second later.
						context.mVersion = (Version) bundle.getSerializable("result");
						context.handler.postDelayed(context.updateRunnable, 1000);
						break;
				case MSG_HIDE_WELCOME:// 隐藏用户欢迎信息
					// Only starts the upward slide; mWelcomeAnimationListener hides the views when
					// the animation ends.
					context.welcomeTv.startAnimation(context.overWelcomeAnim);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Polls once per second until MainActivity.isShowUpdateDialog is true, then runs the same
	 * comparison as the APP_UPDATE_DIALOG_SHOW case. It keeps reposting itself on the inherited
	 * handler until onDestroy removes it.
	 */
	Runnable updateRunnable = new Runnable(){
		@Override
		public void run() {
			/**
			 * MainActivity允许显示升级提示时才弹出，否则一秒后再检查
			 */
			if (MainActivity.isShowUpdateDialog) {
				
			
			int currentVersionCode=  App.getInstance().mAppPackageInfo.mVersionCode;
			if(null==mVersion||TextUtils.isEmpty(mVersion.packnversion)){
				return ;
			}
			if(Integer.parseInt(mVersion.packnversion)>currentVersionCode){
				hasNewVersion = true;
			}else{
				hasNewVersion = false;
				}
			if(2 == mVersion.switchtype){
				isMustUpdate=true;
			}else{
				isMustUpdate=false;
			}
			PlazaApp.getInstance().mPreferencesHelper.setBoolean("isMustUpdate", isMustUpdate);
			if(hasNewVersion){
			updateManager = new UpdateManager(getActivity(),isMustUpdate);
			updateManager.displayDialog(mVersion.remark,mVersion.resourceaddrall);
			}}else{
				// Not yet allowed to show the dialog, so the runnable re-queues itself with a 1000
				// ms delay.
				handler.postDelayed(this, 1 * 1000);
			}
		}};

	private Animation.AnimationListener mWelcomeAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Identity check against the one animation this listener is attached to, so an
			// unrelated animation never hides the welcome views.
			if (animation == overWelcomeAnim) {// 隐藏用户信息
				welcomeView.setVisibility(View.GONE);
				welcomeTv.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The call order matters: the handler exists before any request, cached data loads before
		// the views so the adapters are created with it, and the views exist before updateUI and
		// the broadcast display touch them.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_home, null);
		mHandler = new CallbackHandler(this);
		initBaiduLocation();
		// Passes false because the adapters and grid do not exist yet; this call only fills the
		// field lists and welcomeContent.
		loadData(false);
		initViews(view);
		ImmersedStatusbarUtils.setStatusBarColor(getActivity(), headLayout, true);
		updateUI();
		loadBroadcastMessage();
		doAsyncQueryPlazaData();// 广场
		doAsyncQueryBroadcastMessage();// 广播消息
		checkVersion();//检查版本更新
		// The welcome text is shown only to a logged-in user and is scheduled to slide away after
		// 3000 ms.
		boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
		if (isLogin) {
			welcomeView.setVisibility(View.VISIBLE);
			welcomeTv.setText(welcomeContent);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_WELCOME, 3 * 1000);
		}
		// Created last; the located-plaza listener dismisses this dialog after switching.
		updateDialog = new CommonDialog(mContext);
		return view;
	}
	
	/**
	 * Requests a single location fix: the first callback stops the client and clears the manager,
	 * so later fixes are not delivered here.
	 */
	private void initBaiduLocation() {
		//定位初始化
		mLocationMannager = LocationMannager.getInstance();
		mLocationMannager.initLocation();
		mLocationClient = mLocationMannager.getLocationClient();
		mLocationClient.start();
		mLocationClient.registerLocationListener( new BDLocationListener(){
			@Override
			public void onReceiveLocation(final BDLocation location) {
				mLocationClient.stop();
				LocationMannager.getInstance().clear();
				if (location != null) {
					if (!TextUtils.isEmpty(location.getCity())) {
						// Drops the last character of the city name before sending it; for
						// example, a three-character city name becomes its first two characters.
						cityName = location.getCity().substring(0, location.getCity().length()-1);
						// The handler is re-registered on the shared controller before the
						// location request, so the response is routed to this fragment.
						SquareAppController.getInstance().setHandler(mHandler, mContext);
						SquareAppController.getInstance().location(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),cityName);
					}
					// Coordinates go into both the fields, used by the take-number module, and
					// CacheData, for other screens.
					CacheData.longitude = longitude = String.valueOf(location.getLongitude());
					CacheData.latitude = latitude = String.valueOf(location.getLatitude());
					Log.i("Checkdu", "主页面 longitude = "+longitude+"  latitude = "+latitude);
				}
			}
		});
	}
	
	/**
	 * Reads cached plaza JSON from the MAIN_DATA preference. With refresh false it only fills the
	 * field lists; with refresh true it also pushes them into the grid, banner and category
	 * adapters, so it requires initViews to have run.
	 */
	private void loadData(boolean refresh) {
		// Falls back to a fixed plaza name when none has been saved.
		plazaName = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_NAME,"无锡苏宁广场");
		
		String json = App.getInstance().mPreferencesHelper.getString(Constants.MAIN_DATA, "");
		if (!TextUtils.isEmpty(json)) {
			PlazaData plazaData = new Gson().fromJson(json, PlazaData.class);
			if (plazaData != null) {
				((MainActivity) mContext).guideUrl = plazaData.getGuideUrl();
				((MainActivity) mContext).huijuUrl = plazaData.getHuijuUrl();

				mPlazaAdverts = plazaData.getAdList();
				mModuleType = plazaData.getModule().getType();
				mPlazaModules = plazaData.getModule().getModules();
				for (Module module : mPlazaModules) {
					if (module.getPageUrl().contains("/activity/underway.htm")) {
						activityUrl = module.getPageUrl();
					}
				}
				// Cleared before refilling because the adapter was built over this same list
				// instance in initViews.
				mSerializables.clear();
				mSerializables.addAll(plazaData.getParkCouponList());// 停车劵
				mSerializables.addAll(plazaData.getCouponList());// 优惠券
				mSerializables.addAll(plazaData.getCategoryList());// 分类信息
				if (refresh) {
					if (mModuleType == 1) {
						moduleGridView.setNumColumns(4);
					} else {
						moduleGridView.setNumColumns(3);
					}
					mModuleAdapter.setModules(mPlazaModules);
					initBannerView(mPlazaAdverts);
					mCategoryNewAdapter.setPlazaCategorys(mSerializables,activityUrl);
					// Moves the list back to its first row after new data arrives.
					plazaListView.getRefreshableView().setSelection(0);
				}
			}
		}
		PersonalInfo info = CacheData.getPersonalInfo();
		 // Falls back to "顾客" when there is no cached profile or it has no nickname.
		 welcomeContent = String.format("欢迎光临，尊敬的%s~", info == null || TextUtils.isEmpty(info.nickName) ? "顾客" : info.nickName);
	}

	private void initViews(View view) {
		mTopbarView = (TopbarView) view.findViewById(R.id.activity_main_topbar);//TopbarView
		mTopbarView.setVisibility(View.GONE);//TopbarView Gone
		mTopbarView.setTopLeftImageGone();//隐藏TopbarView第一个图
	    mTopbarView.setTopRightImage(R.drawable.home_scan_ico);
		welcomeView = view.findViewById(R.id.welcome_layout);
		welcomeTv = (TextView) view.findViewById(R.id.welcome_tv);
		headLayout = (RelativeLayout) view.findViewById(R.id.head_title_layout);
		mSwitchPlazaLayout = (LinearLayout) view.findViewById(R.id.switch_plaza_layout);
		mSwitchPlazaLayout.setOnClickListener(this);
		mPlazaName = (TextView) view.findViewById(R.id.plaza_name);
		mScanBtn = (ImageView) view.findViewById(R.id.home_scan_btn);
		mScanBtn.setOnClickListener(this);
		// Measuring with UNSPECIFIED gives the text view's natural height before layout. For
		// example, a height of 80 px makes the slide move up 40 px.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		welcomeTv.measure(w, h);
		int height = welcomeTv.getMeasuredHeight();
		overWelcomeAnim = new TranslateAnimation(0, 0, 0, -height / 2);
		overWelcomeAnim.setDuration(1000);
		overWelcomeAnim.setAnimationListener(mWelcomeAnimationListener);

		plazaListViewHead = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_head, null);
		plazaListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_footer, null);
		View adLayout = plazaListViewHead.findViewById(R.id.ad_layout);
		bannerLayout = (BannerLayout) plazaListViewHead.findViewById(R.id.banner);
		
		mPlazaName.setText(plazaName);
	
		moduleGridView = (NoScrollGridView) plazaListViewHead.findViewById(R.id.moduleGridView);
		moduleGridView.setOnItemClickListener(mModuleItemClickListener);

		messageLayout = view.findViewById(R.id.noticeLayout);// 广播
		messageLayout.setVisibility(View.GONE);
		marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

		plazaListView = (PullToRefreshListView) view.findViewById(R.id.plaza_listview);
		// Header and footer are added before setAdapter below, which older ListView versions
		// require.
		plazaListView.getRefreshableView().addHeaderView(plazaListViewHead);
		plazaListView.getRefreshableView().addFooterView(plazaListViewFooter);
		plazaListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能下拉添加头部
		plazaListView.setOnRefreshListener(mPlazaListViewRefreshListener);

		// The adapters wrap the lists loaded by loadData(false); later updates go through
		// setModules and setPlazaCategorys.
		mModuleAdapter = new ModuleAdapter(mContext,mImageWorker, mPlazaModules);
		if (mModuleType == 1) {
			moduleGridView.setNumColumns(4);
		} else {
			moduleGridView.setNumColumns(3);
		}
		moduleGridView.setAdapter(mModuleAdapter);
		mCategoryNewAdapter = new CategoryNewAdapter(mContext,mImageWorker, mSerializables);
		plazaListView.setAdapter(mCategoryNewAdapter);
		DisplayUtil.adaptView(adLayout, 0, 400);
		
		tipDialog = new TipDialog(getActivity(), 1);
		tipDialog.setTitle("提示");
		tipDialog.setOkBtnClickListener(this);
		
		plazaListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the top of the list the header bar is transparent with the light selectors;
				// once the list has scrolled it switches to a tinted background and the purple
				// selectors.
				if (firstVisibleItem==0) {
					headLayout.setBackgroundColor(Color.parseColor("#00000000"));
					mSwitchPlazaLayout.setBackgroundResource(R.drawable.switch_plaza_selector);
					mPlazaName.setTextColor(Color.parseColor("#feffff"));
					messageLayout.setBackgroundResource(R.drawable.notice_btn_selector);
					mScanBtn.setBackgroundResource(R.drawable.scan_btn_selector);
				}else {
					headLayout.setBackgroundColor(Color.parseColor("#F26F5DE5"));
					mSwitchPlazaLayout.setBackgroundResource(R.drawable.switch_plaza_purple_selector);
					messageLayout.setBackgroundResource(R.drawable.notice_btn_purple_selector);
					mScanBtn.setBackgroundResource(R.drawable.scan_btn_purple_selector);
				}
			}

		});
	}

	private void updateUI() {
		mPlazaName.setText(plazaName);
	}

	/**
	 * An empty cache string leaves the previous list untouched; otherwise the list is rebuilt from
	 * the JSON. The notice bar is hidden whenever the list ends up empty.
	 */
	private void loadBroadcastMessage() {
		String json = App.getInstance().mPreferencesHelper.getString(Constants.MAIN_BROADCAST_MESSAGE, "");
		if (!TextUtils.isEmpty(json)) {
			mBroadcastMessages.clear();
			PlazaBroadcastMessage plazaBroadcastMessage = new Gson().fromJson(json, PlazaBroadcastMessage.class);
			if (plazaBroadcastMessage != null && plazaBroadcastMessage.getBroadcastMsgList() != null) {
				mBroadcastMessages.addAll(plazaBroadcastMessage.getBroadcastMsgList());
			}
		}
		if (mBroadcastMessages.size() == 0) {
			messageLayout.setVisibility(View.GONE);
		} else {
			messageLayout.setVisibility(View.VISIBLE);
			initMessageView();
		}
	}

	/**
	 * A single subject uses startWithText with no click handling; two or more use startWithList
	 * and a click listener. The subjects are built in list order, so a click position indexes
	 * mBroadcastMessages directly.
	 */
	private void initMessageView() {
		List<String> info = new ArrayList<String>();
		for (int i = 0; i < mBroadcastMessages.size(); i++) {
			info.add(mBroadcastMessages.get(i).getSubject());
		}
		if (info.size() == 1) {
			marqueeView.startWithText(info.get(0), R.anim.anim_bottom_in, R.anim.anim_top_out);
		} else if (info.size() > 1) {
			marqueeView.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);
			marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {

				@Override
				public void onItemClick(int position, TextView textView) {
					if (!TextUtils.isEmpty(mBroadcastMessages.get(position).getH5Url())) {
						Intent intent = new Intent();
						// The special value "myCouponList" opens the native coupon screen; any
						// other non-empty value is loaded as a web URL.
						if ("myCouponList".equals(mBroadcastMessages.get(position).getH5Url())) {
							intent.setClass(mContext, MyCouponBagActvity.class);
							setClickEvent("292001015");
						} else {
							intent.setClass(mContext, UnifyWebViewActivity.class);
							intent.putExtra("loadUrl", mBroadcastMessages.get(position).getH5Url());
							setClickEvent("292001016");
						}
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Fires four controller requests for the current plaza. When offline it shows a toast and
	 * stops the spinner directly, since no response message will arrive to do it.
	 */
	private void doAsyncQueryPlazaData() {
		plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
		if (NetUtils.isNetWorkAvailable(mContext)) {
			SquareAppController.getInstance().setHandler(mHandler, mContext);
			SquareAppController.getInstance().queryPlazaData(plazaCode);// 查询首页广场
			SquareAppController.getInstance().getPersonalInfo(plazaCode);// 查询用户等级
			SquareAppController.getInstance().getSquareInfo(plazaCode);// 广场信息，含会员卡等信息
			SquareAppController.getInstance().queryAdList(plazaCode, "applaunch");//查询广告图
		} else {
			displayToast(getString(R.string.no_net));
			plazaListView.onRefreshComplete();
		}
	}

	/**
	 * When offline this silently skips the request and leaves the cached broadcasts on screen.
	 */
	private void doAsyncQueryBroadcastMessage() {
		plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
		if (NetUtils.isNetWorkAvailable(mContext)) {
			SquareAppController.getInstance().setHandler(mHandler, mContext);
			SquareAppController.getInstance().queryBroadcastMessage(plazaCode);// broadcast
		}
	}
	/**
	 * With no URLs the banner is hidden; with one it is shown without auto-play; with two or more
	 * it auto-plays. Clicks open the advert's link only when the link is non-empty.
	 */
	private void initBannerView(final List<PlazaAdvert> mPlazaAdvertList) {
		final List<String> urls = new ArrayList<String>();
		for (int i = 0; i < mPlazaAdvertList.size(); i++) {
			urls.add(mPlazaAdvertList.get(i).getUrl());
		}
		if (urls.size() <= 1) {// 只在多图时才自动滚动
			bannerLayout.setAutoPlay(false);
			bannerLayout.setVisibility(View.GONE);
			if (urls.size() > 0) {
				bannerLayout.setImageLoader(new MyIamgeLoader(mImageWorker));
				bannerLayout.setViewUrls(urls);
				bannerLayout.setVisibility(View.VISIBLE);
			}
		} else {
			bannerLayout.setAutoPlay(true);
			bannerLayout.setImageLoader(new MyIamgeLoader(mImageWorker));
			bannerLayout.setViewUrls(urls);
			bannerLayout.setVisibility(View.VISIBLE);
		}
		bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (mPlazaAdvertList.size() > 0) {
					if (!TextUtils.isEmpty(mPlazaAdvertList.get(position).getLink())) {
						// The event code is offset by the position; for example, position 2 sends
						// "292001003".
						setClickEvent(String.valueOf(292001001+position));
						Intent intent = new Intent(getActivity(), UnifyWebViewActivity.class);
						intent.putExtra("loadUrl", mPlazaAdvertList.get(position).getLink());
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Routes a module tap. The module codes are checked first, in order, and only then substrings
	 * of the page URL, so a module matching both is handled by its code. The grid sits in the list
	 * header, so the position indexes mPlazaModules directly.
	 */
	private AdapterView.OnItemClickListener mModuleItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Module module = mPlazaModules.get(arg2);
			Intent intent = new Intent();
			boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
			if (Constants.MODULE_PARK_CODE.equalsIgnoreCase(module.getModuleCode())) {// 停车
				intent.setClass(mContext, HomeActivity.class);
				startActivity(intent);
			} else if (Constants.MODULE_WIFI_CODE.equalsIgnoreCase(module.getModuleCode())) {// 一键上网
				intent.setClass(mContext, OneKeyWifiActivity.class);
				startActivity(intent);
				setClickEvent("292001006");
			}else if ("life_pay".equalsIgnoreCase(module.getModuleCode())) {// 生活缴费
				// Life-pay needs a login; a logged-in user gets an activity launched from a plugin
				// package through DLPluginManager.
				if(!isLogin){
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
				}else{
					DLPluginManager dlPluginManager = DLPluginManager.getInstance(getActivity());
					DLIntent dlIntent = new DLIntent();
					dlIntent.setPluginPackage("com.mivaro.epa_plugin");
					dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dlIntent.setPluginClass("com.mivaro.epa_plugin.home_mobile_charge.HomeChargeActivity");
					dlPluginManager.launchPlugin(getActivity(), dlIntent, "libcom_suning_ebuy_wallet.apk");
				}
			}else if (Constants.MODULE_CARD_CODE.equalsIgnoreCase(module.getModuleCode())) {// 会员卡
				startClubCardActivity(intent);
			}else if (Constants.TAKE_NO.equalsIgnoreCase(module.getModuleCode())) {// 取号
				intent.putExtra("longitude",longitude);
				intent.putExtra("latitude", latitude);
				intent.setClass(mContext, NumberTakeActivity.class);
				startActivity(intent);
				setClickEvent("292001012");
			}else {
				// Sign-in, points and the draw pages send a logged-out user to LoginActivity
				// instead of the web page; the single startActivity below launches whichever class
				// was chosen.
				if (module.getPageUrl().contains(Configs.urlMineSign)) {// 签到
					if (!isLogin) {
						intent.setClass(mContext, LoginActivity.class);
					} else {
						intent.setClass(mContext, UnifyWebViewActivity.class);
						intent.putExtra("loadUrl", module.getPageUrl());
						setClickEvent("292001011");
					}
				} else if (module.getPageUrl().contains(Configs.urlIntegralGifts)
						|| module.getName().contains("云钻")) {
					// 积分云钻
					if (!isLogin) {
						intent.setClass(mContext, LoginActivity.class);
					} else {
						intent.setClass(mContext, UnifyWebViewActivity.class);
						intent.putExtra("loadUrl", module.getPageUrl());
						setClickEvent("292001008");
					}
				} else if (module.getPageUrl().contains(Configs.urlCloudDrillSteal)) {
					// 钻取夺宝
					if (!isLogin) {
						intent.setClass(mContext, LoginActivity.class);
					} else {
						intent.setClass(mContext, UnifyWebViewActivity.class);
						intent.putExtra("loadUrl", module.getPageUrl());
					}
				} else {// 自定义url情况
					intent.setClass(mContext, UnifyWebViewActivity.class);
					intent.putExtra("loadUrl", module.getPageUrl());
					// This URL opens the web view without recording a click event.
					if(module.getPageUrl().contains("/scdc-web/app_index.htm")){
						// 不统计点击
					}else if (module.getPageUrl().contains("/pfs-web/activity/couponList.htm")) {//我的优惠券 
						setClickEvent("292001007");
					}else if (module.getPageUrl().contains("/pfs-web/newpark/home.htm")) {//我的停车 
						setClickEvent("292001014");
					}
				}
				startActivity(intent);
			}
		}
	};

	/**
	 * Pulling down refetches plaza data and broadcasts. The version check runs again only if the
	 * last evaluation persisted a mandatory update.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mPlazaListViewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			doAsyncQueryPlazaData();
			doAsyncQueryBroadcastMessage();
			/**
			 * 下拉刷新时，若需要强制升级则重新检查版本
			 */
			boolean isMustUpdate = PlazaApp.getInstance().mPreferencesHelper.getBoolean("isMustUpdate",false);
			if(isMustUpdate){
				checkVersion();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		};

		@Override
		public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	@Override
	public void onResume() {
		// The switched flag is set outside this fragment and cleared by the success handlers.
		// While it is set, every resume refetches and raises two reload flags in preferences.
		boolean isSwitched = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_PLAZA_SWITCHED, false);
		if (isSwitched) {
			doAsyncQueryPlazaData();
			doAsyncQueryBroadcastMessage();
			App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RELOADING_SEARCH_STORE, true);
			App.getInstance().mPreferencesHelper.setBoolean("findShopShowType", true);
		}
		super.onResume();
	}

	/**
	 * A logged-out user is sent to login. Otherwise cached square and personal info are passed as
	 * extras; if either cache is null, its extras are simply left out.
	 */
	private void startClubCardActivity(Intent intent) {
		boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
		if (!isLogin) {
			intent.setClass(mContext, LoginActivity.class);
		} else {
			SquareInfo squareInfo = CacheData.getSquareInfo();
			if (squareInfo != null) {
				intent.putExtra("clubCardUrl", squareInfo.cardUrl);
				intent.putExtra("rightsUrl", squareInfo.rightsUrl);
			}
			PersonalInfo personalInfo = CacheData.getPersonalInfo();
			if (personalInfo != null) {
				intent.putExtra("custNum", personalInfo.custNum);
				intent.putExtra("integral", personalInfo.point);
				intent.putExtra("memberCardUrl", personalInfo.memberCardUrl);
				intent.putExtra("memberLevel", personalInfo.level);
			}
			intent.setClass(mContext, MyClubCardActivity.class);
			setClickEvent("292001009");
		}
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.switch_plaza_layout:
				Intent intent = new Intent(mContext, SelectStoreActivity.class);
				// cityName is null until the first location fix arrives, so the store picker may
				// receive no location.
				intent.putExtra("location", cityName);
				startActivity(intent);
				break;
			case R.id.home_scan_btn:
				setClickEvent("292001005");
				Intent  scanIntent = new  Intent(mContext, ScanActivity.class);
				startActivity(scanIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the location manager and removes the pending update poll and every queued
		// message on the inherited handler.
		LocationMannager.getInstance().clear();
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(updateRunnable);
			handler.removeCallbacksAndMessages(null);
		}
	}
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onOkBtnClick() {
		tipDialog.dismiss();
	}



	/**
	 * Sends the installed version code as a string, together with the version name and fixed or
	 * empty values for the other fields. mHandler handles the success message by storing the
	 * Version and starting the update poll.
	 */
	private void checkVersion() {
		String appid = "7";
		String packnversion = "" + ApplicationMetaData.getVersionCode(getActivity());
		String ostype = "2";
		String plugapp = "";
		String iostype = "";
		String packversion =  ApplicationMetaData.getAppVersionName(getActivity());
		String rversion = "";
		String osversion = "";

		SquareAppController.getInstance().setHandler(mHandler, getActivity());
		SquareAppController.getInstance().checkVersion(appid, packnversion, ostype, plugapp, iostype, packversion, rversion, osversion);

	}

}
