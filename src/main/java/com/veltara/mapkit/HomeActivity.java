/*
 * Shows an indoor map for one building, finds a requested shop, and plans and guides a walking
 * route between a start and an end point, either from map taps, search results or an AR screen.
 * Startup runs only after all four requested permissions are granted: it reads the intent extras,
 * builds the views, map layers and callbacks, and asks for the building's floor list, which picks
 * the floor and loads the map. Location fixes, map callbacks, clicks and activity results all
 * update the shared from, to, selected and isStart fields. They then post NAV to the
 * weak-referenced handler, which redraws the start and end markers and plans the route once both
 * ends are set. Route planning is deferred through doPlanGuideWhenLoadOver when the start lies on
 * another floor, so it only runs after that floor has finished loading.
 */
package com.veltara.mapkit;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.veltara.mapkit.model.PoiArray;
import com.veltara.mapkit.utils.TipsToast;
import com.veltara.mapkit.view.BottomWheelFragment;
import com.veltara.mapkit.view.CompassView;
import com.veltara.mapkit.view.MyScrollerView;
import com.veltara.mapkit.view.loopview.OnBottomDialogClickListner;
import com.veltara.mapkit.view.loopview.OnStringItemListener;
import com.jalbemex.common.model.BuildingInfo;
import com.jalbemex.common.model.Floor;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.POIExt;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.core.XunluMap;
import com.jalbemex.core.model.Location;
import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.core.model.RMBuildDetail;
import com.jalbemex.core.model.RMPOIExts;
import com.jalbemex.core.utils.BitmapUtils;
import com.jalbemex.core.utils.Handlerlist;
import com.jalbemex.core.utils.RMathUtils;
import com.jalbemex.core.utils.Utils;
import com.jalbemex.frm.nmap.MapView;
import com.jalbemex.frm.nmap.MarkerLayer;
import com.jalbemex.frm.nmap.RouteLayer;
import com.jalbemex.frm.nmap.entry.Marker;
import com.jalbemex.frm.nmap.entry.RouteNode;
import com.jalbemex.frm.nmap.ifs.OnGuidePathPlanCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapLoadCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapModeChangedCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapStatusChangedCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapTouchCallBack;
import com.jalbemex.frm.nmap.ifs.OnNavigateChangeCallBack;
import com.jalbemex.frm.nmap.ifs.OnPoiSelectedCallBack;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;
import com.jalbemex.net.RMBuildDetailUtil;
import com.jalbemex.net.RMSearchPoiUtil;
import com.jalbemex.net.ifs.OnSearchPOIExtListener;
import com.solrotro.libnar.ArHomeActivity;
import com.solrotro.libstatistics.RMStatistics;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the location listener between onStart and onStop, and handles every
 * clickable view through the single onClick dispatcher below.
 */
