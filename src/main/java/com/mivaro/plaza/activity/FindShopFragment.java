/*
 * Shows an indoor map of one building, lets the user choose a start and an end point, and plans
 * and runs turn-by-turn guidance between them. Start and end can come from search, the POI picker,
 * a map tap, the AR screen or the user's own location fix. Setup runs only once all requested
 * permissions are held: init reads the arguments, binds the views, wires the MapView layers and
 * callbacks, then fetches the building's floor list, which decides the floor to load. Every way of
 * choosing an endpoint writes the shared fields from and to and posts NAV to WRHandler, which
 * draws the markers and calls startNav; startNav loads the start's floor first if needed and
 * defers planGuide to onMapLoadOver through doPlanGuideWhenLoadOver. Location fixes arrive through
 * onReceiveLocation between onStart and onStop, keep here current, move the start while isStart is
 * false, and refresh the remaining time during navigation.
 */
package com.mivaro.plaza.activity;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.veltara.mapkit.ASearchActivity;
import com.veltara.mapkit.SelectPoiActivity;
import com.veltara.mapkit.StraightLineLayer;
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
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.core.XunluMap;
import com.jalbemex.core.model.Location;
import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.core.model.RMBuildDetail;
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
import com.solrotro.libnar.ArHomeActivity;
import com.solrotro.libstatistics.RMStatistics;
import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.R;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives location fixes as an RMLocationListener and handles every clickable view wired in init
 * through a single onClick that branches on the view id.
 */
public class FindShopFragment extends IMBaseFragment implements RMLocationListener, View.OnClickListener {

    /**
     * Building and floor that loadMaps hands to the map. Both start empty, so loadMaps does
     * nothing until the arguments, the floor list, a location fix or a chosen POI fill them in;
     * onMapLoadOver then overwrites them with what the map actually loaded.
     */
    private String buildId = "", floor = "";
    private Bitmap mToBitmap, mFromBitmap, mPoiBitmap, mLocBitmap, mPoiPressBitmap;
    /**
     * to and from are the route endpoints that addStartPoi and addEndPoi draw and that planGuide
     * uses. selected is the POI last tapped, searched or picked. here is rebuilt, named "我的位置",
     * from each fix that passes the checks in onReceiveLocation.
     */
    private POI to, from, selected, here;
    private CompassView cvCompass;
    private Marker mFromMarker, mToMarker;
    private MarkerLayer mFTMarkerLayer, mPOIsLayer;
    private RouteLayer mRouterLayer;
    private StraightLineLayer mLineLayer;
    /**
     * Set to 300 before the picker opens for the start and to 301 for the end. Picker results, "my
     * location" results and map picks after "show_map" read it: 300 makes the chosen POI from, and
     * any other value makes it to.
     */
    private int mode;
    private MyScrollerView slNavi;
    private TextView tvNaviGoOn, tvSearch, tvFloor, tvPoiName, tvLoading, tvLookFullPath, tvNaviGo, tvNaviAr;
    private TextView tvNaviCancel;
    private TextView tvNaviRBEnd, tvNaviRBTips, tvNaviRBTime, tvNaviStart, tvNaviEnd, tvTitle;
    private RelativeLayout rlNaviTips, rlLoading;
    private MapView mvMap;
    private ImageView ivGoback, ivLoc, ivNaviRb, mListIv;
    private LinearLayout llGoBtn, llStartEnd;
    private List<Floor> mFloorList = new ArrayList<>();
    private float currMapLevel = 0.0f;
    private Handler mHandler;
    /**
     * Keeps one decimal place and adds a trailing space. The Locale.US symbols make the separator
     * a dot, so updateTime can parse the text back with Double.parseDouble, which ignores the
     * surrounding space; for example 2.777 formats as "2.8 " and parses to 2.8.
     */
    NumberFormat nf = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
    private RMLocation mRMLocation;
    /**
     * Cleared by the first fix accepted after the map has loaded. Only that fix records the
     * location statistic and may recentre the map or switch to the user's floor.
     */
    private boolean isFirstLoc = true;
    /**
     * Set by startNav when from lies on a floor other than the one shown. onMapLoadOver clears it
     * and calls planGuide, so planning waits until the start floor is on screen.
     */
    private boolean doPlanGuideWhenLoadOver = false;
    /**
     * Set when the search screen returns action "show_map". The next tap on a POI then becomes the
     * start or the end, according to mode, instead of opening the info panel.
     */
    private boolean pickPoi = false;
    /**
     * NAV is the message code that WRHandler answers by drawing markers and calling startNav.
     * REQ_CODE_SEARCH serves both the search screen and the start/end picker, and REQ_CODE_AR
     * serves the AR screen that tv_navi_ar opens.
     */
    private final static int NAV = 201, REQ_CODE_SEARCH = 101, REQ_CODE_AR = 102;
    /**
     * Optional argument. While it is non-empty, the first fix does not recentre the map, and the
     * next onMapLoadOver searches the map by this name, selects the first match, then clears the
     * field so later loads don't repeat the search.
     */
    private String shopName;
    /**
     * Starts as the current time in milliseconds written as text; init replaces it with
     * Utils.getMac before any statistics call uses it. Because the field is static, all instances
     * share one value.
     */
    private static String userId = "" + System.currentTimeMillis();
    /**
     * Floor picker that spinner creates and adds hidden; showDialog and missDialog only toggle its
     * visibility.
     */
    private BottomWheelFragment mWheelFragment;
    /**
     * While this is false, every location fix makes from equal to the user's own position, so the
     * start follows the user. It becomes true once a start is chosen by hand (ll_navi_go, the
     * picker, a map tap, or the swap button). stopNav, or picking 'my location' as the start, sets
     * it back to false.
     */
    private boolean isStart = false;
    /**
     * Kept from onCreateView because init runs later, after the permission callback, and finds
     * every view through it.
     */
    private View mRootView;

