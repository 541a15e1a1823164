/*
 * Runs an indoor AR navigation screen that combines a map, a camera-backed AR layer, a compass and
 * live indoor positioning for one building. onCreate starts the sensors and asks for permissions;
 * init, which runs once they are granted, reads the building, floor and optional start and end
 * POIs from the intent, wires the views, loads the map and fetches building details. Location
 * callbacks then drive the rest: they move the map marker, plan the deferred route, search nearby
 * POIs and recompute the remaining distance. Accelerometer and magnetometer readings feed a
 * smoothed heading that a 20 ms loop eases onto the AR layer and compass. Leaving returns the
 * building, floor and any route endpoints as the result.
 */
package com.solrotro.libnar;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.jalbemex.common.model.BuildingInfo;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.common.utils.RMAsyncTask;
import com.jalbemex.common.utils.RMCallBack;
import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.core.XunluMap;
import com.jalbemex.core.model.Location;
import com.jalbemex.core.model.NavigatePoint;
import com.jalbemex.core.model.RMBuildDetail;
import com.jalbemex.core.model.RMPOIs;
import com.jalbemex.core.utils.Handlerlist;
import com.jalbemex.core.utils.RMathUtils;
import com.jalbemex.core.utils.Utils;
import com.jalbemex.frm.nmap.MapView;
import com.jalbemex.frm.nmap.RouteLayer;
import com.jalbemex.frm.nmap.entry.RouteNode;
import com.jalbemex.frm.nmap.ifs.OnMapLoadCallBack;
import com.jalbemex.frm.nmap.ifs.OnMapStatusChangedCallBack;
import com.jalbemex.frm.nmap.ifs.OnNavigateChangeCallBack;
import com.jalbemex.frm.nmap.utils.AngleFilter;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;
import com.jalbemex.net.RMBuildDetailUtil;
import com.jalbemex.net.RMRecmdPoiUtil;
import com.jalbemex.net.ifs.OnSearchPoiListener;
import com.solrotro.libnar.widget.RtmActionView;
import com.solrotro.libnar.widget.RtmArLayout;
import com.solrotro.libnar.widget.RtmHTouchBar;
import com.solrotro.libnar.widget.RtmRotateView;
import com.solrotro.libstatistics.RMStatistics;
import com.veltara.mapkit.utils.TipsToast;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Implements RMLocationListener so LocationApp can push positions to onReceiveLocation between
 * onStart and onStop.
 */
public class ArHomeActivity extends AppCompatActivity implements RMLocationListener {

    // UI
    private Context mContext;
    /**
     * Map widget; its load callbacks decide when floor, distance-bar range and recommended POIs
     * are refreshed.
     */
    private MapView viewMapView;
    /**
     * Transparent cover over the map whose empty click listener keeps taps from reaching the map.
     */
    private View viewMapOverlap;
    /**
     * Route layer taken from viewMapView in initMap; it is null until init runs, so callers check
     * it first.
     */
    private RouteLayer layerRoute;
    private RtmArLayout layoutAr;
    /**
     * Overlay reused for map loading, route planning, re-planning and "locating" messages.
     */
    private View layoutLoading;
    private TextView viewLoading;
    private View layoutCompass;
    private TextView viewFloor;
    private TextView viewTitle;
    private TextView viewTime;
    /**
     * viewDirection turns with mMapYaw and viewCompass with the device heading; both only update
     * while layoutCompass is visible.
     */
    private RtmRotateView viewDirection, viewCompass;
    private RtmHTouchBar viewDistanceBar;
    /**
     * vtrbtn clears the route, varrbtn toggles arrowTransfer, and vbkbtn leaves with a result; the
     * first two are shown only during navigation.
     */
    private ImageView vtrbtn, varrbtn, vbkbtn;
    /**
     * Frame animation taken from viewDirection's drawable; it runs only while the compass panel is
     * shown.
     */
    private AnimationDrawable animDirection;
    private FrameLayout layoutCam;

    // Data
    private RMLocation rmLocation;
    /**
     * Route endpoints: they come from the intent or from an AR "navi" action, from is overwritten
     * with the current position when a path is planned, and both are cleared on failure or
     * clearPath.
     */
    private POI from, to;
    /**
     * Building id used until the intent or a location in another floor changes it; it is sent back
     * in exit's result.
     */
    private String defBuildId = "860100010040500017";
    /**
     * Floor requested from the intent, then overwritten with the floor the map reports once a load
     * finishes.
     */
    private String currentFloor;
    private String appKey;
    /**
     * WRHandler created in init and registered with Handlerlist in initMap; it also runs the
     * delayed clearPath after arrival.
     */
    private Handler mHandler;
    /**
     * Building details from loadBuildingInfo; clearPath uses its name to restore the title after
     * navigation.
     */
    private BuildingInfo buildInfo;

