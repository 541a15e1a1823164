/*
 * Shows one paged list of stores with queues inside a tab of the queue screen, and opens a detail
 * screen for a tapped store. Requests go to SquareAppController with the activity's Handler, so
 * results never come here directly. The activity's handler hands each reply to setData, which
 * merges pages into mStoreList, advances pageNo and switches pull directions. Pull-down restarts
 * at page 1 and pull-up asks for the next page. The empty view shows either a no-network state or
 * a no-stores state.
 */
package com.mivaro.plaza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.NumberTakeAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：排队取号
 */
@SuppressLint("ValidFragment")
public class NumberTakeFragment extends IMBaseFragment implements View.OnClickListener {

    /**
     * Context given by the creating activity; it is used for toasts, network checks and the
     * adapter.
     */
    private Context mContext;

    /**
     * 列表listview
     */
    private PullToRefreshListView mListView;

    /**
     * 列表适配器
     */
    private NumberTakeAdapter mAdapter;

    /**
     * 门店对象
     */
    private List<StoreInfo> mStoreList = new ArrayList<StoreInfo>();

    /**
     * Empty-state view laid over the list; its second text view also acts as a reload control.
     */
    private EmptyView mNoDataView;

    private TextView emptyTextView2;

    /**
     * 页码
     */
    private int pageNo = 1;

    /**
     * 每页的条数
     */
    private int pageSize = 10;

    /**
     * 当前用户所在广场的id号
     */
    private String plazaId;
    /**
     * 海报图片异步缓存管理器
     */
    private ImageWorker mWorker;
    /**
     * 消息切换器
     */
    private Handler mHandler;

    /**
     * Tab index set by the constructor and by getSignType; this class's own code never reads it.
     */
    private int signType = 0;//信息类型

    /**
     * Coordinates as text, empty until the activity's location callback calls setLocationData;
     * every queue request sends them.
     */
    private String longitude = "";
    private String latitude = "";

    /**
     * Keeps the caller's Handler so that every request made from this fragment reports back to the
     * activity's message handling; plazaCode is stored as plazaId.
     */
    public NumberTakeFragment(Context mContext, ImageWorker mWorker, Handler mHandler, int signType, String plazaCode,  String longitude, String latitude){
        this.mContext = mContext;
        this.mWorker = mWorker;
        this.mHandler = mHandler;
        this.signType = signType;
        this.plazaId = plazaCode;
        this.longitude = longitude;
		this.latitude = latitude;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.activity_number_take, null);
        initView(view);
        // Only the no-network state is checked here; the first data request comes from the
        // activity once location is known.
        checkNet();
        return view;
    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.queue_listview);
        // The adapter holds mStoreList itself, so setData changes that list in place and then
        // notifies the adapter rather than replacing the list.
        mAdapter = new NumberTakeAdapter(mContext, mWorker, mStoreList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // 列表头部占一个位置，所以减一
                intent.putExtra("storeInfo",(Serializable)mStoreList.get(position-1));
                intent.setClass(getActivity(), NumberTakeDetailActivity.class);
                startActivity(intent);
            }
        });
        // Pulling stays off until setData has seen a first reply and chosen a mode.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new ProductRefreshListener());

        // 无数据时显示
        mNoDataView = (EmptyView) view.findViewById(R.id.coupon_no_data_image);
        emptyTextView2 = mNoDataView.getTextView2();
        emptyTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the second text equals the reload label; with any other text the
                // click does nothing.
                if(emptyTextView2.getText().equals("重新加载")){
                    if (!NetUtils.isNetWorkAvailable(mContext)) {
                        Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
                    } else {
                        NumberTakeNewActivity.displayLoadingDialog("加载中...");
                        // Page 1 makes setData clear the old rows before adding the reply.
                        pageNo = 1;
                        //获取广场id
                        plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");

                        // The controller is a shared singleton, so its handler is set again before
                        // each request; the reply goes to the activity, not to this fragment.
                        SquareAppController.getInstance().setHandler(mHandler, mContext);
                        SquareAppController.getInstance().queryStoreQueueList(plazaId, "" +pageNo,
                                ""+pageSize, latitude, longitude);
                    }
                }
            }
        });
    }

    public void getSignType(int signType){
        this.signType = signType;
    }

    public void setLocationData(String longitude, String latitude){
        this.longitude = longitude;
		this.latitude = latitude;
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
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 下拉刷新监听器
     */
    class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 判断网络是否可以用
            if (!NetUtils.isNetWorkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();

                // No request is sent when offline, so the pull indicator is released here half a
                // second later, through a Handler on the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                NumberTakeNewActivity.displayLoadingDialog("加载中...");
                // Page 1 makes the next setData clear the list, so a pull-down replaces all rows.
                pageNo = 1;
                SquareAppController.getInstance().setHandler(mHandler, mContext);
                SquareAppController.getInstance().queryStoreQueueList(plazaId, "" + pageNo, "" + pageSize, latitude, longitude);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // 判断网络是否可以用
            if (!NetUtils.isNetWorkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                // 获取数据
                NumberTakeNewActivity.displayLoadingDialog("加载中...");
                SquareAppController.getInstance().setHandler(mHandler, mContext);
                // pageNo is not reset here because setData already moved it past the last page
                // loaded. After a first page of 10 rows pageNo is 2, so this asks for page 2.
                SquareAppController.getInstance().queryStoreQueueList(plazaId, "" + pageNo, "" + pageSize, latitude, longitude);
            }
        }

    }

    /**
     * listview逻辑
     *
     * @param storeInfos
     */
    public void setData(List<StoreInfo> storeInfos) {

        // storeInfos must not be null, because size() is called on it.
        mListView.onRefreshComplete();
        if (storeInfos.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // A page-1 reply is a fresh load, so earlier rows are dropped; later pages are appended.
        if (pageNo == 1) {
            mStoreList.clear();
        }
        mStoreList.addAll(storeInfos);
        mAdapter.notifyDataSetChanged();
        // A full page may have more after it, so pull-up is enabled; a short page leaves only
        // pull-down. Example: 10 rows with pageSize 10 give BOTH, and a following reply of 4 rows
        // gives PULL_FROM_START with 14 rows in total.
        if (storeInfos.size() >= pageSize) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // Advanced after every reply, so it names the next page to ask for.
        pageNo++;
        // An empty list after merging shows the no-stores state and restarts paging at 1.
        if(mStoreList != null && mStoreList.size() == 0) {
            mListView.setVisibility(View.GONE);
            showRquestErrorImage();
            pageNo = 1;
        }


    }

    public List<StoreInfo> getStoreList() {
        return mStoreList;
    }

    private void checkNet(){
        // Uses getActivity(), which is set while onCreateView runs.
        if (!NetUtils.isNetWorkAvailable(getActivity())) {
            showNetErrorImage();
        }
    }

    /**
     * 无网络时显示
     */
    public void showNetErrorImage() {
        // Shows the no-network picture, message and hint; the list is not hidden here.
        mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
        mNoDataView.setEmptyTv(mContext.getResources().getString(R.string.no_net));
        mNoDataView.setTv2Visible();
        mNoDataView.getTextView2().setText("请检查网络设置");
        mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
        mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
        mNoDataView.setVisibility(View.VISIBLE);
    }

    public void showRquestErrorImage() {
        // Shown when a reply leaves the list empty; the second text view is gone, so it cannot be
        // clicked.
        mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
        mNoDataView.setEmptyTv(getResources().getString(R.string.have_no_queue_store));
        mNoDataView.setTv2Gone();
        mNoDataView.setVisibility(View.VISIBLE);
    }

}