    /**
     * Sets only buildingId and floor. getIntentData also reads the optional shopName and endpoi
     * keys if a caller adds them to the same arguments Bundle.
     */
    public static FindShopFragment newInstance(String buildingid, String floor) {
        Bundle args = new Bundle();
        FindShopFragment fragment = new FindShopFragment();
        args.putString("buildingId", buildingid);
        args.putString("floor", floor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. Views are looked up in init rather than
        // here, so nothing is bound until the permissions are held.
        mRootView = inflater.inflate(R.layout.a_home_lay, container, false);
        ImmersedStatusbarUtils.setStatusBarColor(getActivity(), mRootView.findViewById(R.id.top_view), true);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Either callback may fire, so both re-check the full set of four permissions and call
        // init only when all are held. If any permission is missing, the map, the handler and the
        // location listener target are never set up.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{
                        Manifest.permission.READ_PHONE_STATE,//手机状态
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//外部存储器
                        Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位
                        Manifest.permission.ACCESS_FINE_LOCATION//精准定位
                },
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        boolean hasPerm = PermissionsManager.hasAllPermissions(getActivity(),
                                new String[]{
                                        Manifest.permission.READ_PHONE_STATE,//手机状态
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//外部存储器
                                        Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位
                                        Manifest.permission.ACCESS_FINE_LOCATION//精准定位
                                });
                        if (hasPerm) {
                            init();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // A single denied permission still leads to init if, by the time this
                        // runs, the whole set turns out to be held.
                        boolean hasPerm = PermissionsManager.hasAllPermissions(getActivity(),
                                new String[]{
                                        Manifest.permission.READ_PHONE_STATE,//手机状态
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//外部存储器
                                        Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位
                                        Manifest.permission.ACCESS_FINE_LOCATION//精准定位
                                });
                        if (hasPerm) {
                            init();
                        }
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
        // LocationApp is started in initMap, but this fragment receives fixes only while it is
        // registered here, between onStart and onStop.
        LocationApp.getInstance().registerLocationListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationApp.getInstance().unRegisterLocationListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to PermissionsManager so that the pending PermissionsResultAction from
        // onActivityCreated gets its callback.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Order matters. The handler must exist before initMap registers it and before any NAV is
     * posted. Views must be bound before initMap attaches callbacks that touch them, and the
     * bitmaps must be loaded before initMap hands mLocBitmap to the map.
     */
    private void init() {
        getIntentData();
        // Without a building id there is nothing to load, so the hosting activity is finished
        // after an error tip.
        if (TextUtils.isEmpty(buildId)) {
            TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "建筑物ID为空");
            getActivity().finish();
        } else {
            mHandler = new WRHandler(this);

            // Replaces the time-based default before openStatistics and every later statistics
            // call use it.
            userId = Utils.getMac(getActivity());
            RMStatistics.openStatistics(userId,
                    buildId);

            if (mRootView != null) {
                mvMap = (MapView) mRootView.findViewById(R.id.mv_map);
                tvFloor = (TextView) mRootView.findViewById(R.id.tv_floor);
                tvPoiName = (TextView) mRootView.findViewById(R.id.tv_poi_name);
                tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
                mListIv = (ImageView) mRootView.findViewById(R.id.list_iv);
                // The list icon shares its spot with the cancel button; addStartPoi and addEndPoi
                // hide it, and stopPlan shows it again.
                mListIv.setVisibility(View.VISIBLE);
                mListIv.setOnClickListener(this);
                tvLoading = (TextView) mRootView.findViewById(R.id.v_loading);
                cvCompass = (CompassView) mRootView.findViewById(R.id.cv_compass);
                cvCompass.setOnClickListener(this);
                slNavi = (MyScrollerView) mRootView.findViewById(R.id.sv_navi);
                llStartEnd = (LinearLayout) mRootView.findViewById(R.id.ll_start_end);
                llGoBtn = (LinearLayout) mRootView.findViewById(R.id.ll_gobtn);
                rlNaviTips = (RelativeLayout) mRootView.findViewById(R.id.rl_navi_tips);
                tvLookFullPath = (TextView) mRootView.findViewById(R.id.tv_look_full_path);
                tvLookFullPath.setOnClickListener(this);
                tvNaviGoOn = (TextView) mRootView.findViewById(R.id.tv_navi_go_on);
                tvNaviGoOn.setOnClickListener(this);
                LinearLayout llNaviGo = (LinearLayout) mRootView.findViewById(R.id.ll_navi_go);
                llNaviGo.setOnClickListener(this);
                LinearLayout llNaviOnGo = (LinearLayout) mRootView.findViewById(R.id.ll_navi_on);
                llNaviOnGo.setOnClickListener(this);
                RelativeLayout rlCloseBottom = (RelativeLayout) mRootView.findViewById(R.id.rl_close_bottom);
                rlCloseBottom.setOnClickListener(this);
                ivNaviRb = (ImageView) mRootView.findViewById(R.id.iv_navi_rb);
                tvNaviRBEnd = (TextView) mRootView.findViewById(R.id.tv_navi_rbend);
                tvNaviRBTips = (TextView) mRootView.findViewById(R.id.tv_navi_rbtips);
                tvNaviRBTime = (TextView) mRootView.findViewById(R.id.tv_navi_rbtime);
                ImageView ivNaviRbClose = (ImageView) mRootView.findViewById(R.id.iv_navi_rb_close);
                ivNaviRbClose.setOnClickListener(this);
                tvNaviStart = (TextView) mRootView.findViewById(R.id.tv_nav_start);
                tvNaviStart.setOnClickListener(this);
                tvNaviCancel = (TextView) mRootView.findViewById(R.id.tv_navi_cancel);
                tvNaviCancel.setOnClickListener(this);
                tvNaviEnd = (TextView) mRootView.findViewById(R.id.tv_nav_end);
                tvNaviEnd.setOnClickListener(this);
                tvSearch = (TextView) mRootView.findViewById(R.id.tv_search);
                tvSearch.setOnClickListener(this);
                ivGoback = (ImageView) mRootView.findViewById(R.id.iv_goback);
                // The back arrow is hidden and has no listener, so this fragment offers no back
                // action of its own.
                ivGoback.setOnClickListener(null);
                ivGoback.setVisibility(View.GONE);
                ImageView ivSwitch = (ImageView) mRootView.findViewById(R.id.iv_switch);
                ivSwitch.setOnClickListener(this);
                ivLoc = (ImageView) mRootView.findViewById(R.id.iv_loc);
                ivLoc.setOnClickListener(this);
                ImageView ivFloorSel = (ImageView) mRootView.findViewById(R.id.tv_floor_sel);
                ivFloorSel.setOnClickListener(this);
                ImageView ivAr = (ImageView) mRootView.findViewById(R.id.iv_ar);
                ivAr.setOnClickListener(this);
                tvNaviGo = (TextView) mRootView.findViewById(R.id.tv_navi_go);
                tvNaviGo.setOnClickListener(this);
                tvNaviAr = (TextView) mRootView.findViewById(R.id.tv_navi_ar);
                tvNaviAr.setOnClickListener(this);
                rlLoading = (RelativeLayout) mRootView.findViewById(R.id.rl_loading);
                rlLoading.setOnClickListener(this);
            }
            cvCompass.setIcon(BitmapUtils.loadBitmapFromAsset(getActivity(), "ic_compass.png"));
            initBitmap();
            initMap();
            // spinner has to run before any tv_floor_sel tap, because that branch calls setData
            // and scrollToPosition on mWheelFragment.
            spinner();
            // initMap has already called loadMaps with the floor from the arguments. getFloorList
            // may replace that floor with the building's first floor and load again once the
            // detail arrives.
            getFloorList();
            // Bluetooth is only suggested: the dialog appears, but setup has already finished and
            // goes on either way.
            if (!Utils.isBluetoothEnable()) {
                showBluetoothDialog();
            }

        }
    }


    /**
     * floor defaults to empty when absent, which keeps loadMaps idle until getFloorList chooses a
     * floor. endpoi, if present, becomes to, and initMap then centres on it and posts NAV.
     */
    private void getIntentData() {
        buildId = getArguments().getString("buildingId");
        floor = getArguments().getString("floor", "");
        if (getArguments().containsKey("shopName")) {
            shopName = getArguments().getString("shopName");
        }
        if (getArguments().containsKey("endpoi")) {
            to = (POI) getArguments().getSerializable("endpoi");
        }
    }

    private void initBitmap() {
        mToBitmap = BitmapUtils
                .loadBitmapFromAsset(getContext(), "ic_zhongdian.png");
        mFromBitmap = BitmapUtils.loadBitmapFromAsset(getContext(),
                "ic_qidian.png");
        mPoiBitmap = BitmapUtils.loadBitmapFromAsset(getContext(),
                "ic_normal_l.png");
        mPoiPressBitmap = BitmapUtils.loadBitmapFromAsset(getContext(),
                "ic_press_l.png");
        mLocBitmap = BitmapUtils
                .loadBitmapFromAsset(getContext(), "ic_my_loc.png");
    }

    /**
     * Requests the building detail. On return it sets the title (with a fallback label), stores
     * the floor list that the floor picker uses, keeps the current floor only if the list contains
     * it and otherwise takes the first entry, then loads. For example, floor "F9" with the list
     * [B1, F1] becomes "B1".
     */
    private void getFloorList() {
        RMBuildDetailUtil.requestBuildDetail(buildId, new RMBuildDetailUtil.OnGetBuildDetailListener() {
            @Override
            public void onFinished(RMBuildDetail rmBuildDetail) {
                BuildingInfo buildInfo = rmBuildDetail.getBuild();
                if (buildInfo != null) {
                    tvTitle.setText(TextUtils.isEmpty(buildInfo.getBuildName()) ? "找店铺" : buildInfo.getBuildName());
                    mFloorList = buildInfo.getFloorlist();
                    // A missing or empty list stops here without loading a map; the floor picker
                    // then re-requests the detail when it is tapped.
                    if (mFloorList == null || mFloorList.size() <= 0) {
                        return;
                    }
                    boolean hasDefaultFloor = false;
                    for (Floor mFloor : mFloorList) {
                        // null entries are skipped when looking for the requested floor, but the
                        // fallback still reads the list's first element.
                        if (mFloor == null) {
                            continue;
                        }
                        if (TextUtils.equals(floor, mFloor.getFloor())) {
                            hasDefaultFloor = true;
                            break;
                        }
                    }
                    if (!hasDefaultFloor) {
                        floor = mFloorList.get(0).getFloor();
                    }
                    loadMaps();
                } else if (403 != rmBuildDetail.getError_code()) {
                    TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "没有获取到建筑物详细信息");
                }
            }
        });
    }