public class HomeActivity extends AppCompatActivity implements RMLocationListener,
        View.OnClickListener {
    /**
     * Request code for the search and POI-pick screens; onActivityResult reads poi, selectpoi,
     * endpoi, mypoi or pois extras for it.
     */
    private static final int REQ_CODE_SEARCH = 101;
    /**
     * Request code for the AR screen, whose result can carry a new building, floor and start/end
     * pair.
     */
    private static final int REQ_CODE_AR = 102;
    private TextView tvFloor;
    private TextView tvTitle;
    private MapView mvMap;
    private RelativeLayout rlLoading;
    private TextView tvLoading;
    private CompassView cvCompass;
    private MyScrollerView slNavi;
    private RouteLayer mRouterLayer;
    private StraightLineLayer mLineLayer;

    /**
     * POI last tapped, found by name or returned by search; the "go from here" and "go here"
     * buttons copy it into from or to.
     */
    private POI selected;
    /**
     * Route start; while isStart is false each location fix replaces it with the user's own
     * position (here).
     */
    private POI from;
    /**
     * Route destination; may come from the intent's endpoi extra, the shop search, a map pick or a
     * search result.
     */
    private POI to;

    private Marker mFromMarker;
    private Marker mToMarker;

    private MarkerLayer mPOIsLayer;
    private MarkerLayer mFTMarkerLayer;

    private Bitmap mToBitmap;
    private Bitmap mFromBitmap;
    private Bitmap mPoiBitmap;
    private Bitmap mPoiPressBitmap;
    private Bitmap mLocBitmap;

    private String buildId = "";
    private String floor = "";
    /**
     * True once the user has chosen a start explicitly, which stops onReceiveLocation from
     * overwriting from with the current position; stopNav and the mypoi 302 start case reset it.
     */
    private boolean isStart = false;

    private List<Floor> mFloorList = new ArrayList<>();
    private BottomWheelFragment mWheelFragment;

    private TextView tvPoiName;
    private ImageView ivLoc;

    /**
     * Selection mode, 300 while picking a start and 301 while picking an end; onPoiSelected and
     * onActivityResult read it to decide whether a returned POI becomes from or to.
     */
    private int mode;
    private TextView tvSearch;
    private TextView tvNaviAr;
    private LinearLayout llGoBtn;
    private LinearLayout llStartEnd;
    private RelativeLayout rlNaviTips;
    private TextView tvLookFullPath;
    private TextView tvNaviGoOn;
    private TextView tvNaviGo;
    private ImageView ivNaviRb;
    private TextView tvNaviRBEnd;
    private TextView tvNaviRBTips;
    private TextView tvNaviRBTime;
    private TextView tvNaviStart;
    private TextView tvNaviCancel;
    private TextView tvNaviEnd;

    private Handler mHandler;
    private float currMapLevel = 0.0f;

    /**
     * Latest fix from this building; its presence gates the navigation, AR and locate actions.
     */
    private RMLocation mRMLocation;
    /**
     * Formats to one decimal place with US symbols so the '.' separator always parses back in
     * Double.parseDouble; the trailing space in the pattern is trimmed by that parse.
     */
    NumberFormat nf = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Starts as the current time in milliseconds and is replaced by the device MAC in init before
     * statistics are opened.
     */
    private static String userId = "" + System.currentTimeMillis();

    /**
     * Cleared on the first usable fix after the map has loaded, so the map re-centres on the user
     * only once.
     */
    private boolean isFirstLoc = true;
    /**
     * Set by startNav when the start point is on another floor; onMapLoadOver plans the route
     * after that floor loads and then clears the flag.
     */
    private boolean doPlanGuideWhenLoadOver = false;
    /**
     * Set when this screen started positioning, which it then stops at destroy.
     */
    private boolean startedLocating = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so fixes are only delivered while the screen is
        // visible.
        LocationApp.getInstance().registerLocationListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocationApp.getInstance().unRegisterLocationListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops positioning only when this screen started it, leaving a locator that was already
        // running before this screen to its other users.
        if (startedLocating) {
            LocationApp.getInstance().stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate and the layout, so the window has
        // it from the first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_home_lay);
        // The map is built only inside these callbacks; if any of the four permissions is refused,
        // init never runs and the screen stays on the bare layout.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // onGranted re-checks all four permissions itself before calling init.
                        boolean hasPerm = PermissionsManager.hasAllPermissions(
                                HomeActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
                        );
                        if (hasPerm) {
                            init();
                        }

                    }

                    @Override
                    public void onDenied(String permission) {
                        // The helper can report a denial even when the four permissions end up
                        // held, so the full set is checked again and init still runs in that case.
                        boolean hasPerm = PermissionsManager.hasAllPermissions(
                                HomeActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
                        );
                        if (hasPerm) {
                            init();
                        }

                    }
                });


    }
    /**
     * Forwards the system's permission answer to the helper, which is what fires the onGranted or
     * onDenied callbacks registered in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    private void init() {

        // Intent data must be read first, because the shop search and the empty-building check
        // both depend on buildId, floor and shopName.
        getIntentData();
        searchParkingSpacesPoi();
        // Without a building id nothing can load, so the screen shows an error tip and closes
        // before any view or map is set up.
        if (TextUtils.isEmpty(buildId)) {
            TipsToast.showTips(this, R.drawable.ic_tips_error, "建筑物ID为空");
            finish();
            return;
        }
        // The handler must exist before initMap, which registers it with the SDK handler list and
        // may post NAV at once for an intent-supplied destination.
        mHandler = new WRHandler(this);
        // The device MAC becomes the statistics user id, replacing the time-based default.
        userId = Utils.getMac(this);
        RMStatistics.openStatistics(userId, buildId);
        mvMap = (MapView) findViewById(R.id.mv_map);
        tvFloor = (TextView) findViewById(R.id.tv_floor);
        tvPoiName = (TextView) findViewById(R.id.tv_poi_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLoading = (TextView) findViewById(R.id.v_loading);
        cvCompass = (CompassView) findViewById(R.id.cv_compass);
        cvCompass.setOnClickListener(this);
        slNavi = (MyScrollerView) findViewById(R.id.sv_navi);
        llStartEnd = (LinearLayout) findViewById(R.id.ll_start_end);
        llGoBtn = (LinearLayout) findViewById(R.id.ll_gobtn);
        rlNaviTips = (RelativeLayout) findViewById(R.id.rl_navi_tips);
        tvLookFullPath = (TextView) findViewById(R.id.tv_look_full_path);
        tvLookFullPath.setOnClickListener(this);
        tvNaviGoOn = (TextView) findViewById(R.id.tv_navi_go_on);
        tvNaviGoOn.setOnClickListener(this);
        LinearLayout llNaviGo = (LinearLayout) findViewById(R.id.ll_navi_go);
        llNaviGo.setOnClickListener(this);
        LinearLayout llNaviOnGo = (LinearLayout) findViewById(R.id.ll_navi_on);
        llNaviOnGo.setOnClickListener(this);

        RelativeLayout rlCloseBottom = (RelativeLayout) findViewById(R.id.rl_close_bottom);
        rlCloseBottom.setOnClickListener(this);
        ivNaviRb = (ImageView) findViewById(R.id.iv_navi_rb);
        tvNaviRBEnd = (TextView) findViewById(R.id.tv_navi_rbend);
        tvNaviRBTips = (TextView) findViewById(R.id.tv_navi_rbtips);
        tvNaviRBTime = (TextView) findViewById(R.id.tv_navi_rbtime);
        ImageView ivNaviRbClose = (ImageView) findViewById(R.id.iv_navi_rb_close);
        ivNaviRbClose.setOnClickListener(this);

        tvNaviStart = (TextView) findViewById(R.id.tv_nav_start);
        tvNaviStart.setOnClickListener(this);
        tvNaviCancel = (TextView) findViewById(R.id.tv_navi_cancel);
        tvNaviCancel.setOnClickListener(this);
        tvNaviEnd = (TextView) findViewById(R.id.tv_nav_end);
        tvNaviEnd.setOnClickListener(this);

        tvSearch = (TextView) findViewById(R.id.tv_search);
        // The search box is hidden and has no listener, so the tv_search branch of onClick cannot
        // fire from it.
        tvSearch.setOnClickListener(null);
        tvSearch.setVisibility(View.GONE);
        ImageView ivGoback = (ImageView) findViewById(R.id.iv_goback);
        ivGoback.setOnClickListener(this);
        ImageView ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        ivSwitch.setOnClickListener(this);
        ivLoc = (ImageView) findViewById(R.id.iv_loc);
        ivLoc.setOnClickListener(this);
        ImageView ivFloorSel = (ImageView) findViewById(R.id.tv_floor_sel);
        ivFloorSel.setOnClickListener(this);
        ImageView ivAr = (ImageView) findViewById(R.id.iv_ar);
        ivAr.setOnClickListener(this);
        tvNaviGo = (TextView) findViewById(R.id.tv_navi_go);
        tvNaviGo.setOnClickListener(this);
        tvNaviAr = (TextView) findViewById(R.id.tv_navi_ar);
        tvNaviAr.setOnClickListener(this);
        rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        rlLoading.setOnClickListener(this);
        cvCompass.setIcon(BitmapUtils.loadBitmapFromAsset(this, "ic_compass.png"));
        // Marker bitmaps must be loaded before initMap, which hands the location icon to the map.
        initBitmap();
        initMap();
        // The floor wheel fragment is added (hidden) here so the floor button can later show it.
        spinner();
        // The floor list request may correct floor and load the map again once the building
        // details arrive.
        getFloorList();

        // A dialog that offers to open Bluetooth settings appears when Bluetooth is off; the map
        // still loads.
        if (!Utils.isBluetoothEnable())
        {
            showBluetoothDialog();
        }
    }

    /**
     * Any extra that is missing leaves the matching field null, which replaces the empty-string
     * defaults of buildId and floor.
     */
    private void getIntentData() {
        buildId = getIntent().getStringExtra("buildingId");
        floor = getIntent().getStringExtra("floor");
        shopName = getIntent().getStringExtra("shopName");
        to = (POI) getIntent().getSerializableExtra("endpoi");
    }

    /**
     * Searches the building (and floor, if given) by shopName; the first hit becomes the
     * destination and the map centres on it, while an empty list or non-zero error code only shows
     * a tip.
     */
    private void searchParkingSpacesPoi() {
        RMStatistics.searchStatistics(userId, buildId, "", shopName);
        RMSearchPoiUtil sp = new RMSearchPoiUtil(RMConfig.getMetaData(this, "RTMAP_KEY"));
        sp.setBuildid(buildId).setFloor(floor).setKeywords(shopName).
                setOnSearchPOIExtListener(new OnSearchPOIExtListener() {
                    @Override
                    public void onSearchPOI(RMPOIExts result) {
                        // A null result is ignored with no tip.
                        if (result != null) {
                            if (result.getError_code() == 0) {
                                List<POIExt> poiList = result.getPoilist();
                                if (null != poiList && poiList.size() > 0) {
                                    // Overwrites any destination passed in the intent's endpoi
                                    // extra.
                                    HomeActivity.this.to = poiList.get(0);
                                    mvMap.moveToCenter(to.getX(), to.getY());
                                } else {
                                    TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "暂无数据");
                                }
                            } else {
                                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "获取数据失败");
                            }
                        }
                    }
                }).searchPoi();
    }

    /**
     * Loads the start, end, normal and pressed POI, and my-location bitmaps from the app assets
     * once, for reuse by every marker.
     */
    private void initBitmap() {
        mToBitmap = BitmapUtils.loadBitmapFromAsset(this, "ic_zhongdian.png");
        mFromBitmap = BitmapUtils.loadBitmapFromAsset(this, "ic_qidian.png");
        mPoiBitmap = BitmapUtils.loadBitmapFromAsset(this, "ic_normal_l.png");
        mPoiPressBitmap = BitmapUtils.loadBitmapFromAsset(this, "ic_press_l.png");
        mLocBitmap = BitmapUtils.loadBitmapFromAsset(this, "ic_my_loc.png");
    }

    /**
     * Fetches building details, sets the title (falling back to a default label when the name is
     * empty), stores the floor list and loads the map.
     */
    private void getFloorList() {
        RMBuildDetailUtil.requestBuildDetail(buildId, new RMBuildDetailUtil.OnGetBuildDetailListener() {

            @Override
            public void onFinished(RMBuildDetail detail) {
                // detail.getBuild() is dereferenced without a check, so the listener relies on a
                // non-null detail object.
                BuildingInfo buildInfo = detail.getBuild();
                if (buildInfo != null) {
                    tvTitle.setText(TextUtils.isEmpty(buildInfo.getBuildName()) ? "找店铺" : buildInfo.getBuildName());
                    mFloorList = buildInfo.getFloorlist();
                    // An empty or null floor list leaves the map unloaded, and the floor button
                    // later retries this request.
                    if (null != mFloorList && mFloorList.size() > 0) {
                        boolean hasDefaultFloor = false;
                        for (Floor mFloor : mFloorList) {
                            if (mFloor != null) {
                                if (TextUtils.equals(floor, mFloor.getFloor())) {
                                    hasDefaultFloor = true;
                                    break;
                                }
                            }
                        }
                        // The requested floor is kept only when the building lists it; otherwise
                        // the first listed floor is used, e.g. a missing "F9" in a list starting
                        // with "B1" becomes "B1".
                        if (!hasDefaultFloor) {
                            floor = mFloorList.get(0).getFloor();
                        }
                        // Called even if the map already shows this floor, since the first
                        // loadMaps in initMap is skipped when no floor came with the intent.
                        loadMaps();
                    }
                } else {
                    TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "没有获取到建筑物详细信息");
                }
            }
        });
    }

    private void initMap() {

        /***
         * 1、地图sdk初始化
         * 2、设置定位模式
         * 3、初始化图层
         * 4、初始化导航
         * 5、初始化地图加载等监听
         * 6、加载地图
         */
        Handlerlist.getInstance().register(mHandler);
        // The SDK singleton must be initialised before any layer or load call on the map view.
        XunluMap.getInstance().init(this);
        mvMap.setLocationMode(2);
        mvMap.setShowCompass(false);
        mvMap.setShowLogo(false);
        // The location icon bitmap comes from initBitmap, so that call has to precede this one.
        mvMap.setLocationIcon(mLocBitmap);
        mPOIsLayer = new MarkerLayer(mvMap);
        mFTMarkerLayer = new MarkerLayer(mvMap);
        // Search markers, the start/end markers and the drawn path each get their own layer, so
        // each can be cleared without touching the others.
        mLineLayer = new StraightLineLayer(mvMap);
        mLineLayer.setLineColor(Color.RED);
        mLineLayer.setLineWidth(2);
        // The route layer belongs to the map view; planning and navigation state live there.
        mRouterLayer = mvMap.getRouterLayer();
        // A static value on RouteLayer, so it applies to every route layer in the process, not
        // just this one.
        RouteLayer.DISTANCE_END = 12;
        mRouterLayer.setReplanWhenDeviated(true);
        // Plan callbacks drive the loading overlay: it shows on begin and replan, and hides on
        // success or error.
        mRouterLayer.setOnGuidePathPlanCallBack(new OnGuidePathPlanCallBack() {
            @Override
            public void onGuidePathPlanBegin() {
                showLoading("规划路径...");
            }

            @Override
            public void onGuidePathPlanSuccess(float distance, List<NavigatePoint> path, List<RouteNode> roadBook, boolean isFromNavigation) {
                // After a successful plan, the search markers are removed and the path is drawn on
                // the line layer, so only the route remains on the map.
                dismissLoading();
                if (mPOIsLayer != null) {
                    if (!mPOIsLayer.isEmpty()) {
                        mPOIsLayer.clearLayer();
                    }
                }
                if (mLineLayer != null) {
                    mLineLayer.setPath(path);
                }
                // For a plain plan the guide buttons are shown; when the plan came from an active
                // navigation the navigation panel stays in place.
                if (!isFromNavigation) {
                    replanBook();
                }
            }

            @Override
            public void onGuidePathPlanError(String message) {
                dismissLoading();
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "规划失败");

            }

            @Override
            public void onGuidePathReplan() {
                showLoading("重新规划...");
            }
        });
        // Navigation callbacks update the turn panel (icon, tip text, remaining time) and end
        // navigation on arrival.
        mRouterLayer.setOnNavigateChangeCallBack(new OnNavigateChangeCallBack() {
            @Override
            public void onNavigationBegin() {

            }

            @Override
            public void onNavigationFailed(String message) {
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "导航失败");
            }

            // Starting navigation zooms to level 7, shows the full-path button, labels the
            // destination with its floor and name, and redraws the path and the remaining time.
            @Override
            public void onNavigationStarted(float distance, List<NavigatePoint> list, boolean isFromGuide) {
                if (mvMap != null)
                    mvMap.setScaleLevel(7);
                if (tvLookFullPath != null)
                    tvLookFullPath.setVisibility(View.VISIBLE);
                if (tvNaviGoOn != null)
                    tvNaviGoOn.setVisibility(View.GONE);
                // Reads to without a null check; navigation only starts from a planned route,
                // which needs both from and to.
                if (tvNaviRBEnd != null)
                    tvNaviRBEnd.setText(String.format("导航到%1$s层%2$s", to.getFloor(), to.getName()));
                if (mLineLayer != null)
                    mLineLayer.setPath(list);
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_success, "开始导航");
                updateTime(distance);
            }

            @Override
            public void onRouteBookChanged(List<RouteNode> list, RouteNode routeNode) {

                // In location mode 3 each route step re-applies zoom level 7, since the user may
                // have zoomed in that mode.
                if (mvMap.getLocationMode() == 3)
                    mvMap.setScaleLevel(7);
                String tips = "";
                int rbDrawable = R.drawable.ic_rb_go_alone;
                // Actions 1 to 8 pick the panel icon and tip; any other action keeps the
                // straight-ahead icon and clears the tip to an empty string.
                switch (routeNode.getAction()) {
                    case 1:
                        tips = Math.round(routeNode.getDistance()) + "米后到达 " + routeNode.getNearPoiName();
                        rbDrawable = R.drawable.ic_rb_go_alone;
                        break;
                    case 2:
                        tips = Math.round(routeNode.getDistance()) + "米后到达 " + routeNode.getNearPoiName();
                        rbDrawable = R.drawable.ic_rb_trun_right;
                        break;
                    case 3:
                        tips = Math.round(routeNode.getDistance()) + "米后到达 " + routeNode.getNearPoiName();
                        rbDrawable = R.drawable.ic_rb_trun_left;
                        break;
                    case 4:
                        tips = Math.round(routeNode.getDistance()) + "米后乘坐电梯上行";
                        rbDrawable = R.drawable.ic_rb_elevator_up;
                        break;
                    case 5:
                        tips = Math.round(routeNode.getDistance()) + "米后乘坐电梯下行";
                        rbDrawable = R.drawable.ic_rb_elevator_down;
                        break;
                    case 6:
                        tips = Math.round(routeNode.getDistance()) + "米后乘坐扶梯上行";
                        rbDrawable = R.drawable.ic_rb_escalator_up;
                        break;
                    case 7:
                        tips = Math.round(routeNode.getDistance()) + "米后乘坐扶梯下行";
                        rbDrawable = R.drawable.ic_rb_escalator_down;
                        break;
                    case 8:
                        rbDrawable = R.drawable.ic_rb_endpoint;
                        // For action 8 the tip switches to the arrived text at 8 metres or less,
                        // e.g. 7.6 m gives the arrived text and 12.4 m gives "12" metres plus the
                        // nearby POI name.
                        if (routeNode.getDistance() <= 8)
                            tips = "到达终点附近";
                        else
                            tips = Math.round(routeNode.getDistance()) + "米后到达 " + routeNode.getNearPoiName();
                        break;
                    default:
                        break;
                }
                if (ivNaviRb != null)
                    ivNaviRb.setImageResource(rbDrawable);
                if (tvNaviRBTips != null)
                    tvNaviRBTips.setText(tips);
            }

            @Override
            public void onMyLocationObliqued() {

            }

            @Override
            public void onPathReplaned(float distance, List<NavigatePoint> list) {
                if (mLineLayer != null)
                    mLineLayer.setPath(list);
                dismissLoading();
                updateTime(distance);
            }

            // Shows the arrival tip, then after 3000 ms restores the guide layout and stops
            // navigation, clearing the route and markers.
            @Override
            public void onArrived() {
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_warning, "到达附近，注意观察");
                if (tvNaviRBTips != null)
                    tvNaviRBTips.setText("到达终点附近");
                // mHandler is the weak-referenced handler; if the activity is gone before the
                // delay ends, the runnable still runs on its captured activity reference.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuideLay();
                        stopNav();
                    }
                }, 3000);
            }

            @Override
            public void onNavigationFinished() {
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_warning, "导航结束");
            }
        });
        // The loading overlay tracks the map load: it shows at 0%, shows rounded progress and
        // hides on finish or error.
        mvMap.setOnMapLoadCallBack(new OnMapLoadCallBack() {
            @Override
            public void onMapLoadBegin() {
                showLoading("Loading... 0%");
            }

            @Override
            public void onMapLoaded(float progress) {
                updateTips("Loading... " + Math.round(progress) + "%");
            }

            @Override
            public void onMapLoadOver() {
                dismissLoading();
                if (mvMap != null) {
                    // Each finished load raises the zoom to at least 8 but never lowers a larger
                    // zoom.
                    if (mvMap.getScaleLevel() < 8.0f) {
                        mvMap.setScaleLevel(8.0f);
                    }
                    // buildId and floor are re-synced from the map, so later calls use what
                    // actually loaded rather than what was requested.
                    buildId = mvMap.getCurrentBuildId();
                    floor = mvMap.getCurrentFloor();
                    updateFloor();
                    // The shop lookup by name runs once: shopName is cleared after the first load,
                    // whether or not a POI matched.
                    if (!TextUtils.isEmpty(shopName)) {
                        List<POI> flags = mvMap.findPoisByName(shopName, true);
                        if (flags.size() > 0) {
                            POI flag = flags.get(0);
                            mPOIsLayer.clearLayer();
                            mPOIsLayer.addMarker(new Marker(flag, mPoiBitmap, mPoiPressBitmap));
                            mvMap.moveToCenter(flag.getX(), flag.getY());
                            selected = flag;
                            tvPoiName.setText(flag.getName() == null ? "" : flag.getName());
                            slNavi.showNavi();
                        }
                        shopName = null;
                    }
                    // Re-centring priority: the selected POI, then the start if it is on this
                    // floor, otherwise the end if it is on this floor; later calls win, so start
                    // or end overrides the selection.
                    if (selected != null) {
                        if (selected.getFloor().equals(floor)) {
                            mvMap.moveToCenter(selected.getX(), selected.getY());
                        }
                    }
                    if (from != null && from.getFloor().equals(floor)) {
                        mvMap.moveToCenter(from.getX(), from.getY());
                    } else {
                        if (to != null) {
                            if (to.getFloor().equals(floor)) {
                                mvMap.moveToCenter(to.getX(), to.getY());
                            }
                        }
                    }
                    // Finishes a startNav that had to switch floors first; the flag is cleared
                    // before planning so a later load does not plan again.
                    if (doPlanGuideWhenLoadOver) {
                        doPlanGuideWhenLoadOver = false;
                        planGuide();
                    }

                }
            }

            @Override
            public void onMapLoadError(String message) {
                dismissLoading();
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "地图加载失败");
            }
        });
        // Tracks one press per gesture during navigation so a vertical drag can leave the follow
        // view.
        mvMap.setOnMapTouchCallBack(new OnMapTouchCallBack() {
            // Screen point of the last ACTION_DOWN, kept on the callback object across events.
            private PointF down = new PointF();

            @Override
            public void OnMapTouch(MotionEvent event) {
                if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            down.set(event.getX(), event.getY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float mdis = event.getY() - down.y;
                            // A vertical move of more than 15 pixels from the press swaps the
                            // full-path button for the go-on button; horizontal moves alone never
                            // trigger it.
                            if (Math.abs(mdis) > 15) {
                                if (tvLookFullPath != null)
                                    tvLookFullPath.setVisibility(View.GONE);
                                if (tvNaviGoOn != null)
                                    tvNaviGoOn.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }
        });
        // The locate button's icon reflects the location mode only while navigating: mode 3 and
        // mode 1 get their own icons and any other mode, or no navigation, gets the plain locate
        // icon.
        mvMap.setOnMapModeChangedCallBack(new OnMapModeChangedCallBack() {
            @Override
            public void onMapModeChanged() {
                int lm = mvMap.getLocationMode();
                if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                    if (lm == 3)
                        ivLoc.setImageResource(R.drawable.mk_ic_compass);
                    else if (lm == 1)
                        ivLoc.setImageResource(R.drawable.mk_ic_follow);
                    else
                        ivLoc.setImageResource(R.drawable.mk_ic_loc);
                } else {
                    ivLoc.setImageResource(R.drawable.mk_ic_loc);
                }

            }
        });
        // The compass view follows the map's roll angle on every status change.
        mvMap.setOnMapStatusChangedCallBack(new OnMapStatusChangedCallBack() {
            @Override
            public void onMapStatusChanged(float scale, float roll, float pitch) {
                if (cvCompass != null) {
                    cvCompass.setAngle(roll);
                }
            }
        });
        // A tap either finishes a pending "pick on map" request (pickPoi) or, when no route
        // exists, opens or closes the POI sheet.
        mvMap.setOnPoiSelectedCallBack(new OnPoiSelectedCallBack() {
            @Override
            public void onPoiSelected(POI poi, Location location) {
                // In pick mode, mode 300 makes the tapped POI the explicit start, and any other
                // mode makes it the end; pickPoi is cleared so only one tap is consumed.
                if (poi != null && pickPoi) {
                    selected = poi;
                    if (mode == 300) {
                        from = selected;
                        isStart = true;
                    } else {
                        to = selected;
                    }
                    pickPoi = false;
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(NAV);
                } else {
                    // While a route exists, plain taps neither change the selection nor open the
                    // sheet.
                    if (mRouterLayer == null || !mRouterLayer.hasData()) {
                        if (poi != null) {
                            selected = poi;
                            tvPoiName.setText(poi.getName() == null ? "" : poi.getName());
                            slNavi.showNavi();
                        } else {
                            slNavi.closeNavi();
                            llStartEnd.setVisibility(View.GONE);
                            tvNaviCancel.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // This first load is skipped when buildId or floor is empty; getFloorList loads the map
        // later in that case.
        loadMaps();
        LocationApp.getInstance().init(this);
        // Records whether positioning was already running before this screen, so onDestroy stops
        // only what this screen started.
        startedLocating = !LocationApp.getInstance().isStartLocate();
        LocationApp.getInstance().start();
        // For a destination given in the intent, its floor is loaded if it differs from the map's
        // current floor, and NAV is posted to draw it and plan once a start exists.
        if (to != null) {
            if (!to.getFloor().equals(mvMap.getCurrentFloor())) {
                buildId = to.getBuildId();
                floor = to.getFloor();
                loadMaps();
            }
            mvMap.moveToCenter(new Location(to.getX(), to.getY()));
            if (mHandler != null)
                mHandler.sendEmptyMessage(NAV);
        }

    }

    /**
     * Converts metres to a time at 1.2 m/s, rounded to one decimal minute; under one minute it
     * shows whole seconds instead, and the distance is shown to one decimal place.
     */
    private void updateTime(float distance) {
        if (tvNaviRBTime != null) {
            // Example: 100 m gives 100 / 1.2 / 60 = 1.388…, formatted to 1.4, so the text reads
            // 1.4 minutes.
            double time = distance / 1.2 / 60;
            time = Double.parseDouble(nf.format(time));
            String timeStr;
            // Example: 36 m gives 0.5 minutes after rounding, and (int)(0.5 * 60) shows 30
            // seconds.
            if (time < 1) {
                timeStr = (int) (time * 60) + "秒";
            } else {
                timeStr = time + "分钟";
            }
            tvNaviRBTime.setText("剩余" + Double.parseDouble(nf.format(distance)) + "米，预计用时" + timeStr);
        }
    }

    /**
     * Shows the full-screen loading overlay; its click branch in onClick is empty, so it swallows
     * taps while visible.
     */
    private void showLoading(String tips) {
        if (rlLoading != null)
            rlLoading.setVisibility(View.VISIBLE);
        if (tvLoading != null)
            tvLoading.setText(tips);
    }

    private void updateTips(String tips) {
        if (tvLoading != null)
            tvLoading.setText(tips);
    }

    /**
     * Hides the overlay and clears its text so the next showLoading starts blank.
     */
    private void dismissLoading() {
        if (rlLoading != null)
            rlLoading.setVisibility(View.GONE);
        if (tvLoading != null)
            tvLoading.setText("");
    }

    /**
     * Both buildId and floor must be non-empty; otherwise the request is silently skipped.
     */
    private void loadMaps() {
        if (!TextUtils.isEmpty(buildId) && !TextUtils.isEmpty(floor)) {
            mvMap.loadMap(buildId, floor);
        }
    }

    /**
     * Refreshes the floor label only while the label is visible.
     */
    private void updateFloor() {
        if (tvFloor != null) {
            if (tvFloor.getVisibility() == View.VISIBLE)
                tvFloor.setText(floor);
        }
    }

    /**
     * User's current position as a POI named for my location, rebuilt on each fix; stopPlan and
     * stopNav fall back to it as the start.
     */
    private POI here;

    /**
     * Only error-free fixes in the building shown on the map are used; the first one may re-centre
     * or switch floors, and every later one updates the start and the remaining time.
     */
    @Override
    public void onReceiveLocation(RMLocation location) {
        if (location.error == 0&&location.getBuildID().equals(buildId)) {
            //第一次定位
            if (isFirstLoc) {
                // The first fix is ignored until the map has finished loading, and isFirstLoc
                // stays true so a later fix retries.
                if (!mvMap.isLoadOver()) {
                    return;
                }
                RMStatistics.locationStatistics(userId, location.getBuildID(), location.getFloor(), location.getX(), location.getY());
                isFirstLoc = false;
                // Re-centring to the user happens only when no shop or destination was requested,
                // so it does not fight the centring done for those.
                if (TextUtils.isEmpty(shopName) && to == null) {
                    //如果是当前楼层就直接移动
                    if (location.getFloor().equals(floor)) {
                        mvMap.moveToCenter(location.getX(), Math.abs(location.getY()));
                    } else {
                        floor = location.getFloor();
                        loadMaps();
                    }
                }
            }
            if (mvMap != null) {
                // Built before the isStart check so the start can follow the user on each fix
                // while no explicit start has been chosen.
                here = new POI(location.getBuildID(), location.getFloor(), 0, "我的位置", location.getX(), location.getY());
                mRMLocation = location;
                mvMap.setMyCurrentLocation(location);
                //未选择起点
                if (!isStart) {
                    // The start label is rewritten only when its text differs, which avoids
                    // resetting it on every fix.
                    from = here;
                    if (tvNaviStart != null && !from.getName().equals(tvNaviStart.getText().toString())) {
                        tvNaviStart.setText(from.getName());
                        tvNaviStart.setTextColor(Color.BLACK);
                    }
                }
                //导航中更新导航信息
                if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                    // During navigation a fix on another floor loads that floor, and the remaining
                    // time waits for a fix on the shown floor.
                    if (!location.getFloor().equals(mvMap.getCurrentFloor())) {
                        mvMap.loadMap(mvMap.getCurrentBuildId(),location.getFloor());
                    } else {
                        // Remaining distance is the length of the planned path plus the straight
                        // line from the user to the path's first point.
                        List<NavigatePoint> path = mRouterLayer.getNavigateRoutePoints();
                        if (path != null && !path.isEmpty()) {
                            float dis = 0;
                            // Example: points (0,0), (3,4), (3,10) give segments 5 + 6 = 11 m, and
                            // a user at (0,8) adds 8 m, so 19 m goes to updateTime.
                            for (int i = 0; i < path.size() - 1; i++) {
                                NavigatePoint a = path.get(i);
                                NavigatePoint b = path.get(i + 1);
                                dis += RMathUtils.distance(a.getX(), a.getY(), b.getX(), b.getY());
                            }
                            // A path with a single point sums no segments and uses only the user's
                            // distance to that point.
                            dis += RMathUtils.distance(location.getX(), Math.abs(location.getY()), path.get(0).getX(), path.get(0).getY());
                            updateTime(dis);
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes every click by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cv_compass) {
            if (mvMap != null)
                mvMap.resetMap();
        } else if (i == R.id.rl_loading) {
        } else if (i == R.id.tv_floor_sel) {
            // Floor changes are refused during navigation; with no floor list yet, the list is
            // requested again instead of opening the wheel.
            if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_warning, "正在导航");
            } else {
                if (null != mFloorList && !mFloorList.isEmpty()) {
                    if (slNavi.getVisibility() == View.VISIBLE) {
                        slNavi.closeNavi();
                    }
                    showDialog();
                    // The item callback is empty; the chosen floor is applied only through
                    // clickOk, set up in spinner.
                    mWheelFragment.setData(mFloorList, new OnStringItemListener() {
                        @Override
                        public void onClick(String position) {

                        }
                    });
                    // Scrolls the wheel to the floor currently shown on the map, not to the stored
                    // floor field.
                    if (mvMap != null)
                        mWheelFragment.scrollToPosition(mvMap.getCurrentFloor());
                } else {
                    getFloorList();
                }
            }
        } else if (i == R.id.sv_navi) {
            if (slNavi.getVisibility() == View.VISIBLE) {
                slNavi.closeNavi();
            }
        } else if (i == R.id.iv_ar) {
            try {
                // The AR screen opens only once a fix has arrived; this path starts it without a
                // result request.
                if (mRMLocation == null) {
                    TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "未获取到定位信息无法开启导航");
                    return;
                }
                Intent mIntent = new Intent(this, ArHomeActivity.class);
                mIntent.putExtra("buildId", buildId);
                mIntent.putExtra("floor", floor);
                startActivity(mIntent);

            } catch (ActivityNotFoundException e) {
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "未找到页面");
                e.printStackTrace();
            }
        } else if (i == R.id.iv_navi_rb_close) {
            // Closing the turn panel returns the route layer to guide mode and brings back the go
            // and AR buttons.
            mRouterLayer.changeToGuide();
            if (rlNaviTips != null)
                rlNaviTips.setVisibility(View.GONE);
            showGuideLay();
        } else if (i == R.id.tv_navi_go) {
            // Switching to navigation needs at least one fix; otherwise a tip is shown and the
            // mode is unchanged.
            if (mRMLocation == null) {
                TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "未获取到定位信息无法开启导航");
            } else {
                mRouterLayer.changeToNavigation();
                showNaviLay();
            }
        } else if (i == R.id.tv_look_full_path) {
            if (tvNaviGo != null)
                tvNaviGo.setVisibility(View.GONE);
            if (tvNaviAr != null)
                tvNaviAr.setVisibility(View.GONE);
            if (tvLookFullPath != null)
                tvLookFullPath.setVisibility(View.GONE);
            if (tvNaviGoOn != null)
                tvNaviGoOn.setVisibility(View.VISIBLE);
            mvMap.setLocationMode(2);
            // Only route points on the current floor are framed, so a multi-floor route shows just
            // this floor's part.
            List<Location> locations = new ArrayList<>();
            for (NavigatePoint p : mRouterLayer.getNavigateRoutePoints()) {
                // The frame leaves 90 dp at the top and 50 dp at the bottom free for the title bar
                // and bottom panel.
                if (p.getFloor().equals(mvMap.getCurrentFloor())) {
                    Location loc = new Location(p.getX(), p.getY());
                    locations.add(loc);
                }
            }
            //地图移动到全览位置显示进行显示
            mvMap.showPathOverview(locations, new Rect(0, Utils.dp2px(HomeActivity.this, 90), mvMap.getWidth(), mvMap.getHeight() - Utils.dp2px(HomeActivity.this, 50)));
        } else if (i == R.id.tv_navi_go_on) {
            // Returns to following the user: it centres on the last fix if there is one, then sets
            // location mode 3 at zoom level 7.
            if (tvNaviGo != null)
                tvNaviGo.setVisibility(View.GONE);
            if (tvNaviAr != null)
                tvNaviAr.setVisibility(View.GONE);
            if (tvLookFullPath != null)
                tvLookFullPath.setVisibility(View.VISIBLE);
            if (tvNaviGoOn != null)
                tvNaviGoOn.setVisibility(View.GONE);
            if (mRMLocation != null)
                mvMap.moveToCenter(mRMLocation.getX(), Math.abs(mRMLocation.getY()));
            //设置成旋转模式进行导航
            mvMap.setLocationMode(3);
            if (mvMap != null)
                mvMap.setScaleLevel(7);
        } else if (i == R.id.tv_navi_ar) {
            // AR guidance needs the user's own position as start; with an explicit start it only
            // shows a tip, whose text depends on whether a fix exists.
            if (isStart) {
                if (mRMLocation != null)
                    TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_warning, "请把起点设置成『我的位置』，开始AR导航");
                else
                    TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_error, "未获取到定位信息无法开启导航");
            } else {
                // The destination is passed as the end extra when present, and the result may
                // replan or clear the route.
                Intent mIntent = new Intent(this, ArHomeActivity.class);
                mIntent.putExtra("buildId", buildId);
                mIntent.putExtra("floor", floor);
                if (to != null)
                    mIntent.putExtra("end", to);
                startActivityForResult(mIntent, REQ_CODE_AR);
            }
        } else if (i == R.id.ll_navi_go) {
            // Marks the tapped POI as the explicit start and posts NAV; routing waits until an end
            // also exists.
            if (!mPOIsLayer.isEmpty()) {
                mPOIsLayer.clearLayer();
            }
            // selected may be null here, which leaves from null while isStart is true, so no plan
            // runs and the start stops following the user.
            from = selected;
            isStart = true;
            if (mHandler != null)
                mHandler.sendEmptyMessage(NAV);
        } else if (i == R.id.ll_navi_on) {
            if (!mPOIsLayer.isEmpty()) {
                mPOIsLayer.clearLayer();
            }
            // Sets the tapped POI as the destination; the start is the explicit one, or the user's
            // position.
            to = selected;
            if (mHandler != null)
                mHandler.sendEmptyMessage(NAV);
        } else if (i == R.id.iv_goback) {
            finish();
        } else if (i == R.id.tv_nav_start) {
            if (slNavi != null)
                slNavi.closeNavi();
            // Remembers mode 300 so the returned POI, or a later map tap, fills the start; the end
            // button below uses 301.
            mode = 300;
            Intent intent = new Intent(this, SelectPoiActivity.class);
            intent.putExtra("buildId", buildId);
            intent.putExtra("selectmode", 300);
            startActivityForResult(intent, REQ_CODE_SEARCH);
        } else if (i == R.id.tv_nav_end) {
            if (slNavi != null)
                slNavi.closeNavi();
            mode = 301;
            Intent intent = new Intent(this, SelectPoiActivity.class);
            intent.putExtra("buildId", buildId);
            intent.putExtra("selectmode", 301);
            startActivityForResult(intent, REQ_CODE_SEARCH);
        } else if (i == R.id.iv_switch) {
            // isStart is set before the checks, so even a failed swap stops the start from
            // following the user; NAV is posted in every case.
            isStart = true;
            if (from != null) {
                if (to != null) {
                    POI poi = from;
                    from = to;
                    to = poi;
                } else {
                    Toast.makeText(HomeActivity.this, "请选择终点", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HomeActivity.this, "请选择起点", Toast.LENGTH_SHORT).show();
            }
            if (mHandler != null)
                mHandler.sendEmptyMessage(NAV);
        } else if (i == R.id.rl_close_bottom) {
            if (slNavi.getVisibility() == View.VISIBLE) {
                slNavi.closeNavi();
            }
        } else if (i == R.id.iv_loc) {
            // Order of checks: Bluetooth first, then active navigation (mode 3), then an existing
            // route (mode 1), then a missing fix, and only then a plain re-centre.
            if (!Utils.isBluetoothEnable())
            {
                showBluetoothDialog();
            } else if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                if (mvMap.getLocationMode() != 3)
                    mvMap.setLocationMode(3);
            } else if (mRouterLayer != null && mRouterLayer.hasData()) {
                if (mvMap.getLocationMode() != 1)
                    mvMap.setLocationMode(1);
            } else if (mRMLocation == null) {
                TipsToast.showTips(this, R.drawable.ic_tips_warning, "未获取到定位信息");
                return;
            } else {
                if (mvMap != null) {
                    // Zooms in to at least level 7 before centring on the user.
                    if (mvMap.getScaleLevel() < 7)
                        mvMap.setScaleLevel(7);
                    // When the fix is in another building or on another floor, the plan is cleared
                    // and that building and floor are loaded, with the floor list fetched again.
                    if (mRMLocation.getBuildID().equals(mvMap.getCurrentBuildId()) && mRMLocation.getFloor().equals(mvMap.getCurrentFloor())) {
                        mvMap.moveToCenter(mRMLocation.getX(), Math.abs(mRMLocation.getY()));
                    } else {
                        stopPlan();
                        buildId = mRMLocation.getBuildID();
                        floor = mRMLocation.getFloor();
                        loadMaps();
                        tvFloor.setText(floor);
                        getFloorList();
                    }
                }
            }
        } else if (i == R.id.tv_search) {
            // Opens search only once both building and floor are known; results come back under
            // REQ_CODE_SEARCH.
            if (!TextUtils.isEmpty(buildId) && !TextUtils.isEmpty(floor)) {
                Intent intent = new Intent(this, ASearchActivity.class);
                intent.putExtra("buildId", buildId);
                intent.putExtra("floor", floor);
                startActivityForResult(intent, REQ_CODE_SEARCH);
            }
        } else if (i == R.id.tv_navi_cancel) {
            // Cancel always clears the plan panel, and it also stops navigation and clears the
            // route when the route layer has data.
            if (mRouterLayer != null && mRouterLayer.hasData()) {
                stopNav();
            }
            stopPlan();
        }
    }

    /**
     * Navigation layout: hides the go buttons and the start/end bar and shows the turn panel.
     */
    private void showNaviLay() {
        if (llGoBtn != null)
            llGoBtn.setVisibility(View.GONE);
        if (llStartEnd != null)
            llStartEnd.setVisibility(View.GONE);
        if (rlNaviTips != null)
            rlNaviTips.setVisibility(View.VISIBLE);
    }

    /**
     * Guide layout: shows the go and AR buttons, shows the start/end bar only when both ends
     * exist, and hides the turn panel and full-path controls.
     */
    private void showGuideLay() {
        if (llGoBtn != null)
            llGoBtn.setVisibility(View.VISIBLE);
        if (from != null && to != null) {
            if (llStartEnd != null)
                llStartEnd.setVisibility(View.VISIBLE);
        }
        if (rlNaviTips != null)
            rlNaviTips.setVisibility(View.GONE);
        if (tvLookFullPath != null)
            tvLookFullPath.setVisibility(View.GONE);
        if (tvNaviGoOn != null)
            tvNaviGoOn.setVisibility(View.GONE);
        if (tvNaviGo != null)
            tvNaviGo.setVisibility(View.VISIBLE);
        if (tvNaviAr != null)
            tvNaviAr.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the start marker rather than adding a second one, updates the start label and
     * reveals the start/end bar and cancel button.
     */
    private void addStartPoi() {
        if (from != null) {
            if (mFromMarker != null) {
                mFTMarkerLayer.removeMarker(mFromMarker);
            }
            mFromMarker = new Marker(from, mFromBitmap);
            mFTMarkerLayer.addMarker(mFromMarker);

            if (tvNaviStart != null) {
                tvNaviStart.setText(from.getName());
                tvNaviStart.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            }
            // llStartEnd and tvNaviCancel are used without null checks, so this needs init to have
            // run.
            if (llStartEnd.getVisibility() == View.GONE) {
                llStartEnd.setVisibility(View.VISIBLE);
            }
            if (tvNaviCancel.getVisibility() == View.GONE) {
                tvNaviCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as addStartPoi for the destination, with the end bitmap and end label.
     */
    private void addEndPoi() {
        if (to != null) {
            if (mToMarker != null) {
                mFTMarkerLayer.removeMarker(mToMarker);
            }
            mToMarker = new Marker(to, mToBitmap);
            mFTMarkerLayer.addMarker(mToMarker);
            tvNaviEnd.setText(to.getName());
            tvNaviEnd.setTextColor(Color.BLACK);
            if (llStartEnd.getVisibility() == View.GONE) {
                llStartEnd.setVisibility(View.VISIBLE);
            }
            if (tvNaviCancel.getVisibility() == View.GONE) {
                tvNaviCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the planning UI and the ends: from falls back to the user's position or null, to is
     * cleared, and both labels return to their hint text and hint colour.
     */
    public void stopPlan() {
        if (llGoBtn != null)
            llGoBtn.setVisibility(View.GONE);
        if (tvNaviCancel != null)
            tvNaviCancel.setVisibility(View.GONE);
        if (llStartEnd != null)
            llStartEnd.setVisibility(View.GONE);
        if (tvLookFullPath != null)
            tvLookFullPath.setVisibility(View.GONE);
        if (tvNaviGoOn != null)
            tvNaviGoOn.setVisibility(View.GONE);
        if (rlNaviTips != null)
            rlNaviTips.setVisibility(View.GONE);
        if (tvNaviGo != null)
            tvNaviGo.setVisibility(View.GONE);
        if (tvNaviAr != null)
            tvNaviAr.setVisibility(View.GONE);
        slNavi.closeNavi();

        // The route layer and the drawn line are left untouched here; stopNav clears them.
        from = null;
        if (here != null) {
            from = here;
        }
        to = null;
        mFromMarker = null;
        mToMarker = null;
        if (mFTMarkerLayer != null) {
            mFTMarkerLayer.clearLayer();
        }
        tvNaviStart.setText("请选择起点位置");
        tvNaviEnd.setText("请选择终点位置");
        tvNaviStart.setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        tvNaviEnd.setTextColor(ContextCompat.getColor(this, R.color.hint_color));
    }

    /**
     * Stops any active navigation and then clears everything stopPlan does, plus isStart, the
     * route layer and the drawn line.
     */
    private void stopNav() {
        if (mRouterLayer.isNavigating())
            mRouterLayer.stopNavigation();
        stopPlan();
        from = null;
        if (here != null) {
            from = here;
        }
        to = null;
        // Clearing isStart lets the next fix make the user's position the start again.
        isStart = false;
        mFromMarker = null;
        mToMarker = null;
        // mRouterLayer was already dereferenced above, so this check only guards the clearLayer
        // call.
        if (mRouterLayer != null) {
            mRouterLayer.clearLayer();
        }
        if (mFTMarkerLayer != null) {
            mFTMarkerLayer.clearLayer();
        }
        if (mLineLayer != null)
            mLineLayer.clearLayer();
    }

    /**
     * Needs both ends; it clears the tapped selection so onMapLoadOver no longer centres on it.
     */
    private void startNav() {
        if (from != null && to != null) {
            selected = null;
            // If the start is on another floor, that floor is loaded first and planning is
            // deferred to onMapLoadOver via doPlanGuideWhenLoadOver.
            if (mvMap != null && !mvMap.getCurrentFloor().equals(from.getFloor())) {
                buildId = from.getBuildId();
                floor = from.getFloor();
                loadMaps();
                mvMap.moveToCenter(from.getX(), from.getY());
                // Set after loadMaps is called; this relies on the load finishing asynchronously,
                // after the flag is already true.
                doPlanGuideWhenLoadOver = true;
            } else {
                planGuide();
            }
        }
    }

    /**
     * Requests a route from from to to and logs both ends to statistics; results arrive through
     * the plan callbacks set in initMap.
     */
    private void planGuide() {
        mRouterLayer.planGuide(from, to, true);
        RMStatistics.planPathStatistics(userId, buildId, from.getFloor(), from.getX(), from.getY(), to.getFloor(), to.getX(), to.getY());
    }

    /**
     * Shop name from the intent; the first finished map load searches it once and then clears it.
     */
    private String shopName;
    /**
     * Handler message that redraws the start and end markers and plans once both are set.
     */
    private static final int NAV = 201;


    /**
     * After a plan, closes the POI sheet and shows the go and AR buttons.
     */
    private void replanBook() {
        slNavi.closeNavi();
        llGoBtn.setVisibility(View.VISIBLE);
        tvNaviGo.setVisibility(View.VISIBLE);
        tvNaviAr.setVisibility(View.VISIBLE);
    }

    public void spinner() {
        /***
         * 实例化滚轮，并添加到当前界面
         */
        mWheelFragment = new BottomWheelFragment();
        // clickOk receives the chosen floor as a string and loads it only when it differs from the
        // map's floor, keeping the map's building id if it has one.
        mWheelFragment.setActivity(this, new OnBottomDialogClickListner() {
            @Override
            public void clickMiss() {
                missDialog();
            }

            @Override
            public void clickOk(String position) {
                // floor is stored even when no reload happens, so it always holds the last choice.
                floor = position;
                if (mvMap != null && !position.equals(mvMap.getCurrentFloor())) {
                    if (!TextUtils.isEmpty(mvMap.getCurrentBuildId())) {
                        buildId = mvMap.getCurrentBuildId();
                    }
                    loadMaps();
                }
                missDialog();
            }
        });
        try {
            // Added hidden to the container so showDialog can later reveal it; a failed commit is
            // only logged, and showDialog then does nothing because isAdded stays false.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contanier, mWheelFragment, "bottom_wheel").hide(mWheelFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the wheel only after the add transaction has taken effect.
     */
    public void showDialog() {
        if (mWheelFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(mWheelFragment).commit();

        }

    }

    /**
     * Hides the wheel only if it is currently visible, so repeated calls are harmless.
     */
    public void missDialog() {
        if (mWheelFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(mWheelFragment).commit();
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled returns change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_AR) {
                if (data != null) {
                    // These locals shadow the fields, so the fields are updated through this. only
                    // when the AR screen returned a different building or floor.
                    String buildId = data.getStringExtra("buildId");
                    String floor = data.getStringExtra("floor");
                    POI start = null;
                    POI end = null;
                    if (data.hasExtra("start")) {
                        start = (POI) data.getSerializableExtra("start");
                    }
                    if (data.hasExtra("end")) {
                        end = (POI) data.getSerializableExtra("end");
                    }
                    if (!TextUtils.isEmpty(buildId) && !TextUtils.isEmpty(floor)) {
                        if (!buildId.equals(mvMap.getCurrentBuildId()) || !floor.equals(mvMap.getCurrentFloor())) {
                            this.buildId = buildId;
                            this.floor = floor;
                            loadMaps();
                        }
                    }
                    // A returned start and end pair replaces the route and triggers a new plan via
                    // NAV; anything less stops navigation and clears the route.
                    if (start != null && end != null) {
                        if (mRouterLayer != null && mRouterLayer.hasData()) {
                            mRouterLayer.clearLayer();
                        }
                        from = start;
                        to = end;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(NAV);
                        }
                    } else {
                        stopNav();
                    }
                }
            } else if (requestCode == REQ_CODE_SEARCH) {
                // Any search return first closes the POI sheet.
                if (slNavi != null && slNavi.getVisibility() == View.VISIBLE) {
                    slNavi.closeNavi();
                }
                if (data != null) {
                    String action = data.getStringExtra("action");
                    // The show_map action only arms pickPoi, so the next map tap chooses the POI
                    // in onPoiSelected.
                    if (!TextUtils.isEmpty(action) && action.equals("show_map")) {
                        pickPoi = true;
                        return;
                    }
                    // The extras are checked in order poi, selectpoi, endpoi, mypoi 302, then
                    // pois, and only the first one present is used.
                    POI poi = (POI) data.getSerializableExtra("poi");
                    int myLoc = data.getIntExtra("mypoi", 0);
                    POI selectPoi = (POI) data.getSerializableExtra("selectpoi");
                    POI selEndPoi = (POI) data.getSerializableExtra("endpoi");
                    PoiArray pois = (PoiArray) data.getSerializableExtra("pois");
                    // Search markers are cleared for every non-pick result, even when the matched
                    // branch adds none.
                    mPOIsLayer.clearLayer();
                    if (poi != null) {
                        mPOIsLayer.addMarker(new Marker(poi, mPoiBitmap, mPoiPressBitmap));
                        // A POI on another floor loads that floor, and onMapLoadOver centres on it
                        // because selected is set below.
                        if (!poi.getFloor().equals(mvMap.getCurrentFloor())) {
                            buildId = poi.getBuildId();
                            floor = poi.getFloor();
                            loadMaps();
                        } else {
                            mvMap.moveToCenter(poi.getX(), poi.getY());
                        }
                        selected = poi;
                    } else if (selectPoi != null) {
                        // Mode 300 makes the pick the explicit start; any other mode makes it the
                        // end.
                        if (mode == 300) {
                            from = selectPoi;
                            isStart = true;
                        } else {
                            to = selectPoi;
                        }
                        selected = selectPoi;
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(NAV);
                    } else if (selEndPoi != null) {
                        // An endpoi extra always becomes the destination, whatever the current
                        // mode.
                        to = selEndPoi;
                        selected = selEndPoi;
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(NAV);
                    } else if (302 == myLoc) {
                        // When mypoi is 302, the last known position is used. It becomes the end
                        // unless a start is being picked (mode 300), in which case it becomes the
                        // start and follows the position again.
                        if (here == null) {
                            TipsToast.showTips(HomeActivity.this, R.drawable.ic_tips_warning, "未获取到定位信息");
                        } else {
                            // The end case leaves isStart unchanged, so an explicit start chosen
                            // earlier is kept.
                            if (mode != 300) {
                                to = here;
                            } else {
                                from = here;
                                isStart = false;
                            }
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(NAV);
                        }
                    } else if (pois != null) {
                        // Adds a marker for each POI with a category id and centres on the first
                        // of them.
                        int i = 0;
                        POI firstp = null;
                        for (POI p : pois.getPois()) {
                            if (i == 0) {
                                firstp = p;
                            }
                            // The first POI without a category id ends the whole method: later
                            // POIs get no marker and the map is not re-centred.
                            String clsid = p.getCategroyId();
                            if (null != clsid && !TextUtils.isEmpty(clsid)) {
                                mPOIsLayer.addMarker(new Marker(p, mPoiBitmap, mPoiPressBitmap, "poibitmap"));
                                i++;
                            } else {
                                return;
                            }
                        }
                        // Because a POI without a category id returns early, firstp is set here
                        // only when the first POI had a category id.
                        if (firstp != null) {
                            mvMap.moveToCenter(firstp.getX(), firstp.getY());
                        }
                    }
                }
            }
        }
    }

    /**
     * Armed by the search screen's show_map action and consumed by the next POI tap.
     */
    private boolean pickPoi = false;

    /**
     * Static so it keeps no implicit reference to the activity; it holds a weak reference, and
     * messages that arrive after the activity is collected are dropped.
     */
    static class WRHandler extends Handler {
        private WeakReference<HomeActivity> reference;

        private WRHandler(HomeActivity activity) {
            reference = new WeakReference<HomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null reference means the activity is gone, and the message is ignored.
            HomeActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Code 100 carries a progress code in arg1, which is only logged, plus a
                    // payload in obj for code 903.
                    case 100:
                        int progress = msg.arg1;
                        Log.e("prtmap", "SDK进度码" + progress);
                        if (progress == 1) {
                            Log.e("prtmap", "开始加载");
                        } else if (progress == 903) {
                            Log.e("prtmap", "校验结果：" + msg.obj);
                        } else if (progress == 904) {
                            Log.e("prtmap", "地图下载成功");
                        } else if (progress == 905) {
                            Log.e("prtmap", "地图下载失败");
                        } else if (progress == 906) {
                            Log.e("prtmap", "地图更新成功");
                        } else if (progress == 907) {
                            Log.e("prtmap", "地图更新失败");
                        } else if (progress == 2) {
                            Log.e("prtmap", "地图加载完成");
                        } else if (progress == 902) {
                            Log.e("prtmap", "网络问题");
                        }
                        break;
                    // Marker redraw comes first so a single chosen end still shows on the map; the
                    // route is planned only when both ends exist.
                    case NAV:
                        activity.addStartPoi();
                        activity.addEndPoi();
                        if (activity.from != null && activity.to != null) {
                            activity.startNav();
                        }
                        break;
                }
            }
        }
    }


    /**
     * Asks the user to enable Bluetooth; the positive button opens system Bluetooth settings in a
     * new task, and a missing settings screen is only logged.
     */
    public void showBluetoothDialog()
    {
        AlertDialog.Builder builder = new  AlertDialog.Builder(HomeActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("提示");
        builder.setMessage("需要蓝牙设备支持，是否打开蓝牙？");
        builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK starts settings as its own task rather than inside this
                // screen's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
