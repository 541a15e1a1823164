/*
 * Hosts the queue-number screen: a two-tab pager of NumberTakeFragment lists under a top bar, with
 * one shared loading dialog. On creation it starts a location request. When a fix with a city
 * arrives, it gives the coordinates to the current tab's fragment and loads the first page. Every
 * store query goes through SquareAppController with mHandler. That handler closes the dialog and
 * passes a success to setData of the fragment at index signType, so signType picks the tab that
 * receives each reply. A tab change loads that tab only while its list is still empty.
 */
package com.mivaro.plaza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.SignViewPagerAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.LocationMannager;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.slidetab.PagerSlidingTabStrip;
import com.mivaro.plaza.view.slidetab.ScrollControlViewPager;

import java.util.ArrayList;
import java.util.List;

public class NumberTakeNewActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * 自定义的topbar
     */
    private TopbarView mTopbarView;

    private PagerSlidingTabStrip mTabViews;

    private ScrollControlViewPager viewPager;

    private SignViewPagerAdapter mAdapter;

    /**
     * Index of the selected tab, 0 or 1; it picks the fragment that gets coordinates and query
     * replies.
     */
    private int signType = 0;//信息类型

    /**
     * 门店对象
     */
    private List<StoreInfo> mStoreList = new ArrayList<StoreInfo>();

    /**
     * 页码
     */
    private int pageNo = 1;

    /**
     * 每页的条数
     */
    private int pageSize = 10;

    private String plazaId;

    /**
     * Static so that fragments can show it through displayLoadingDialog without a reference to
     * this activity; onCreateActivity replaces it and onDestroy clears it.
     */
    private static OperationCompletedDialog mwaitDialog;

	private String longitude = "";

	private String latitude = "";

    //百度定位
    private LocationClient mLocationClient;
    /**
     * Set on the first location callback, whether or not that callback has a city.
     */
    private boolean mLocated = false;
    private LocationMannager mLocationMannager;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        // Must exist before initBaiduLocation, which shows it at once with the locating text.
        mwaitDialog = new OperationCompletedDialog(this);

        initBaiduLocation();


        setStatisticsTitle("首页-排队取号");
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {

        mTopbarView = (TopbarView) findViewById(R.id.activity_integral_detail_topbar);
        mTopbarView.setViewByData("排队取号", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        if(BarResult != 0){
            ImmersedStatusbarUtils.setStatusBarColor(NumberTakeNewActivity.this, mTopbarView, false);
        }

        //获取广场id
        plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");

        // longitude and latitude are still empty here; the current tab's fragment gets real values
        // later through setLocationData.
        mAdapter = new SignViewPagerAdapter(this, mWorker, getSupportFragmentManager(), mHandler, signType, plazaId, longitude, latitude);

        viewPager = (ScrollControlViewPager) findViewById(R.id.integral_pager);

        viewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both tab fragments alive, so their lists and page numbers survive tab
        // switches.
        viewPager.setOffscreenPageLimit(2);

        mTabViews = (PagerSlidingTabStrip) findViewById(R.id.my_integral_tabs);
        mTabViews.setViewPager(viewPager);
        mTabViews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }

            // signType is updated before the request because the handler uses it to choose which
            // fragment gets the reply.
            @Override public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        signType = 0;
                        ((NumberTakeFragment) mAdapter.getItem(0)).getSignType(signType);
                        // This class never changes its own pageNo, so a tab switch always asks for
                        // page 1.
                        requestList(pageSize, pageNo, signType, plazaId, latitude, longitude);
                        break;

                    case 1:
                        signType = 1;
                        ((NumberTakeFragment) mAdapter.getItem(1)).getSignType(signType);
                        requestList(pageSize, pageNo, signType, plazaId, latitude, longitude);
                        break;
                }
            }
        });



    }

    private void initBaiduLocation(){
        // The dialog is closed by this callback or by any later handler message.
        NumberTakeNewActivity.displayLoadingDialog("定位中...");
        mLocationMannager = LocationMannager.getInstance();
        mLocationMannager.initLocation();
        mLocationClient = mLocationMannager.getLocationClient();
        mLocationClient.start();


        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // One callback is enough: the client is stopped and the manager cleared on the
                // first one.
                mLocationClient.stop();
                mLocated = true;
                LocationMannager.getInstance().clear();

                if (bdLocation != null) {
                    // A fix without a city counts as a failure: the coordinates stay empty and no
                    // list is requested.
                    if(!TextUtils.isEmpty(bdLocation.getCity())){
                        longitude = String.valueOf(bdLocation.getLongitude());
                        latitude = String.valueOf(bdLocation.getLatitude());
                        ((NumberTakeFragment) mAdapter.getItem(signType)).setLocationData(longitude, latitude);
                        NumberTakeNewActivity.this.cancleLoadingDialog();
                        loadData();
                    }else{
                        NumberTakeNewActivity.this.cancleLoadingDialog();
                        displayToast("定位失败");
                    }
                }else{
                    NumberTakeNewActivity.this.cancleLoadingDialog();
                    displayToast("定位失败");
                }
            }
        });
    }

    /**
     * Field initialisers run when the activity is constructed, so this handler already exists when
     * initViews passes it to the adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog, whatever its type.
            cancleLoadingDialog();
            Bundle bundle = new Bundle();
            switch (msg.what) {
                // 查询店铺成功
                case HttpType.REQUEST_STORE_QUEUE_LIST_SUCCESS:
                    bundle = (Bundle) msg.obj;
                    List<StoreInfo> storeList = (List<StoreInfo>) bundle.getSerializable("storeList");
                    ((NumberTakeFragment)(mAdapter.getItem(signType))).setData(storeList);
                    break;

                // 查询门店失败
                case HttpType.REQUEST_STORE_QUEUE_LIST_FAIL:
                    bundle = (Bundle) msg.obj;
                    // Falls back to an empty message when the bundle has no errorMsg.
                    String errorMsg = bundle.getString("errorMsg", "");
                    Toast.makeText(NumberTakeNewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Runs after a fix with a city; loads the first page for the current tab.
     */
    private void loadData(){
        if (!NetUtils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            NumberTakeNewActivity.displayLoadingDialog("");

            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().queryStoreQueueList(plazaId, "" + pageNo,
                    ""+pageSize, latitude, longitude);
        }
    }

    private void requestList(int pageSize, int pageNo, int signType, String plazaId,  String latitude, String longitude){
        // The rows are read from the fragment, so a tab that already holds rows is not loaded
        // again.
        List<StoreInfo> storeInfoList = ((NumberTakeFragment) mAdapter.getItem(string2Int("" + signType))).getStoreList();

        // Only an empty list triggers a request; when rows are present, the method only warns if
        // offline.
        if (storeInfoList != null && storeInfoList.size() == 0) {
            if (!NetUtils.isNetWorkAvailable(this)) {
                ((NumberTakeFragment) mAdapter.getItem(string2Int("" + signType))).showNetErrorImage();
            } else {
                NumberTakeNewActivity.displayLoadingDialog("");
                SquareAppController.getInstance().setHandler(mHandler, this);
                SquareAppController.getInstance().queryStoreQueueList(plazaId, "" + pageNo,
                        ""+pageSize, latitude, longitude);
            }
        } else {
            if(!NetUtils.isNetWorkAvailable(NumberTakeNewActivity.this)){
                Toast.makeText(
                        getApplicationContext(),
                        R.string.no_net, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_layout:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Maps "0" to 0 and "1" to 1; any other text, other numbers included, gives 0. requestList
     * passes the tab index as text, so tab 1 goes in as "1" and comes out as 1.
     */
    private int string2Int(String signType) {
        int page = 0;
        if ("0".equals(signType))
            page = 0;
        else if ("1".equals(signType))

        {
            page = 1;
        }

        return page;
    }

    public static void displayLoadingDialog(CharSequence text) {
        // Does nothing while the dialog is already showing, so a second call does not change the
        // text on screen.
        if (mwaitDialog != null && !mwaitDialog.isShowing()) {
            mwaitDialog.setText(text);
            mwaitDialog.show();
            mwaitDialog.setProgressBarVisible();
        }
    }

    public void cancleLoadingDialog() {
        if (mwaitDialog != null && mwaitDialog.isShowing()) {
            mwaitDialog.dismiss();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Stops locating while the screen is not visible.
        if(mLocationClient != null){
            mLocationClient.stop();
        }

    }

    @Override protected void onRestart() {
        super.onRestart();
        // Resumes a location request that was stopped before its first fix arrived.
        if (mLocationClient != null && !mLocated) {
            mLocationClient.start();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field makes later displayLoadingDialog calls do nothing, so no call
        // reaches a dialog of this destroyed activity.
        if (mwaitDialog != null) {
            mwaitDialog.dismiss();
            mwaitDialog = null;
        }
    }
}
