/*
 * Lists the stores from the store queue query for the saved plaza, sending the device's
 * coordinates with each request. setContentData starts a Baidu location request. When a fix that
 * includes a city arrives, loadData sends the first page through the shared SquareAppController.
 * mHandler receives the reply and hands the stores to setData, which fills the adapter and moves
 * pageNo forward. Pull-down, pull-up and the reload text on the empty view send further requests
 * with the same coordinates. Tapping a row opens NumberTakeDetailActivity for that store. onStop
 * stops the location client, and onRestart starts it again only while mLocated shows that no
 * callback has arrived yet.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.NumberTakeAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.LocationMannager;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NumberTakeActivity extends BaseActivity implements View.OnClickListener {

    private TopbarView mTopbarView;
    private List<StoreInfo> mStoreList = new ArrayList<StoreInfo>();
    private PullToRefreshListView mListView;
    private NumberTakeAdapter mAdapter;
    /**
     * Next page to request; setData increments it after every successful reply, so a pull-up
     * fetches the following page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private LocationMannager mLocationMannager;
    private String plazaId;
    private OperationCompletedDialog mwaitDialog;
    private EmptyView mNoDataView;
    private LocationClient mLocationClient;
    /**
     * Set by the first location callback, whether or not it carried a city; onRestart reads it.
     */
    private boolean mLocated = false;
    /**
     * Starts from intent extras and is replaced by the location fix; it is sent as a string in
     * every request.
     */
    private String longitude = "";
    private String latitude = "";
    private TextView emptyTextView2;

    /**
     * Every reply closes the dialog and ends the pull animation before it is handled.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = new Bundle();
            cancleLoadingDialog();
            mListView.onRefreshComplete();
            switch (msg.what) {
                case HttpType.REQUEST_STORE_QUEUE_LIST_SUCCESS: {
                    data = (Bundle) msg.obj;
                    // The list comes back as a Serializable and is cast unchecked to the element
                    // type.
                    List<StoreInfo> storeList = (List<StoreInfo>) data.getSerializable("storeList");
                    setData(storeList);
                }
                break;

                case HttpType.REQUEST_STORE_QUEUE_LIST_FAIL:
                    // A failure only changes the view on page 1; if a later page fails, the rows
                    // already shown stay.
                    if (pageNo == 1) {
                        mListView.setVisibility(View.GONE);
                        showNetErrorImage(R.string.loading_failed);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateActivity(Bundle bundle) {
        super.onCreateActivity(bundle);
        setContentView(R.layout.activity_number_take);
        setStatisticsTitle("排队取号");

    }

    @Override
    protected void initViews() {
        mTopbarView = (TopbarView) findViewById(R.id.activity_number_take_topbar);
        mTopbarView.setViewByData("排队取号", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this,R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this,R.color.color_purple));
        if(BarResult!=0){
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }

        mwaitDialog = new OperationCompletedDialog(this);

        // getStringExtra gives null when an extra is absent, so the coordinates stay null until a
        // fix replaces them.
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        Log.i("Checkdu","longitude = "+longitude+"   latitude = "+latitude);

        // 下拉刷新
        mListView = (PullToRefreshListView) findViewById(R.id.queue_listview);
        mAdapter = new NumberTakeAdapter(this, mWorker, mStoreList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header, so the row at position i maps to mStoreList
                // index i-1; for example, position 3 opens mStoreList.get(2).
                if(position>=1){ //不是头布局
                    Intent intent = new Intent();
                    intent.putExtra("storeInfo",(Serializable)mStoreList.get(position-1));
                    intent.setClass(NumberTakeActivity.this,NumberTakeDetailActivity.class);
                    NumberTakeActivity.this.startActivity(intent);

                }
            }
        });
         // Pulling stays disabled until setData picks a mode after the first reply.
         mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new ProductRefreshListener());

        mNoDataView = (EmptyView) findViewById(R.id.coupon_no_data_image);
        emptyTextView2 = mNoDataView.getTextView2();
        emptyTextView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only acts when the second line reads the reload label; with any other text, such
                // as the network hint, a tap does nothing.
                if (emptyTextView2.getText().equals("重新加载")) {
                    if (!NetUtils.isNetWorkAvailable(NumberTakeActivity.this)) {
                        Toast.makeText(NumberTakeActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    } else {
                        displayLoadingDialog("加载中...");
                        pageNo = 1;
                        // The plaza code is read again here, so a reload works even if loadData
                        // never ran.
                        plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
                        SquareAppController.getInstance().setHandler(mHandler, NumberTakeActivity.this);
                        SquareAppController.getInstance().queryStoreQueueList(plazaId, pageNo + "", pageSize + "",latitude,longitude);
                    }
                }
            }
        });
    }

    @Override
    protected void setContentData() {
        // Store data is not requested until the location callback runs.
        initBaiduLocation();
    }

    //进入页面,加载那弹定位
    private void initBaiduLocation() {
        // The dialog stays up while the location is being found; each branch of the callback
        // closes it.
        displayLoadingDialog("定位中...");
        mLocationMannager = LocationMannager.getInstance();
        mLocationMannager.initLocation();
        mLocationClient = mLocationMannager.getLocationClient();
        mLocationClient.start();
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped after the first callback and mLocated is set, so onRestart
                // will not start it again.
                mLocationClient.stop();
                mLocated = true;
                LocationMannager.getInstance().clear();
                if (location != null) {
                    // A fix without a city counts as a failure: no request is sent and only a
                    // toast is shown.
                    if (!TextUtils.isEmpty(location.getCity())) {
                        //定位位置
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        cancleLoadingDialog();
                        loadData();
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

    private void loadData() {
        // When offline, the no-network view replaces the list. Otherwise the plaza code is stored
        // in plazaId, which the pull listeners reuse, and the current page is requested.
        if (!NetUtils.isNetWorkAvailable(this)) {
            mListView.setVisibility(View.GONE);
            showNetErrorImage(R.string.no_net);
        } else {
            plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().queryStoreQueueList(plazaId, pageNo + "", pageSize + "",latitude,longitude);
        }
    }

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

    // 设置门店数据
    private void setData(List<StoreInfo> storeInfos) {
        mListView.onRefreshComplete();
        // The list is only shown when the reply has rows; if the merged list is still empty, the
        // check below hides it again.
        if (storeInfos.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        if (pageNo == 1) {
            mStoreList.clear();
        }
        mStoreList.addAll(storeInfos);
        mAdapter.notifyDataSetChanged();
        // Example with pageSize 10: a 10-store reply sets mode BOTH and pageNo 2; a following
        // 3-store reply is appended, turns pull-up off and sets pageNo 3. pageNo is incremented
        // after every reply, full or not.
        if (storeInfos.size() >= pageSize) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        pageNo++;
        // An empty merged list shows the no-stores view and restarts paging at page 1.
        if (mStoreList != null && mStoreList.size() == 0) {
            mListView.setVisibility(View.GONE);
            showRquestErrorImage();
            pageNo = 1;
        }

    }

    // 加载数据失败的提示
    public void showNetErrorImage(int res) {
        // Starts from the failed-load icon; for the no-network message it switches the icon and
        // adds the settings hint as the second line.
        mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
        mNoDataView.setEmptyTv(getResources().getString(res));
        mNoDataView.setTv2Visible();
        if (res == R.string.no_net) {
            mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
            mNoDataView.getTextView2().setText("请检查网络设置");
            mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
            mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        mNoDataView.setVisibility(View.VISIBLE);
    }

    public void showRquestErrorImage() {
        mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
        mNoDataView.setEmptyTv(getResources().getString(R.string.have_no_queue_store));
        mNoDataView.setTv2Gone();
        mNoDataView.setVisibility(View.VISIBLE);
    }

    public void displayLoadingDialog(CharSequence text) {
        if (mwaitDialog != null && !mwaitDialog.isShowing()) {
            mwaitDialog.setText(text);
            mwaitDialog.show();
            // The progress bar is turned on after show() every time the dialog opens.
            mwaitDialog.setProgressBarVisible();
        }
    }

    public void cancleLoadingDialog() {
        if (mwaitDialog != null && mwaitDialog.isShowing()) {
            mwaitDialog.dismiss();
        }
    }

    class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When offline, no request is sent and the refresh header is closed 500 ms later.
            if (!NetUtils.isNetWorkAvailable(NumberTakeActivity.this)) {
                Toast.makeText(NumberTakeActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                displayLoadingDialog("加载中...");
                // Resets to page 1, so setData clears the old stores when the reply arrives.
                pageNo = 1;
                SquareAppController.getInstance().setHandler(mHandler, NumberTakeActivity.this);
                // Uses the plazaId stored by loadData or the reload handler.
                SquareAppController.getInstance().queryStoreQueueList(plazaId,pageNo+"",pageSize+"",latitude,longitude);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetUtils.isNetWorkAvailable(NumberTakeActivity.this)) {
                Toast.makeText(NumberTakeActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                displayLoadingDialog("加载中...");
                SquareAppController.getInstance().setHandler(mHandler, NumberTakeActivity.this);
                // Requests pageNo, which setData has already moved to the next page.
                SquareAppController.getInstance().queryStoreQueueList(plazaId,pageNo+"",pageSize+"",latitude,longitude);
            }
        }

        @Override
        public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates while the screen is not visible.
        if(mLocationClient!=null){
            mLocationClient.stop();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes a location request that was stopped before its first fix arrived.
        if (mLocationClient != null && !mLocated) {
            mLocationClient.start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the field is null, both dialog helpers become no-ops through their null checks.
        if (mwaitDialog != null) {
            mwaitDialog.dismiss();
            mwaitDialog = null;
        }
    }
}