    private void initMap() {
        // 添加到 Handlerlist
        Handlerlist.getInstance().register(mHandler);
        // 初始化地图SDK
        XunluMap.getInstance().init(getActivity());
        // 设置定位模式及图标
        mvMap.setLocationMode(2);
        // The map's own compass and logo are turned off; the separate CompassView shows the
        // heading instead, fed by onMapStatusChanged.
        mvMap.setShowCompass(false);
        mvMap.setShowLogo(false);
        mvMap.setLocationIcon(mLocBitmap);
        mPOIsLayer = new MarkerLayer(mvMap);
        mFTMarkerLayer = new MarkerLayer(mvMap);
        mLineLayer = new StraightLineLayer(mvMap);
        mLineLayer.setLineColor(Color.RED);
        mLineLayer.setLineWidth(2);
        mRouterLayer = mvMap.getRouterLayer();
        // DISTANCE_END is static, so setting it here affects every RouteLayer in the process, not
        // just this map's.
        RouteLayer.DISTANCE_END = 12;
        // With replanning on, leaving the route triggers onGuidePathReplan (which shows a loading
        // tip) and then onPathReplaned (which redraws the line and updates the time).
        mRouterLayer.setReplanWhenDeviated(true);
        mRouterLayer
                .setOnGuidePathPlanCallBack(new OnGuidePathPlanCallBack() {

                    @Override
                    public void onGuidePathPlanBegin() {
                        showLoading("规划路径...");
                    }

                    // Clears the search markers so that only the route shows and redraws the line
                    // from path. A plan made by the guide flow calls replanBook to show the go and
                    // AR buttons; a plan made by navigation leaves the panels alone.
                    @Override
                    public void onGuidePathPlanSuccess(float distance,
                                                       List<NavigatePoint> path,
                                                       List<RouteNode> roadBook, boolean isFromNavigation) {
                        dismissLoading();
                        if (mPOIsLayer != null && !mPOIsLayer.isEmpty()) {
                            mPOIsLayer.clearLayer();
                        }
                        if (mLineLayer != null) {
                            mLineLayer.setPath(path);
                        }
                        // 展示路书

                        if (!isFromNavigation) {
                            replanBook();
                        }
                    }

                    @Override
                    public void onGuidePathPlanError(String msg) {
                        dismissLoading();
                        TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "规划失败");
                    }

                    @Override
                    public void onGuidePathReplan() {
                        showLoading("重新规划...");
                    }
                });
        mRouterLayer
                .setOnNavigateChangeCallBack(new OnNavigateChangeCallBack() {

                    @Override
                    public void onNavigationBegin() {

                    }

                    @Override
                    public void onNavigationFailed(String msg) {
                        TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "导航失败");
                    }

                    // Zooms to level 7, shows "view full path" instead of "continue", and writes
                    // the destination line from to, so to must be set when navigation starts.
                    @Override
                    public void onNavigationStarted(float distance,
                                                    List<NavigatePoint> path, boolean isFromGuide) {
                        if (mvMap != null) {
                            mvMap.setScaleLevel(7);
                        }
                        if (tvLookFullPath != null) {
                            tvLookFullPath.setVisibility(View.VISIBLE);
                        }
                        if (tvNaviGoOn != null) {
                            tvNaviGoOn.setVisibility(View.GONE);
                        }
                        if (tvNaviRBEnd != null) {
                            tvNaviRBEnd.setText(String.format("导航到%1$s层%2$s", to.getFloor(), to
                                    .getName()));
                        }
                        if (mLineLayer != null) {
                            mLineLayer.setPath(path);
                        }

                        TipsToast.showTips(getActivity(), R.drawable.ic_tips_success, "开始导航");
                        updateTime(distance);

                    }

                    // Turns each route-book node into an icon and a tip that uses the rounded
                    // distance. For example, action 2 with distance 23.6 shows the right-turn icon
                    // and "24米后到达 " followed by the nearby POI name. An action outside 1–8 keeps
                    // the straight-ahead icon and an empty tip.
                    @Override
                    public void onRouteBookChanged(List<RouteNode> routeNodes,
                                                   RouteNode node) {
                        // In location mode 3, each new node also resets the zoom to 7, so zooming
                        // by hand during that mode lasts only until the next node.
                        if (mvMap.getLocationMode() == 3) {
                            mvMap.setScaleLevel(7);
                        }
                        String tips = "";
                        int rbDrawable = R.drawable.ic_rb_go_alone;
                        switch (node.getAction()) {
                            case 1:// 直走
                                tips = Math.round(node.getDistance()) + "米后到达 " + node.getNearPoiName();
                                rbDrawable = R.drawable.ic_rb_go_alone;
                                break;
                            case 2:// 右转
                                tips = Math.round(node.getDistance()) + "米后到达 " + node.getNearPoiName();
                                rbDrawable = R.drawable.ic_rb_trun_right;
                                break;
                            case 3:// 左转
                                tips = Math.round(node.getDistance()) + "米后到达 " + node.getNearPoiName();
                                rbDrawable = R.drawable.ic_rb_trun_left;
                                break;

                            case 4:// 乘坐电梯上行
                                tips = Math.round(node.getDistance()) + "米后乘坐电梯上行";
                                rbDrawable = R.drawable.ic_rb_elevator_up;
                                break;
                            case 5:// 乘坐电梯下行
                                tips = Math.round(node.getDistance()) + "米后乘坐电梯下行";
                                rbDrawable = R.drawable.ic_rb_elevator_down;
                                break;
                            case 6:// 乘坐扶梯上行
                                tips = Math.round(node.getDistance()) + "米后乘坐扶梯上行";
                                rbDrawable = R.drawable.ic_rb_escalator_up;
                                break;
                            case 7:// 乘坐扶梯下行
                                tips = Math.round(node.getDistance()) + "米后乘坐扶梯下行";
                                rbDrawable = R.drawable.ic_rb_escalator_down;
                                break;
                            case 8:// 到达终点附近
                                // Within 8 of the end, in the units of getDistance, the tip stops
                                // showing a distance and reads "到达终点附近".
                                if (node.getDistance() <= 8) {
                                    tips = "到达终点附近";
                                } else {
                                    tips = Math.round(node.getDistance()) + "米后到达 " + node.getNearPoiName();
                                }
                                rbDrawable = R.drawable.ic_rb_endpoint;
                                break;

                            default:
                                break;
                        }
                        if (ivNaviRb != null) {
                            ivNaviRb.setImageResource(rbDrawable);
                        }
                        if (tvNaviRBTips != null) {
                            tvNaviRBTips.setText(tips);
                        }
                    }

                    @Override
                    public void onMyLocationObliqued() {

                    }

                    @Override
                    public void onPathReplaned(float distance,
                                               List<NavigatePoint> path) {
                        if (mLineLayer != null) {
                            mLineLayer.setPath(path);
                        }
                        dismissLoading();
                        updateTime(distance);
                    }

                    // After 3000 ms the guide layout is restored and navigation is stopped; the
                    // isAdded check skips both if the fragment has left its activity in the
                    // meantime.
                    @Override
                    public void onArrived() {
                        TipsToast.showTips(getActivity(), R.drawable.ic_tips_warning, "到达附近，注意观察");
                        if (tvNaviRBTips != null) {
                            tvNaviRBTips.setText("到达终点附近");
                        }
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                // stopNav runs stopPlan after this, which hides the go buttons and
                                // the start/end bar that showGuideLay has just shown, so the
                                // screen ends in the plain search layout.
                                showGuideLay();
                                stopNav();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onNavigationFinished() {
                        TipsToast.showTips(getActivity(), R.drawable.ic_tips_warning, "导航结束");
                    }
                });
        mvMap.setOnMapLoadCallBack(new OnMapLoadCallBack() {
            @Override
            public void onMapLoaded(float step) {
                updateTips("Loading... " + Math.round(step) + "%");
            }

            @Override
            public void onMapLoadError(String msg) {
                dismissLoading();
                // The failure tip appears only when isLoadOver reports true. The error is logged
                // in every case, with the building and floor the map reports.
                if (mvMap.isLoadOver()) {
                    TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "地图加载失败");
                }
                LogUtil.e(FindShopFragment.class.getSimpleName(), "onMapLoadError------>>>buildId=" + mvMap.getCurrentBuildId() + ", floor=" + mvMap.getCurrentFloor() + ", 错误：" + msg);
            }

            @Override
            public void onMapLoadBegin() {
                showLoading("Loading... 0%");
            }

            // Runs after each load. It syncs buildId and floor from the map, updates the floor
            // label, handles a pending shopName, recentres the view, and runs a deferred
            // planGuide. The floor-list fallback and startNav both depend on this step.
            @Override
            public void onMapLoadOver() {
                LogUtil.e(FindShopFragment.class.getSimpleName(), "onMapLoadOver------>>>buildId=" + mvMap.getCurrentBuildId() + ", floor=" + mvMap.getCurrentFloor());
                dismissLoading();
                if (mvMap == null) {
                    return;
                }
                // Raises the zoom to level 8 when it is lower, and leaves any closer zoom
                // unchanged.
                if (mvMap.getScaleLevel() < 8) {
                    mvMap.setScaleLevel(8);
                }
                buildId = mvMap.getCurrentBuildId();
                floor = mvMap.getCurrentFloor();
                updateFloor();
                if (!TextUtils.isEmpty(shopName)) {// 按店铺名称查找并选中
                    List<POI> flags = mvMap.findPoisByName(shopName, true);
                    if (flags.size() > 0) {
                        POI flag = flags.get(0);
                        mPOIsLayer.clearLayer();
                        mPOIsLayer.addMarker(new Marker(flag, mPoiBitmap,
                                mPoiPressBitmap));
                        mvMap.moveToCenter(flag.getX(), flag.getY());
                        selected = flag;
                        tvPoiName.setText(flag.getName() == null ? "" : flag.getName());
                        slNavi.showNavi();
                    }
                    // Cleared whether or not a match was found, so the name search happens at most
                    // once per shopName.
                    shopName = null;
                }
                // These recentre calls run in sequence, so the last one that matches the floor
                // decides the centre: from wins over to, and either one wins over selected.
                if (selected != null && selected.getFloor().equals(floor)) {
                    mvMap.moveToCenter(selected.getX(), selected.getY());
                }
                if (from != null && from.getFloor().equals(floor)) {
                    mvMap.moveToCenter(from.getX(), from.getY());
                } else if (to != null && to.getFloor().equals(floor)) {
                    mvMap.moveToCenter(to.getX(), to.getY());
                }
                // Cleared before planGuide so that a later reload of the same floor does not plan
                // again.
                if (doPlanGuideWhenLoadOver) {
                    doPlanGuideWhenLoadOver = false;
                    planGuide();
                }
            }
        });
        // During navigation, a vertical drag of more than 15 pixels from the touch-down point
        // replaces "view full path" with "continue navigation". For example, down at y=400 and a
        // move to y=420 gives 20, which is more than 15. Outside navigation, touches are ignored
        // here.
        mvMap.setOnMapTouchCallBack(new OnMapTouchCallBack() {
            // Kept per listener, so each move is measured from the most recent ACTION_DOWN.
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
                            if (Math.abs(mdis) > 15) {
                                if (tvLookFullPath != null) {
                                    tvLookFullPath.setVisibility(View.GONE);
                                }
                                if (tvNaviGoOn != null) {
                                    tvNaviGoOn.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The locate button's icon tracks the location mode only while navigating; outside
        // navigation the plain locate icon is set on every mode change.
        mvMap.setOnMapModeChangedCallBack(new OnMapModeChangedCallBack() {

            @Override
            public void onMapModeChanged() {
                int lm = mvMap.getLocationMode();
                if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                    // 导航中
                    // 模式改变大致三种，普通，跟随，罗盘

                    if (lm == 3) {
                        ivLoc.setImageResource(R.drawable.mk_ic_compass);

                    } else if (lm == 1) {
                        ivLoc.setImageResource(R.drawable.mk_ic_follow);
                    } else {
                        ivLoc.setImageResource(R.drawable.mk_ic_loc);
                    }
                } else {
                    ivLoc.setImageResource(R.drawable.mk_ic_loc);
                }
            }
        });
        mvMap.setOnMapStatusChangedCallBack(new OnMapStatusChangedCallBack() {

            @Override
            public void onMapStatusChanged(float fSacle, float pRoll,
                                           float pTilt) {
                // The map's roll angle drives the compass widget's rotation.
                if (cvCompass != null) {
                    cvCompass.setAngle(pRoll);
                }
            }
        });
        // After a "show_map" search result, a tapped POI becomes the start (mode 300) or the end,
        // and NAV is posted. Otherwise, while no route is planned, tapping a POI opens its info
        // panel and tapping empty map closes it and restores the search and list controls. With a
        // route present and no pending pick, taps change nothing here.
        mvMap.setOnPoiSelectedCallBack(new OnPoiSelectedCallBack() {

            @Override
            public void onPoiSelected(POI poi, Location location) {
                if (poi != null && pickPoi) {
                    selected = poi;
                    if (mode == 300) {
                        from = selected;
                        isStart = true;

                    } else {
                        to = selected;

                    }
                    // One-shot: only the first POI tap after returning from search becomes an
                    // endpoint.
                    pickPoi = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(NAV);
                    }
                } else if (mRouterLayer == null || !mRouterLayer.hasData()) {
                    if (poi != null) {
                        selected = poi;
                        tvPoiName.setText(poi.getName() == null ? "" : poi.getName());
                        slNavi.showNavi();
                    } else {
                        slNavi.closeNavi();
                        llStartEnd.setVisibility(View.GONE);
                        tvNaviCancel.setVisibility(View.GONE);
                        mListIv.setVisibility(View.VISIBLE);
                        tvSearch.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
        // The first load uses the building and floor from the arguments; if floor is empty nothing
        // loads here, and getFloorList's result starts the load instead.
        loadMaps();
        // Location starts here; onReceiveLocation ignores fixes with an error and fixes for other
        // buildings.
        LocationApp.getInstance().init(getActivity().getApplicationContext());
        LocationApp.getInstance().start();
        // For an endpoi argument on a floor other than the map's current one, that POI's building
        // and floor are loaded. The map is centred on it and NAV is posted, which draws the end
        // marker; planning waits until from is set by a fix or a choice.
        if (to != null) {
            if (!to.getFloor().equals(mvMap.getCurrentFloor())) {
                buildId = to.getBuildId();
                floor = to.getFloor();
                loadMaps();
            }
            mvMap.moveToCenter(new Location(to.getX(), to.getY()));
            if (mHandler != null) {
                mHandler.sendEmptyMessage(NAV);
            }
        }
    }

    /**
     * Estimates walking time at 1.2 distance units per second: distance / 1.2 / 60 gives minutes,
     * which are rounded to one decimal. Below one minute the value is shown in whole seconds. For
     * example, 50 gives 0.694…, which becomes 0.7 and is shown as 42秒; 300 gives 4.166…, which is
     * shown as 4.2分钟.
     */
    private void updateTime(float distance) {
        if (tvNaviRBTime != null) {
            double time = distance / 1.2 / 60;
            // Rounding happens before the one-minute test, so values just under one minute show as
            // minutes (0.97 becomes 1.0分钟), and the seconds are taken from the rounded value, so
            // 50 shows 42 seconds rather than 41.
            time = Double.parseDouble(nf.format(time));
            String timeStr;
            if (time < 1) {
                timeStr = ((int) (time * 60)) + "秒";
            } else {
                timeStr = time + "分钟";
            }
            // The distance is shown with one decimal; for example, 300 becomes "剩余300.0米".
            String str = "剩余" + Double.parseDouble(nf.format(distance)) + "米，预计用时" + timeStr;
            tvNaviRBTime.setText(str);
        }
    }

    /**
     * Shows the overlay with a message. updateTips changes only the text, and dismissLoading hides
     * the overlay and clears the text. The overlay has a click listener, so while it is visible it
     * takes taps meant for the controls beneath.
     */
    private void showLoading(String msg) {
        if (rlLoading != null) {
            rlLoading.setVisibility(View.VISIBLE);
        }
        if (tvLoading != null) {
            tvLoading.setText(msg);
        }
    }

    private void updateTips(String msg) {
        if (tvLoading != null) {
            tvLoading.setText(msg);
        }
    }

    private void dismissLoading() {
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (tvLoading != null) {
            tvLoading.setText("");
        }
    }

    /**
     * Does nothing unless both buildId and floor are non-empty, so callers may call it before the
     * floor is known. Load progress and results come back through the OnMapLoadCallBack set in
     * initMap.
     */
    private void loadMaps() {
        LogUtil.e(FindShopFragment.class.getSimpleName(), "loadMaps");
        if (!TextUtils.isEmpty(buildId) && !TextUtils.isEmpty(floor)) {
            mvMap.loadMap(buildId, floor);
        }
    }

    private void updateFloor() {
        // The label is written only while it is visible; when it is hidden the text keeps its old
        // value.
        if (tvFloor != null && tvFloor.getVisibility() == View.VISIBLE) {
            tvFloor.setText(floor);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so messages that arrive after the fragment has
     * been collected are dropped.
     */
    static class WRHandler extends Handler {

        private WeakReference<FindShopFragment> reference;

        private WRHandler(FindShopFragment activity) {
            reference = new WeakReference<FindShopFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindShopFragment activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Map progress codes are only logged; the loading overlay is driven by
                    // OnMapLoadCallBack instead.
                    case 100:// 地图SDK进度
                        int progress = msg.arg1;
                        LogUtil.e("prtmap", "SDK进度码" + progress);
                        if (progress == 1) {//  地图开始加载：1
                            LogUtil.e("prtmap", "开始加载");
                        } else if (progress == 903) {//地图文件校验完成：903
                            LogUtil.e("prtmap", "校验结果："+msg.obj);
                        } else if (progress == 904) {//地图下载完成：904
                            LogUtil.e("prtmap", "地图下载成功");
                        } else if (progress == 905) {//地图下载失败：905
                            LogUtil.e("prtmap", "地图下载失败");
                        } else if (progress == 906) {//地图更新成功：906
                            LogUtil.e("prtmap", "地图更新成功");
                        } else if (progress == 907) {//地图更新失败：907
                            LogUtil.e("prtmap", "地图更新失败");
                        } else if (progress == 2) {//地图加载结束：2
                            LogUtil.e("prtmap", "地图加载完成");
                        } else if (progress == 902) {//网络问题：902
                            LogUtil.e("prtmap", "网络问题");
                        }
                        break;
                    // Redraws whichever endpoints are set and starts planning only when both
                    // exist. With a single endpoint, the user sees just its marker and the
                    // start/end bar.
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

    @Override
    public void onReceiveLocation(RMLocation location) {
        // Only fixes with error 0 for the building currently in buildId are used.
        if (location.error == 0 && location.getBuildID().equals(buildId)) {
            if (isFirstLoc) {
                // Before the map has loaded, the first-fix branch returns at once, so here, from
                // and the location dot stay unset until a fix arrives after loading.
                if (!mvMap.isLoadOver()) {
                    return;
                }
                RMStatistics.locationStatistics(userId, location.getBuildID(), location.getFloor(), location.getX(), location.getY());
                isFirstLoc = false;
                // Recentring or loading the user's floor is skipped when a shop search or a
                // destination is pending, so the map stays on that target.
                if (TextUtils.isEmpty(shopName) && to == null) {// to不为空时不移到定位位置
                    if (location.getFloor().equals(floor)) {
                        // Here and in the other recentre and distance calls that use a fix, y is
                        // passed through Math.abs; here and setMyCurrentLocation receive y as
                        // delivered.
                        mvMap.moveToCenter(location.getX(), Math.abs(location.getY()));
                    } else {
                        floor = location.getFloor();
                        loadMaps();
                    }
                }
            }
            if (mvMap != null) {
                here = new POI(location.getBuildID(), location.getFloor(), 0, "我的位置", location.getX(), location.getY());
                mRMLocation = location;
                mvMap.setMyCurrentLocation(location);
                // The start label is rewritten only when its text differs from the name, so
                // repeated fixes don't touch it.
                if (!isStart) {
                    from = here;
                    if (tvNaviStart != null && !from.getName().equals(tvNaviStart.getText().toString())) {
                        tvNaviStart.setText(from.getName());
                        tvNaviStart.setTextColor(Color.BLACK);
                    }
                }
                // During navigation, a fix on another floor loads that floor. On the shown floor,
                // the remaining distance is the sum of RMathUtils.distance over each pair of
                // consecutive route points plus the gap from the user to the first point; three
                // route points, for example, give two segments plus that gap. The total goes to
                // updateTime.
                if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                    if (!location.getFloor().equals(mvMap.getCurrentFloor())) {
                        mvMap.loadMap(mvMap.getCurrentBuildId(), location.getFloor());
                    } else {
                        List<NavigatePoint> paths = mRouterLayer.getNavigateRoutePoints();
                        // An empty or missing route leaves the time label unchanged.
                        if (paths == null || paths.isEmpty()) {
                            return;
                        }
                        float dis = 0;
                        for (int i = 0; i < paths.size() - 1; i++) {
                            NavigatePoint a = paths.get(i);
                            NavigatePoint b = paths.get(i + 1);
                            dis += RMathUtils.distance(a.getX(), a.getY(), b
                                    .getX(), b.getY());
                        }
                        dis += RMathUtils.distance(location.getX(), Math.abs(location.getY()), paths
                                .get(0).getX(), paths.get(0).getY());
                        updateTime(dis);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the compass calls resetMap on the map.
        if (id == R.id.cv_compass) {
            if (mvMap != null) {
                mvMap.resetMap();
            }
        } else if (id == R.id.rl_loading) {
            // 加载遮罩只拦截点击
        } else if (id == R.id.tv_floor_sel) {
            // Floor changes are refused during navigation. If the floor list has not arrived, the
            // tap re-requests the building detail instead of opening the picker.
            if (mRouterLayer != null
                    && mRouterLayer.isNavigating()) {
                TipsToast.showTips(getActivity(), R.drawable.ic_tips_warning, "正在导航");
            } else if (mFloorList != null && !mFloorList.isEmpty()) {
                if (slNavi.getVisibility() == View.VISIBLE) {
                    slNavi.closeNavi();
                }
                showDialog();
                // The item listener does nothing; the chosen floor is applied through clickOk, set
                // up in spinner.
                mWheelFragment.setData(mFloorList, new OnStringItemListener() {
                    @Override
                    public void onClick(String item) {
                    }
                });
                if (mvMap != null) {
                    // The wheel scrolls to the floor the map reports, not to the floor field.
                    mWheelFragment.scrollToPosition(mvMap.getCurrentFloor());
                }
            } else {
                getFloorList();
            }

        } else if (id == R.id.sv_navi) {
            if (slNavi.getVisibility() == View.VISIBLE) {
                slNavi.closeNavi();
            }
        } else if (id == R.id.iv_ar) {
            // Opens the AR screen only after at least one fix has been accepted. Unlike
            // tv_navi_ar, it expects no result, so nothing from it reaches onActivityResult.
            try {
                if (mRMLocation == null) {
                    TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "未获取到定位信息无法开启导航");
                } else {
                    Intent mIntent = new Intent(getActivity(), ArHomeActivity.class);
                    mIntent.putExtra("buildId", buildId);//传递参数
                    mIntent.putExtra("floor", floor);
                    startActivity(mIntent);
                }
            } catch (ActivityNotFoundException e) {
                TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "未找到页面");
                e.printStackTrace();
            }
        } else if (id == R.id.iv_navi_rb_close) {
            // Switches the route layer back to guide mode and shows the plan panel again; the
            // planned route is kept.
            mRouterLayer.changeToGuide();
            if (rlNaviTips != null) {
                rlNaviTips.setVisibility(View.GONE);
            }
            showGuideLay();

        } else if (id == R.id.tv_navi_go) {
            // Navigation needs a fix first. changeToNavigation switches the route layer to
            // navigation, and its OnNavigateChangeCallBack updates the tips bar after that.
            if (mRMLocation == null) {
                TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "未获取到定位信息无法开启导航");
            } else {
                mRouterLayer.changeToNavigation();
                showNaviLay();
            }
        } else if (id == R.id.tv_look_full_path) {
            if (tvNaviGo != null) {
                tvNaviGo.setVisibility(View.GONE);
            }
            if (tvNaviAr != null) {
                tvNaviAr.setVisibility(View.GONE);
            }
            if (tvLookFullPath != null) {
                tvLookFullPath.setVisibility(View.GONE);
            }
            if (tvNaviGoOn != null) {
                tvNaviGoOn.setVisibility(View.VISIBLE);
            }
            // Sets location mode 2 and fits the view to the route points on the shown floor,
            // inside a rect inset 90dp from the top and 50dp from the bottom of the map. Points on
            // other floors are left out.
            mvMap.setLocationMode(2);

            List<Location> locations = new ArrayList<>();
            for (NavigatePoint p : mRouterLayer.getNavigateRoutePoints()) {
                if (p.getFloor().equals(mvMap.getCurrentFloor())) {
                    Location loc = new Location(p.getX(), p.getY());
                    locations.add(loc);
                }
            }
            mvMap.showPathOverview(locations, new Rect(0, Utils.dp2px(getContext(), 90), mvMap.getWidth(), mvMap.getHeight() - Utils.dp2px(getContext(), 50)));
        } else if (id == R.id.tv_navi_go_on) {
            if (tvNaviGo != null) {
                tvNaviGo.setVisibility(View.GONE);
            }
            if (tvNaviAr != null) {
                tvNaviAr.setVisibility(View.GONE);
            }
            if (tvLookFullPath != null) {
                tvLookFullPath.setVisibility(View.VISIBLE);
            }
            if (tvNaviGoOn != null) {
                tvNaviGoOn.setVisibility(View.GONE);
            }
            // Returns to following: the map centres on the last fix if there is one, then location
            // mode 3 and zoom 7 are set, and the buttons swap back.
            if (mRMLocation != null) {
                mvMap.moveToCenter(mRMLocation.getX(), Math.abs(mRMLocation.getY()));
            }
            mvMap.setLocationMode(3);
            if (mvMap != null) {
                mvMap.setScaleLevel(7);
            }
        } else if (id == R.id.tv_navi_ar) {
            // AR guidance needs the start to follow the user. With a hand-picked start it only
            // shows a tip (asking for "my location" as the start if a fix exists). Otherwise it
            // opens the AR screen with the building, floor and destination, and the answer returns
            // as REQ_CODE_AR.
            if (isStart) {
                if (mRMLocation != null) {
                    TipsToast.showTips(getActivity(), R.drawable.ic_tips_warning, "请把起点设置成『我的位置』，开始AR导航");
                } else {
                    TipsToast.showTips(getActivity(), R.drawable.ic_tips_error, "未获取到定位信息无法开启导航");
                }
            } else {
                Intent mIntent = new Intent(getActivity(), ArHomeActivity.class);
                mIntent.putExtra("buildId", buildId);//传递参数
                mIntent.putExtra("floor", floor);
                if (to != null) {
                    mIntent.putExtra("end", to);
                }
                startActivityForResult(mIntent, REQ_CODE_AR);
            }

        } else if (id == R.id.ll_navi_go) {// 起点从这里出发
            // Search markers are cleared; the selected POI becomes the start and isStart is set so
            // later fixes don't overwrite it.
            if (!mPOIsLayer.isEmpty()) {
                mPOIsLayer.clearLayer();
            }
            from = selected;
            isStart = true;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(NAV);
            }
        } else if (id == R.id.ll_navi_on) {// 终点到这里去
            if (!mPOIsLayer.isEmpty()) {
                mPOIsLayer.clearLayer();
            }
            // selected becomes the end. If from already follows the user, the NAV that follows
            // plans straight away.
            to = selected;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(NAV);
            }
        } else if (id == R.id.tv_nav_start) {
            if (slNavi != null) {
                slNavi.closeNavi();
            }
            // mode 300 tells onActivityResult and onPoiSelected that the next choice is the start;
            // the picker answers with REQ_CODE_SEARCH, like the search screen.
            mode = 300;
            Intent intent = new Intent(getActivity(),
                    SelectPoiActivity.class);
            intent.putExtra("buildId", buildId);
            intent.putExtra("selectmode",
                    300);

            startActivityForResult(intent, REQ_CODE_SEARCH);
        } else if (id == R.id.tv_nav_end) {
            if (slNavi != null) {
                slNavi.closeNavi();
            }
            // mode 301 marks the next choice as the end, since every value other than 300 selects
            // to.
            mode = 301;
            Intent intent1 = new Intent(getActivity(),
                    SelectPoiActivity.class);
            intent1.putExtra("buildId", buildId);
            intent1.putExtra("selectmode",
                    301);
            startActivityForResult(intent1, REQ_CODE_SEARCH);
        } else if (id == R.id.iv_switch) {
            // Swaps start and end only when both exist. isStart is set in every case, so even
            // without a swap the start stops following the user. NAV then redraws the markers and
            // replans if both ends are set.
            isStart = true;
            if (from != null) {
                if (to != null) {
                    POI poi = from;
                    from = to;
                    to = poi;
                } else {
                    Toast.makeText(getActivity(), "请选择终点", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "请选择起点", Toast.LENGTH_SHORT).show();
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(NAV);
            }
        } else if (id == R.id.rl_close_bottom) {
            if (slNavi.getVisibility() == View.VISIBLE) {
                slNavi.closeNavi();
            }
        } else if (id == R.id.iv_loc) {
            // Checks in order: Bluetooth off shows the dialog; while navigating, location mode 3
            // is set; with a planned route, mode 1; with no fix, a tip. Otherwise the zoom is
            // raised to at least 7 and the map centres on the fix if it is in the shown building
            // and floor, or else loads the fix's building and floor.
            if (!Utils.isBluetoothEnable()) {
                showBluetoothDialog();
            } else {
                if (mRouterLayer != null && mRouterLayer.isNavigating()) {
                    if (mvMap.getLocationMode() != 3) {
                        mvMap.setLocationMode(3);
                    }
                } else if (mRouterLayer != null && mRouterLayer.hasData()) {
                    if (mvMap.getLocationMode() != 1) {
                        mvMap.setLocationMode(1);
                    }
                } else if (mRMLocation == null) {
                    TipsToast.showTips(getActivity(), R.drawable.ic_tips_warning, "未获取到定位信息");
                } else {
                    if (mvMap != null) {
                        if (mvMap.getScaleLevel() < 7) {
                            mvMap.setScaleLevel(7);
                        }
                        if (mRMLocation.getBuildID().equals(mvMap.getCurrentBuildId()) && mRMLocation.getFloor().equals(mvMap.getCurrentFloor())) {
                            mvMap.moveToCenter(mRMLocation.getX(), Math.abs(mRMLocation.getY()));
                        } else {
                            // stopPlan runs before buildId and floor change, clearing endpoints
                            // and panels that belong to the map being left; getFloorList then
                            // refreshes the list for the fix's building.
                            stopPlan();
                            buildId = mRMLocation.getBuildID();
                            floor = mRMLocation.getFloor();
                            loadMaps();
                            tvFloor.setText(floor);
                            getFloorList();
                        }
                    }
                }
            }
        } else if (id == R.id.tv_search) {
            // Search needs a known building and floor; its result returns as REQ_CODE_SEARCH.
            if (!TextUtils.isEmpty(buildId)
                    && !TextUtils.isEmpty(floor)) {
                Intent searchIntent = new Intent(getActivity(),
                        ASearchActivity.class);
                searchIntent.putExtra("buildId", buildId);
                searchIntent.putExtra("floor", floor);
                startActivityForResult(searchIntent, REQ_CODE_SEARCH);
            }
        } else if (id == R.id.tv_navi_cancel) {
            // stopNav already calls stopPlan. The extra stopPlan covers the case with no route
            // data, where only the endpoints and panels need clearing.
            if (mRouterLayer != null && mRouterLayer.hasData()) {
                stopNav();
            }
            stopPlan();
        } else if (id == R.id.list_iv) {// 列表点击事件
            // Opens the store list screen without expecting a result.
            startActivity(new Intent(getActivity(), SearchStoreActivity.class));
        }
    }

    private void showNaviLay() {
        // Navigation layout: the go buttons and the start/end bar are hidden, and the turn-by-turn
        // tips bar is shown.
        if (llGoBtn != null) {
            llGoBtn.setVisibility(View.GONE);
        }
        if (llStartEnd != null) {
            llStartEnd.setVisibility(View.GONE);
        }
        if (rlNaviTips != null) {
            rlNaviTips.setVisibility(View.VISIBLE);
        }
    }

    private void showGuideLay() {
        // Guide layout after planning. The start/end bar is shown only when both endpoints exist,
        // and the navigation-only buttons are hidden.
        if (llGoBtn != null) {
            llGoBtn.setVisibility(View.VISIBLE);
        }
        if (from != null && to != null && llStartEnd != null) {
            llStartEnd.setVisibility(View.VISIBLE);
        }
        if (rlNaviTips != null) {
            rlNaviTips.setVisibility(View.GONE);
        }
        if (tvLookFullPath != null) {
            tvLookFullPath.setVisibility(View.GONE);
        }
        if (tvNaviGoOn != null) {
            tvNaviGoOn.setVisibility(View.GONE);
        }
        if (tvNaviGo != null) {
            tvNaviGo.setVisibility(View.VISIBLE);
        }
        if (tvNaviAr != null) {
            tvNaviAr.setVisibility(View.VISIBLE);
        }
    }

    private void addStartPoi() {
        // Does nothing while from is null. Otherwise it replaces the previous start marker rather
        // than adding a second one, writes the start label, shows the start/end bar, and puts the
        // cancel button in place of the list icon.
        if (from != null) {
            if (mFromMarker != null) {
                mFTMarkerLayer.removeMarker(mFromMarker);
            }
            mFromMarker = new Marker(from, mFromBitmap);
            mFTMarkerLayer.addMarker(mFromMarker);
            if (tvNaviStart != null) {
                tvNaviStart.setText(from.getName());
                tvNaviStart.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            }
            if (llStartEnd.getVisibility() == View.GONE) {
                llStartEnd.setVisibility(View.VISIBLE);
            }
            if (tvNaviCancel.getVisibility() == View.GONE) {
                mListIv.setVisibility(View.GONE);
                tvNaviCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addEndPoi() {
        // Mirrors addStartPoi for to: one end marker at a time, the end label written, and the bar
        // and cancel button shown.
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
                mListIv.setVisibility(View.GONE);
                tvNaviCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 停止路径规划
     */
    public void stopPlan() {
        // Hides every planning and navigation panel and shows the search field again. from falls
        // back to here, or null without a fix; to is cleared; both markers are removed. isStart is
        // left as it is here; stopNav is what clears it.
        if (llGoBtn != null) {
            llGoBtn.setVisibility(View.GONE);
        }
        if (tvNaviCancel != null) {
            tvNaviCancel.setVisibility(View.GONE);
        }
        if (mListIv != null) {
            mListIv.setVisibility(View.VISIBLE);
        }
        if (llStartEnd != null) {
            llStartEnd.setVisibility(View.GONE);
        }
        if (tvLookFullPath != null) {
            tvLookFullPath.setVisibility(View.GONE);
        }
        if (tvNaviGoOn != null) {
            tvNaviGoOn.setVisibility(View.GONE);
        }
        if (rlNaviTips != null) {
            rlNaviTips.setVisibility(View.GONE);
        }
        if (tvNaviGo != null) {
            tvNaviGo.setVisibility(View.GONE);
        }
        if (tvNaviAr != null) {
            tvNaviAr.setVisibility(View.GONE);
        }
        if (tvSearch != null) {
            tvSearch.setVisibility(View.VISIBLE);
        }
        slNavi.closeNavi();
        from = null;// 起点重置为当前位置
        if (here != null) {
            from = here;
        }
        to = null;
        mFromMarker = null;
        mToMarker = null;
        if (mFTMarkerLayer != null) {
            mFTMarkerLayer.clearLayer();
        }

        // The endpoint labels go back to their hint text and hint colour.
        tvNaviStart.setText("请选择起点位置");
        tvNaviEnd.setText("请选择终点位置");
        tvNaviStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.hint_color));
        tvNaviEnd.setTextColor(ContextCompat.getColor(getActivity(), R.color.hint_color));
    }

    /**
     * 停止导航
     */
    private void stopNav() {
        // Stops a running navigation, then clears everything stopPlan clears plus the route layer
        // and the drawn line. Setting isStart to false makes the start follow the user's fixes
        // again.
        if (mRouterLayer.isNavigating()) {
            mRouterLayer.stopNavigation();
        }
        stopPlan();
        from = null;
        if (here != null) {
            from = here;
        }
        to = null;
        isStart = false;
        mFromMarker = null;
        mToMarker = null;
        if (mRouterLayer != null) {
            mRouterLayer.clearLayer();
        }
        if (mFTMarkerLayer != null) {
            mFTMarkerLayer.clearLayer();
        }
        if (mLineLayer != null) {
            mLineLayer.clearLayer();
        }
    }

    /**
     * 开始导航
     */
    private void startNav() {
        // Needs both endpoints. If from lies on a floor other than the map's, that floor is
        // loaded, the map is centred on from, and planning waits for onMapLoadOver; otherwise
        // planning starts at once. selected is cleared so onMapLoadOver does not recentre on it.
        if (from == null || to == null) {
            return;
        }
        selected = null;
        if (mvMap != null && !mvMap.getCurrentFloor().equals(from.getFloor())) {
            buildId = from.getBuildId();
            floor = from.getFloor();
            loadMaps();
            mvMap.moveToCenter(from.getX(), from.getY());
            doPlanGuideWhenLoadOver = true;
        } else {
            planGuide();
        }
    }

    private void planGuide() {
        // The planning result arrives through the OnGuidePathPlanCallBack set in initMap. The
        // statistics call records both endpoints against the current buildId.
        mRouterLayer.planGuide(from, to, true);
        RMStatistics.planPathStatistics(userId, buildId, from.getFloor(), from.getX(), from.getY(), to.getFloor(), to.getX(), to.getY());
    }

    /**
     * 规划过后更新
     */
    private void replanBook() {
        // Hides the search field and the info panel and shows the go and AR buttons once
        // guide-mode planning succeeds.
        tvSearch.setVisibility(View.GONE);
        slNavi.closeNavi();
        llGoBtn.setVisibility(View.VISIBLE);
        tvNaviGo.setVisibility(View.VISIBLE);
        tvNaviAr.setVisibility(View.VISIBLE);
    }

    /**
     * wheel弹出窗口
     **/
    public void spinner() {
        // Builds the floor wheel once. clickOk stores the chosen floor and loads it only if it
        // differs from the map's current floor, using the map's building id or, if that is empty,
        // the id stored in preferences under "plazaBuildingId".
        mWheelFragment = new BottomWheelFragment();
        mWheelFragment.setActivity(getActivity(), new OnBottomDialogClickListner() {
            @Override
            public void clickMiss() {
                missDialog();
            }

            @Override
            public void clickOk(String positon) {
                // floor is set even when the choice equals the map's current floor; in that case
                // nothing reloads.
                floor = positon;
                if (mvMap != null && !positon.equals(mvMap.getCurrentFloor())) {
                    String mLastBuildId = App.getInstance().mPreferencesHelper.getString("plazaBuildingId", null);

                    buildId = !TextUtils.isEmpty(mvMap.getCurrentBuildId()) ? mvMap.getCurrentBuildId() : mLastBuildId;
                    loadMaps();
                }
                missDialog();
            }
        });
        //没GONE会立即显示出来
        try {
            // If this add throws, the exception is only printed and mWheelFragment stays unadded,
            // so showDialog does nothing afterwards.
            getChildFragmentManager().beginTransaction().add(R.id.fl_contanier, mWheelFragment, "bottom_wheel").hide(mWheelFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialog() {
        // Works only after spinner's add transaction has gone through.
        if (mWheelFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().show(mWheelFragment).commit();
        }

    }

    public void missDialog() {
        // Hides the wheel only while it is visible, so a second call does nothing.
        if (mWheelFragment.isVisible()) {
            getChildFragmentManager().beginTransaction().hide(mWheelFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {


            // AR result: the map switches to the returned building and floor when either differs.
            // A returned start and end replace the current route and replan through NAV; if either
            // one is missing, navigation stops and the plan is cleared.
            if (REQ_CODE_AR == requestCode) {
                if (data != null) {
                    // These locals shadow the fields; this.buildId and this.floor are written only
                    // when the map has to switch.
                    String buildId = data.getStringExtra("buildId");
                    String floor = data.getStringExtra("floor");
                    POI start = null, end = null;
                    if (data.hasExtra("start")) {
                        start = (POI) data.getSerializableExtra("start");
                    }
                    if (data.hasExtra("end")) {
                        end = (POI) data.getSerializableExtra("end");
                    }
                    if (!TextUtils.isEmpty(buildId)
                            && !TextUtils.isEmpty(floor)
                            && (!buildId.equals(mvMap.getCurrentBuildId()) ||
                            !floor.equals(mvMap.getCurrentFloor()))) {
                        this.buildId = buildId;
                        this.floor = floor;
                        loadMaps();
                    }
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
            } else if (REQ_CODE_SEARCH == requestCode) {
                // Search and picker results close the info panel first; a null intent then ends
                // the handling.
                if (slNavi != null && slNavi.getVisibility() == View.VISIBLE) {
                    slNavi.closeNavi();
                }
                if (data == null) {
                    return;
                }
                String action = data.getStringExtra("action");
                // "show_map" defers the choice to the next POI tapped on the map, through pickPoi.
                if (!TextUtils.isEmpty(action) && action.equals("show_map")) {
                    pickPoi = true;
                    return;
                } else {
                    // Only the first extra present is used, in this order: poi (one search hit,
                    // selected and shown), selectpoi (picker choice, start or end by mode), endpoi
                    // (a new end), mypoi 302 (own position as start or end), pois (a list of
                    // hits).
                    POI poi = (POI) data.getSerializableExtra("poi");
                    int myLoc = data.getIntExtra("mypoi", 0);
                    POI selectPoi = (POI) data.getSerializableExtra("selectpoi");
                    POI selEndPoi = (POI) data.getSerializableExtra("endpoi");
                    PoiArray pois = (PoiArray) data
                            .getSerializableExtra("pois");
                    // Earlier search markers are removed for every result except "show_map", even
                    // when the result only sets an endpoint.
                    mPOIsLayer.clearLayer();
                    if (poi != null) {
                        mPOIsLayer.addMarker(new Marker(poi, mPoiBitmap,
                                mPoiPressBitmap));
                        // A hit on another floor starts a load. Because it is stored as selected,
                        // onMapLoadOver centres on it once that floor is shown.
                        if (!poi.getFloor().equals(mvMap.getCurrentFloor())) {
                            buildId = poi.getBuildId();
                            floor = poi.getFloor();
                            loadMaps();
                        } else {
                            mvMap.moveToCenter(poi.getX(), poi.getY());
                        }
                        selected = poi;
                    } else if (selectPoi != null) {
                        if (mode == 300) {
                            from = selectPoi;
                            isStart = true;

                        } else {
                            to = selectPoi;
                        }
                        selected = selectPoi;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(NAV);
                        }
                    } else if (selEndPoi != null) {
                        to = selEndPoi;
                        selected = selEndPoi;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(NAV);
                        }
                        return;
                    } else if (302 == myLoc) {//判断是否为‘我的位置’
                        if (here == null) {
                            TipsToast.showTips(getActivity(), R.drawable.ic_tips_warning, "未获取到定位信息");
                        } else {
                            // In start mode (300) from is set to here and follows it again, since
                            // isStart is cleared.
                            if (mode != 300) {
                                to = here;
                            } else {
                                from = here;
                                isStart = false;
                            }
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(NAV);
                            }
                        }
                    } else if (pois != null) {
                        // Adds a marker for each listed POI and centres on the first. A POI
                        // without a category id ends the handling there, so neither it nor any
                        // later POI gets a marker, and the map is not recentred.
                        int i = 0;
                        POI firstp = null;
                        for (POI p : pois.getPois()) {
                            if (i == 0) {
                                firstp = p;
                            }
                            String clsid = p.getCategroyId();
                            if (clsid == null || TextUtils.isEmpty(clsid)) {
                                return;
                            }
                            mPOIsLayer.addMarker(new Marker(p, mPoiBitmap,
                                    mPoiPressBitmap, "poibitmap"));
                            i++;
                        }
                        if (firstp != null) {
                            mvMap.moveToCenter(firstp.getX(), firstp.getY());
                        }
                    }

                }

            }
        }
    }


    public void showBluetoothDialog() {
        // Offers to open the system Bluetooth settings. If no settings screen can be started, the
        // exception is only printed. Both buttons dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("提示");
        builder.setMessage("需要蓝牙设备支持，是否打开蓝牙？");

        builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //这里设置跳转
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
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
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