    /**
     * Placeholder until init replaces it with Utils.getMac; it is sent with the statistics calls.
     */
    private String userId = System.currentTimeMillis() + "";

    /**
     * 指南针参数
     */
    private float mDirection, mTargetDirection;
    /**
     * mDirection is the heading currently drawn and mTargetDirection the heading from the sensors,
     * both in degrees within 0 to 360.
     */
    private RMRecmdPoiUtil rmRecmdPoiUtil;
    /**
     * When true, the AR layer is given the first route node whose action is above 3 instead of the
     * current node.
     */
    private boolean arrowTransfer = true;

    /**
     *指南针相关变量
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetic;

    /**
     * Fuses accelerometer and magnetometer samples into mTargetDirection; the arrays persist
     * across callbacks because each event updates only one sensor's values.
     */
    private final SensorEventListener mOrientationSensorEventListener =
            new SensorEventListener() {
                float[] accelVals = new float[3];
                float[] magVals = new float[3];
                float[] oriVals = new float[3];
                float[] rotationMatrix = new float[16];
                AngleFilter filter = new AngleFilter();
                // Low-pass weight: each new sample adds 3% to the running value, so sudden jolts
                // barely move the heading.
                float alpha = 0.97f;

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                public void onSensorChanged(SensorEvent event) {
                    switch (event.sensor.getType()) {
                        case Sensor.TYPE_ACCELEROMETER:
                            // Exponential smoothing, e.g. a stored 0 and a new 9.8 give 0.97*0 +
                            // 0.03*9.8 = 0.294.
                            accelVals[0] = alpha * accelVals[0] + (1 - alpha) * event.values[0];
                            accelVals[1] = alpha * accelVals[1] + (1 - alpha) * event.values[1];
                            accelVals[2] = alpha * accelVals[2] + (1 - alpha) * event.values[2];

                            break;

                        case Sensor.TYPE_MAGNETIC_FIELD:
                            magVals[0] = alpha * magVals[0] + (1 - alpha) * event.values[0];
                            magVals[1] = alpha * magVals[1] + (1 - alpha) * event.values[1];
                            magVals[2] = alpha * magVals[2] + (1 - alpha) * event.values[2];

                            break;
                    }

                    // Runs after either sensor's event, combining the latest smoothed values of
                    // both; the matrix is 4x4, a size getRotationMatrix accepts.
                    boolean hasRotationMarix = SensorManager.getRotationMatrix(rotationMatrix, null,
                            accelVals, magVals);
                    // Heading updates only when a rotation matrix could be computed, so the
                    // previous target stays otherwise.
                    if (hasRotationMarix) {
                        SensorManager.getOrientation(rotationMatrix, oriVals);
                        // oriVals[0] is the azimuth in radians; AngleFilter averages it over
                        // recent samples before conversion.
                        filter.add(oriVals[0]);
                        // The azimuth is negated so views can rotate against the device turn, then
                        // mapped into 0 to 360.
                        mTargetDirection = normalizeDegree(-1.0f
                                * (float) Math.toDegrees(filter.average()));
                    }
                }
            };
    private final Handler mSensorHandler = new Handler();

    /**
     * With no factor, AccelerateInterpolator returns the input squared.
     */
    AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
    /**
     * Eases mDirection toward mTargetDirection on mSensorHandler; it reposts itself every 20 ms
     * until onDestroy removes it.
     */
    private Runnable mCompassViewUpdater = new Runnable() {
        public void run() {
            if (mDirection != mTargetDirection) {
                // calculate the short routine
                float to = mTargetDirection;
                // Picks the shorter arc, e.g. drawn 350 and target 10: 10 - 350 = -340 < -180, so
                // to becomes 370 and the turn is +20.
                if (to - mDirection > 180) {
                    to -= 360;
                } else if (to - mDirection < -180) {
                    to += 360;
                }
                float distance = to - mDirection;
                // Differences of 1 degree or less are left alone, so the drawn heading settles
                // within one degree of the target.
                if (Math.abs(distance) > 1) {
                    // distance becomes ±1 here, so the interpolator is given 0.4 and returns 0.16;
                    // each tick moves 16% of the gap, e.g. 20 degrees becomes 3.2.
                    distance = distance > 0 ? 1 : -1;
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator
                            .getInterpolation(Math.abs(distance) > 1 ? 0.5f
                                    : 0.4f)));
                    if (layoutAr != null) {
                        // The AR layer receives the negated heading; the compass views below
                        // receive it unchanged.
                        layoutAr.updateSeneorDegree(-1 * mDirection);
                    }
                    if (layoutCompass != null && layoutCompass.getVisibility() == View.VISIBLE && viewCompass != null) {
                        viewCompass.updateDirection(mDirection);
                    }
                    if (layoutCompass != null && layoutCompass.getVisibility() == View.VISIBLE && viewDirection != null) {
                        // The direction view follows mMapYaw, the angle reported by the AR layer,
                        // not the sensor heading.
                        viewDirection.updateDirection(mMapYaw);
                    }
                }
            }
            // Reposted even when nothing changed, so the loop keeps running for the life of the
            // activity.
            mSensorHandler.postDelayed(mCompassViewUpdater, 20);
        }
    };

    /**
     * Angle set by RtmArLayout's term-angle callback and reset to 0 by init and clearPath.
     */
    private float mMapYaw = 0f;

    /**
     * 导航与定位状态
     */
    private boolean isStartedDefNavi = false;
    /**
     * True while the loading overlay shows a locating message; the first good fix hides it and
     * clears the flag.
     */
    private boolean locing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so the content is laid out
        // full screen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.a_ar_home_lay);

        // Sensors start before the permission prompt because the compass needs no runtime
        // permission.
        isStartedDefNavi = false;

        initSensor();

        // init runs from the result callbacks, so no view is bound or map loaded until the user
        // answers.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,

        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // All five permissions, camera included, must be granted for init to run from this
                // path.
                boolean hasAllPermission = PermissionsManager.hasAllPermissions(mContext, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                });
                if (hasAllPermission) {
                    init();
                }
            }

            @Override
            public void onDenied(String permission) {
                // Camera is not in this check, so a denial of the camera alone still lets init
                // run.
                boolean hasAllPermission = PermissionsManager.hasAllPermissions(ArHomeActivity.this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                });
                if (hasAllPermission) {
                    init();
                }
            }
        });

        /**
         * 判断手机蓝牙并提示是否打开
         */
        if (!Utils.isBluetoothEnable()) {
            showBluetoothDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isStartedDefNavi = false;
        getRemoteData(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionsManager, which calls the onGranted or onDenied actions
        // passed in onCreate.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Removing the handlers' callbacks drops the pending arrival clearPath and stops the
        // compass loop.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mSensorHandler.removeCallbacks(mCompassViewUpdater);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mSensorManager != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
        }
        LocationApp.getInstance().registerLocationListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener,
                    mAccelerometer);
            mSensorManager.unregisterListener(mOrientationSensorEventListener,
                    mMagnetic);
        }

        LocationApp.getInstance().unRegisterLocationListener(this);
    }

    /**
     * Needs both buildId and floor; if either is missing the activity finishes with
     * RESULT_CANCELED. start and end are optional and are read only when floor is present.
     */
    private void getRemoteData(Intent intent) {
        if (intent.hasExtra("buildId")) {
            defBuildId = intent.getStringExtra("buildId");
            if (intent.hasExtra("floor")) {
                currentFloor = intent.getStringExtra("floor");
                if (intent.hasExtra("start")) {
                    from = (POI) intent.getSerializableExtra("start");
                }
                if (intent.hasExtra("end")) {
                    to = (POI) intent.getSerializableExtra("end");
                }
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Order matters: intent data must be read before the statistics call and loadMap, mHandler
     * must exist before initMap registers it, and initMap must set the load callbacks before
     * loadMap starts.
     */
    private void init() {
        // 获取传入的id及楼层信息
        getRemoteData(getIntent());

        userId = Utils.getMac(this);
        RMStatistics.arLookStatistics(userId, defBuildId, currentFloor, -1, -1);

        appKey = RMConfig.getMetaData(mContext, "RTMAP_KEY");
        rmRecmdPoiUtil = new RMRecmdPoiUtil(appKey);

        LocationApp.getInstance().init(mContext);
        LocationApp.getInstance().start();

        viewDistanceBar = (RtmHTouchBar) findViewById(R.id.touchbar);
        // Moving the bar sets the outer search radius and stamps findTime, which holds off the
        // automatic nearby search for another 10 seconds.
        viewDistanceBar.setOnPorgessChangedListener(new RtmHTouchBar.OnPorgessChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                endRadius = progress;
                if (layoutAr != null) {
                    layoutAr.setEndRadius(endRadius);
                }
                findTime = System.currentTimeMillis();
            }
        });
        layoutAr = (RtmArLayout) findViewById(R.id.lay_ar);
        layoutLoading = findViewById(R.id.lay_loading);
        viewLoading = (TextView) findViewById(R.id.v_loading);
        viewFloor = (TextView) findViewById(R.id.v_tltex);
        viewTitle = (TextView) findViewById(R.id.v_title);
        viewTime = (TextView) findViewById(R.id.v_time);
        vtrbtn = (ImageView) findViewById(R.id.v_trbtn);
        vbkbtn = (ImageView) findViewById(R.id.v_back);
        varrbtn = (ImageView) findViewById(R.id.v_arrbtn);
        varrbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only which route node later onRouteBookChanged calls pass to the AR
                // layer.
                arrowTransfer = !arrowTransfer;
                if (arrowTransfer) {
                    varrbtn.setImageResource(R.drawable.rtm_ar_ic_tb_arrow);
                } else {
                    varrbtn.setImageResource(R.drawable.rtm_ar_ic_tb_end);
                }
            }
        });
        vtrbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPath();
            }
        });
        vbkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exit already finishes after setting RESULT_OK; the second finish adds nothing.
                exit();
                finish();
            }
        });
        layoutCompass = findViewById(R.id.lay_comps);
        // 指南针指针
        viewDirection = (RtmRotateView) findViewById(R.id.v_footer);
        viewCompass = (RtmRotateView) findViewById(R.id.v_compass);
        viewMapView = (MapView) findViewById(R.id.v_map);
        viewMapOverlap = findViewById(R.id.v_map_over);
        // 拦截点击，避免穿透到地图
        viewMapOverlap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Assumes the view's drawable is an AnimationDrawable; a different drawable would make
        // this cast fail.
        animDirection = (AnimationDrawable) viewDirection.getDrawable();


        // Heading state is reset here because the compass loop from initSensor may already be
        // running.
        mMapYaw = 0;

        mDirection = 0f;
        mTargetDirection = 0f;

        mHandler = new WRHandler(this);
        initMap();
        initArLay();
        viewMapView.loadMap(defBuildId, currentFloor);

        loadBuildingInfo();
    }

    /**
     * Puts the building, floor and clones of any route endpoints into the result, so the caller
     * gets copies; a failed clone is logged and that endpoint is left out. An active route is
     * cleared before finishing.
     */
    private void exit() {
        Intent mIntent = new Intent();
        mIntent.putExtra("buildId", defBuildId);
        mIntent.putExtra("floor", currentFloor);
        try {
            if (from != null) {
                mIntent.putExtra("start", from.clone());
            }
            if (to != null) {
                mIntent.putExtra("end", to.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layerRoute != null && layerRoute.hasData()) {
            clearPath();
        }
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * The title is set to the building name only when no route has data, so a running "navigate
     * to" title is kept.
     */
    private void loadBuildingInfo() {
        RMBuildDetailUtil.requestBuildDetail(defBuildId, new RMBuildDetailUtil.OnGetBuildDetailListener() {
            @Override
            public void onFinished(RMBuildDetail rmBuildDetail) {
                // A non-zero error code or a missing building leaves buildInfo null and the title
                // unchanged.
                if (rmBuildDetail.getError_code() == 0) {
                    BuildingInfo b = rmBuildDetail.getBuild();
                    if (b != null) {
                        buildInfo = b;
                        if (layerRoute == null || !layerRoute.hasData()) {
                            if (viewTitle != null) {
                                viewTitle.setText(b.getBuildName());
                            }
                        }
                    }
                }
            }
        });
    }

    // 初始化AR界面
    private void initArLay() {
        // "navi" plans a route to the POI if a location is known; any other action is sent as an
        // implicit intent whose action name ends with the app key.
        layoutAr.setOnActionClickCallBack(new RtmArLayout.OnActionClickCallBack() {
            @Override
            public void onActionClick(POI poi, String action) {
                if (action.equals("navi")) {
                    if (rmLocation != null) {
                        if (poi != null) {
                            // planPath receives the POI as its argument; to is assigned after, so
                            // onNavigationStarted can read it for the title.
                            planPath(poi);
                            to = poi;
                        }
                    } else {
                        // Without a fix no path can start, so the user gets both a system toast
                        // and a tips toast.
                        Toast.makeText(mContext, "未能定位成功", Toast.LENGTH_SHORT).show();
                        TipsToast.showTips(mContext, R.drawable.rtm_ar_ic_tips_error, "未能定位成功");
                    }
                } else {
                    try {
                        Intent mIntent = new Intent("com.solrotro.AR_ACTION_" + appKey);
                        mIntent.putExtra("action", action);
                        // Calls poi.toString(), so a null POI here throws instead of reaching the
                        // catch.
                        mIntent.putExtra("poi", poi.toString());
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The view's tag string is the action name later passed to onActionClick.
        RtmActionView nav = new RtmActionView(this, "navi");
        nav.setImageResource(R.drawable.rtm_ar_ic_action_nav);
        layoutAr.addActionView(nav);
        RtmActionView detl = new RtmActionView(this, "detl");
        detl.setImageResource(R.drawable.rtm_ar_ic_action_shop);
        layoutAr.addActionView(detl);
        // The reported angle ends up on viewDirection through mCompassViewUpdater.
        layoutAr.setOnTermAngleChangedCallBack(new RtmArLayout.OnTermAngleChangedCallBack() {
            @Override
            public void onTermAngleChanged(float degree) {
                mMapYaw = degree;
            }
        });
    }


    // 初始化地图
    private void initMap() {
        // 地图初始化代理
        Handlerlist.getInstance().register(mHandler);
        // Handlerlist registration comes before the map SDK init, so the SDK's progress messages
        // can reach WRHandler.
        XunluMap.getInstance().init(mContext);
        viewMapView.setShowLogo(false);
        viewMapView.setShowScale(false);
        viewMapView.setShowCompass(false);//不显示指南针
        viewMapView.setShowLocMarker(false);//不显示定位点
        // 9.5 is also the lowest scale kept after each load, in onMapLoadOver.
        viewMapView.setScaleLevel(9.5f);
        viewMapView.setDiySkin("legend_solidcolorMode.json");
        // Mode 3 is set again on every accepted location in onReceiveLocation.
        viewMapView.setLocationMode(3);
        viewMapView.setOpaque(false);
        viewMapView.setOnMapStatusChangedCallBack(new OnMapStatusChangedCallBack() {

            float mroll = 0f;

            @Override
            public void onMapStatusChanged(float scale, float roll, float pitch) {
                // Keeps a roll value that moves only when the new roll differs by more than 5
                // degrees.
                if (Math.abs(roll - mroll) > 5f) {
                    mroll = roll;
                }
            }
        });
        viewMapView.setOnMapLoadCallBack(new OnMapLoadCallBack() {
            @Override
            public void onMapLoadBegin() {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
                if (viewLoading != null) {
                    viewLoading.setText("Loading... 0%");
                }
            }

            @Override
            public void onMapLoaded(float progress) {
                // Progress is rounded to a whole percent for the overlay text.
                viewLoading.setText("Loading... " + Math.round(progress) + "%");
            }

            @Override
            public void onMapLoadOver() {
                if (viewMapView.getScaleLevel() < 9.5f) {
                    viewMapView.setScaleLevel(9.5f);
                }
                // The floor the map actually shows becomes currentFloor, which getRecmdStore then
                // queries.
                currentFloor = viewMapView.getCurrentFloor();
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
                if (viewFloor != null) {
                    viewFloor.setText(viewMapView.getCurrentFloor());
                }
                if (viewDistanceBar != null) {
                    // The slider's maximum is the building's larger side, e.g. 180 by 120 gives
                    // 180.
                    viewDistanceBar.setMax(Math.round(viewMapView.getBuildLength() > viewMapView.getBuildWidth() ? viewMapView.getBuildLength() : viewMapView.getBuildWidth()));
                }
                // Recommended POIs are fetched after each load, so they follow floor changes.
                getRecmdStore();
                layoutAr.setMapAngle(viewMapView.getMapAngle());
            }

            @Override
            public void onMapLoadError(String message) {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
            }
        });
        //获取路线图层
        layerRoute = viewMapView.getRouterLayer();
        layerRoute.setLineWidth(8);
        // With constraint on, the layer snaps the position to the path.
        layerRoute.setPathConstraint(true);//true表示贴线约束，false则表示不贴线约束。
        layerRoute.setOnNavigateChangeCallBack(new OnNavigateChangeCallBack() {
            @Override
            public void onNavigationBegin() {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
                if (viewLoading != null) {
                    viewLoading.setText("规划路径...");
                }
            }

            @Override
            public void onNavigationFailed(String message) {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }

                // A failed plan drops both endpoints, so the deferred plan in onReceiveLocation
                // won't retry it.
                from = null;
                to = null;

                TipsToast.showTips(mContext, R.drawable.rtm_ar_ic_tips_error, "路径规划失败");
            }

            @Override
            public void onNavigationStarted(float distance, List<NavigatePoint> nodes, boolean isFromGuide) {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
                if (vtrbtn != null) {
                    vtrbtn.setVisibility(View.VISIBLE);
                }
                if (varrbtn != null) {
                    varrbtn.setVisibility(View.VISIBLE);
                }
                if (viewTitle != null && to != null) {
                    // Title reads "navigate to", then the floor with "层" and the name, using the
                    // endpoint set before planning.
                    viewTitle.setText("导航到" + to.getFloor() + "层" + to.getName());
                }
                updateTime(distance);
                // Shows the compass and hides the distance bar for the length of the navigation.
                setSinanVisibility(true);
                layoutAr.enterNavi();
            }

            @Override
            public void onRouteBookChanged(List<RouteNode> rbook, RouteNode node) {
                if (!arrowTransfer) {
                    // With arrowTransfer off, a node closer than 5 with an action below 4 is
                    // skipped in favor of the next entry, if there is one.
                    if (node.getDistance() < 5 && node.getAction() < 4) {
                        if (rbook.size() > 1) {
                            layoutAr.setRouteNode(rbook.get(1));
                        }
                    } else {
                        layoutAr.setRouteNode(node);
                    }
                } else {
                    // With arrowTransfer on, the AR layer is left as it was when no node
                    // qualifies.
                    RouteNode rn = getTransferRouteNode(rbook);
                    if (rn != null) {
                        layoutAr.setRouteNode(rn);
                    }
                }
            }

            @Override
            public void onPathReplaned(float distance, List<NavigatePoint> points) {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
                updateTime(distance);
            }

            @Override
            public void onMyLocationObliqued() {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
                if (viewLoading != null) {
                    viewLoading.setText("偏离路线\n重新规划...");
                }
            }

            @Override
            public void onArrived() {
                TipsToast.showTips(mContext, R.drawable.rtm_ar_ic_tips_warning, "已到达附近，注意观察");
                if (viewTime != null) {
                    viewTime.setText("到达终点附近，注意观察");
                }
                // Route is kept for 3 seconds so the arrival message stays readable; the post is
                // dropped if the activity is destroyed first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPath();
                    }
                }, 3000);
            }

            @Override
            public void onNavigationFinished() {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
                TipsToast.showTips(mContext, R.drawable.rtm_ar_ic_tips_success, "导航结束");
            }
        });
    }

    /**
     * Linear scan in route order; returns the first node whose action code is above 3, or null
     * when none is.
     */
    private RouteNode getTransferRouteNode(List<RouteNode> rbook) {
        for (RouteNode node : rbook) {
            if (node.getAction() > 3) {
                return node;
            }
        }
        return null;
    }

    private void planPath(POI to) {
        // The start POI is built from the latest fix with Y made positive, the same sign handling
        // used for the remaining distance.
        POI here = new POI(rmLocation.getBuildID(), rmLocation.getFloor(), "我的位置", rmLocation.getX(), Math.abs(rmLocation.getY()));
        from = here;

        layerRoute.planNavigation(to);

        // The end floor is turned into a string by concatenation for the statistics call.
        RMStatistics.arPlanPathStatistics(userId, defBuildId, here.getFloor(), here.getX(), here.getY(), to.getFloor() + "", to.getX(), to.getY());
    }

    /**
     * Converts a remaining distance into a time at 1.2 per second and writes both to viewTime.
     */
    private void updateTime(float distance) {

        if (viewTime != null) {
            viewTime.setVisibility(View.VISIBLE);
            // E.g. 150 / 1.2 / 60 = 2.083 minutes; 50 gives 0.694.
            double time = distance / 1.2 / 60;
            // US symbols keep '.' as the separator so parseDouble can read the formatted text; the
            // trailing space in the pattern is trimmed by parseDouble.
            NumberFormat nf = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
            time = Double.parseDouble(nf.format(time));
            String timestr;
            // 0.694 rounds to 0.7, giving (int)(0.7*60) = 42 seconds; 2.083 rounds to 2.1, shown
            // as "2.1分钟".
            if (time < 1) {
                timestr = (int) (time * 60) + "秒";
            } else {
                timestr = time + "分钟";
            }
            viewTime.setText("剩余" + Double.parseDouble(nf.format(distance)) + "米，预计用时" + timestr);
        }
    }

    /**
     * The compass panel and the distance bar take turns: true shows the compass and starts its
     * animation, false shows the bar again.
     */
    private void setSinanVisibility(boolean visibility) {
        if (visibility) {
            if (layoutCompass != null) {
                layoutCompass.setVisibility(View.VISIBLE);
            }
            if (viewDistanceBar != null) {
                viewDistanceBar.setVisibility(View.GONE);
            }
            animDirection.start();

        } else {
            if (layoutCompass != null) {
                layoutCompass.setVisibility(View.GONE);
            }
            if (viewDistanceBar != null) {
                viewDistanceBar.setVisibility(View.VISIBLE);
            }
            animDirection.stop();
        }
    }

    /**
     * Stops navigation, empties the route layer, restores the idle UI and building title, and
     * drops both endpoints; it runs from the clear button, arrival, and exit.
     */
    private void clearPath() {
        if (layerRoute != null) {
            layerRoute.stopNavigation();
            layerRoute.clearLayer();
        }
        if (layoutAr != null) {
            layoutAr.exitNavi();
        }
        if (vtrbtn != null) {
            vtrbtn.setVisibility(View.GONE);
        }
        if (varrbtn != null) {
            varrbtn.setVisibility(View.GONE);
        }
        setSinanVisibility(false);
        // Stops the animation again, with a null check here unlike inside setSinanVisibility.
        if (animDirection != null) {
            animDirection.stop();
        }
        if (viewTitle != null && buildInfo != null) {
            viewTitle.setText(buildInfo.getBuildName());
        }
        if (viewTime != null) {
            viewTime.setVisibility(View.GONE);
        }

        mMapYaw = 0;

        from = null;
        to = null;
    }

    private void getRecmdStore() {
        // Uses currentFloor as last set by onMapLoadOver; results with a non-zero error code are
        // ignored.
        rmRecmdPoiUtil.setBuildId(defBuildId).setFloor(currentFloor)
                .setOnSearchPoiListener(new OnSearchPoiListener() {
                    @Override
                    public void onSearchPoi(RMPOIs pois) {
                        if (pois.getError_code() == 0) {
                            if (layoutAr != null) {
                                layoutAr.setRecmdPois(pois.getPoilist());
                            }
                        }
                    }
                })
                .searchPoi();
    }

    /**
     * Maps any angle from -720 upward into 0 to 360, e.g. -90 gives 630 % 360 = 270.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    /**
     * Sensors are only looked up here; listeners are registered in onStart, while the compass loop
     * starts now with a 50 ms delay.
     */
    private void initSensor() {
        // 方向感应器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        assert mSensorManager != null;
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // 指南针刷新
        mSensorHandler.postDelayed(mCompassViewUpdater, 50);
    }

    @Override
    public void onReceiveLocation(RMLocation rmLocation) {
        // Fixes are ignored until the map has finished loading, because every branch needs map
        // state.
        if (viewMapView != null && viewMapView.isLoadOver()) {
            if (rmLocation.getError() == 0) {
                if (locing) {
                    layoutLoading.setVisibility(View.GONE);
                    locing = false;
                }
                // Accuracy is set to 0 before the fix is handed to the map and AR layer.
                rmLocation.setAccuracy(0);
                // 切换建筑后不获取定位数据
                if (rmLocation.getBuildID().equals(viewMapView.getCurrentBuildId())) {
                    this.rmLocation = rmLocation;
                    viewMapView.setLocationMode(3);
                    viewMapView.setMyCurrentLocation(rmLocation);
                    // A fix on another floor reloads the map on that floor; onMapLoadOver then
                    // updates currentFloor.
                    if (!viewMapView.getCurrentFloor().equals(rmLocation.getFloor())) {
                        defBuildId = rmLocation.getBuildID();
                        viewMapView.loadMap(rmLocation.getBuildID(), rmLocation.getFloor());
                    }
                    // Plans the route to an intent's end POI once, as soon as a location exists to
                    // start from.
                    if (!isStartedDefNavi && to != null && layerRoute != null) {
                        planPath(to);
                        isStartedDefNavi = true;
                    }
                    // Nearby POIs are searched only when no route is shown and 10 seconds have
                    // passed since findTime; findTime starts at 0, so the first fix qualifies.
                    if (layerRoute != null && layerRoute.isEmpty() && System.currentTimeMillis() - findTime > 10000) {
                        findNearbyPoi(rmLocation.getX(), rmLocation.getY());
                    }

                    if (layerRoute != null && layerRoute.isNavigating()) {
                        List<NavigatePoint> path = layerRoute.getNavigateRoutePoints();
                        if (path == null || path.isEmpty()) {
                            return;
                        }
                        float dis = 0;
                        // Remaining distance is the sum of the path's segment lengths, e.g. points
                        // (0,0),(3,4),(3,10) give 5 + 6 = 11.
                        for (int i = 0; i < path.size() - 1; ++i) {
                            NavigatePoint a = path.get(i);
                            NavigatePoint b = path.get(i + 1);
                            dis += RMathUtils.distance(a.getX(), a.getY(), b.getX(), b.getY());
                        }
                        // Then the gap from the user to the first path point is added, with Y made
                        // positive as in planPath.
                        dis += RMathUtils.distance(rmLocation.getX(), Math.abs(rmLocation.getY()), path.get(0).getX(), path.get(0).getY());

                        updateTime(dis);
                    }
                    layoutAr.updateLocation(rmLocation);
                }
            } else {
                // A failed fix shows the locating message and sets locing, so the next good fix
                // hides it again.
                if (viewMapView.isLoadOver()) {
                    locing = true;
                    layoutLoading.setVisibility(View.VISIBLE);
                    viewLoading.setText("定位中...");
                }
            }
        }
    }

    /**
     * Outer search radius; the inner one is always 30 less, so the default of 30 searches from 0
     * to 30.
     */
    private int endRadius = 30;
    /**
     * Time of the last slider change or successful nearby search; it throttles findNearbyPoi.
     */
    private long findTime;

    /**
     * Runs the map's ring search off the calling path through RMAsyncTask and passes any POIs
     * found to the AR layer.
     */
    private void findNearbyPoi(float x, float y) {
        RMAsyncTask ayncTask = new RMAsyncTask(new RMCallBack() {
            @Override
            public List<POI> onCallBackStart(Object... object) {
                // The coordinates arrive as boxed Floats in the varargs, in the order passed to
                // run.
                return viewMapView == null ? null : viewMapView.findPOIsInScope(endRadius - 30, endRadius, new Location((Float) object[0], (Float) object[1]));
            }

            @Override
            public void onCallBackFinish(Object object) {
                List<POI> list = (List<POI>) object;
                // An empty or null result leaves findTime alone, so the search can run again on
                // the next fix.
                if (list == null || list.isEmpty()) {
                    return;
                }
                layoutAr.setAroundPois(list);
                findTime = System.currentTimeMillis();
            }
        });

        ayncTask.run(x, y);
    }

    /**
     * Offers to open the system Bluetooth settings; failure to start that screen is logged and the
     * dialog still closes.
     */
    public void showBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setTitle("提示");
        builder.setMessage("需要蓝牙设备支持，是否打开蓝牙？");
        builder.setPositiveButton("去打开",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        // NEW_TASK opens the settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Static handler with a weak reference, so messages queued for the map SDK don't keep a
     * destroyed activity in memory.
     */
    static class WRHandler extends Handler {

        WeakReference<ArHomeActivity> mWeakReference;

        WRHandler(ArHomeActivity context) {
            mWeakReference = new WeakReference<ArHomeActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ArHomeActivity context = mWeakReference.get();

            // Messages that arrive after the activity is gone are dropped.
            if (context != null) {
                switch (msg.what) {
                    case 100:
                        // For what 100, arg1 holds an SDK progress code that only selects a log
                        // line; some codes carry a String in obj.
                        int progress = msg.arg1;
                        Log.e("rtmap", "SDK进度码" + progress);
                        if (progress == 1) {
                            Log.e("rtmap", "开始加载");
                        } else if (progress == 903) {
                            String obj = (String) msg.obj;
                            Log.e("rtmap", "校验结果：" + obj);

                        } else if (progress == 904) {
                            Log.e("rtmap", "地图下载成功");
                        } else if (progress == 905) {
                            Log.e("rtmap", "地图下载失败");
                        } else if (progress == 906) {
                            Log.e("rtmap", "地图更新成功");
                        } else if (progress == 907) {
                            Log.e("rtmap", "地图更新失败");
                        } else if (progress == 301) {
                            String obj = (String) msg.obj;
                            Log.e("rtmap", "License 校验 " + obj);
                        } else if (progress == 2) {
                            Log.e("rtmap", "地图加载完成");

                        }
                        break;
                }
            }
        }
    }// end handler
}
