/*
 * Builds the plaza home screen as one RecyclerView made of stacked vlayout sections: a banner, a
 * module grid, a 1+N recommendation block, a flash-sale list, a sticky tab strip and the remaining
 * category lists. It fills these sections with plaza data requested through the shared
 * SquareAppController, and it keeps a header bar and the highlighted tab in step with scrolling.
 * Replies arrive as messages on a CallbackHandler that holds the fragment weakly and passes them
 * to loadData, loadBroadcastMessage or the version-check runnable. onCreateView must run first,
 * because it creates that handler and wires the views before the adapters. loadData refills the
 * same list objects that initAdapterList gave to the adapters, after clear() has emptied them.
 */
package com.mivaro.plaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.OnePlusNLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.parking.ParkingHomeActivity;
import com.mivaro.plaza.adapter.BannerAdapter;
import com.mivaro.plaza.adapter.BaseDelegateAdapter;
import com.mivaro.plaza.adapter.CategoryNewAdapter;
import com.mivaro.plaza.adapter.HomeCategoryNewAdapter;
import com.mivaro.plaza.adapter.HomeFlashSaleAdapter;
import com.mivaro.plaza.adapter.HomeModuleAdapter;
import com.mivaro.plaza.adapter.HomeStickyModuleAdapter;
import com.mivaro.plaza.adapter.HomeSuperiorProductsAdapter;
import com.mivaro.plaza.adapter.ModuleAdapter;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.control.UpdateManager;
import com.mivaro.plaza.entity.BroadcastMessage;
import com.mivaro.plaza.entity.Category;
import com.mivaro.plaza.entity.CategoryPosition;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.entity.PlazaAdvert;
import com.mivaro.plaza.entity.PlazaBroadcastMessage;
import com.mivaro.plaza.entity.PlazaCategory;
import com.mivaro.plaza.entity.PlazaData;
import com.mivaro.plaza.entity.SquareInfo;
import com.mivaro.plaza.response.LBSResult;
import com.mivaro.plaza.response.Version;
import com.mivaro.plaza.utils.ApplicationMetaData;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.LocationMannager;
import com.mivaro.plaza.utils.Utils;
import com.mivaro.plaza.view.BannerLayout;
import com.mivaro.plaza.view.CategoryTabStrip;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.MarqueeView;
import com.mivaro.plaza.view.TipDialog;
import com.mivaro.statistics.tools.GsonInstrumentation;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/************
 * 首页
 ************/
public class HomeNewFragment extends IMBaseFragment implements View.OnClickListener, TipDialog.OkBtnClickListener, BaseDelegateAdapter.OnItemClickListener {

    /**
     * Set to the hosting activity in onCreateView; the network checks and controller calls use it.
     */
    private Context mContext;

    /**
     * Takes the section adapters in adapterList order. RecyclerView positions run across all
     * sections, and the positions that loadData computes for the sticky tabs depend on this.
     */
    private DelegateAdapter delegateAdapter;

    private GridLayoutHelper gridLayoutHelper; //模块区域
    private HomeModuleAdapter homeModuleAdapter;   //模块适配器

    private HomeFlashSaleAdapter homeFlashSaleAdapter; //秒杀区域

    private HomeSuperiorProductsAdapter homeSuperiorProductsAdapter;  //优品推荐区域

    private StickyLayoutHelper stickyLayoutHelper;   //悬停
    private HomeStickyModuleAdapter homeStickyModuleAdapter;  //悬停导航

    private HomeCategoryNewAdapter homeCategoryNewAdapter;


    private BannerLayout bannerLayout;

    /**
     * Read again from preferences before each query, with "E002" as the fallback, so this initial
     * value is only seen before the first query.
     */
    private String plazaCode = "E002";
    private String plazaName = "";

    /**
     * Starts as an empty PlazaData that seeds the banner and module adapters, and loadData
     * replaces it. onItemClick indexes its module list by the clicked position.
     */
    private PlazaData homePlazaInfo;

    private ArrayList<Category> flashSaleList; // 秒杀数据

    private ArrayList<Category> superiorProductList; // 优品推荐数据

    private ArrayList<PlazaCategory> homeCategoryContentList; // 分类

    /**
     * Holds one entry per category from the third onward, each with the absolute adapter position
     * expected for that category's row. While it is empty, MyScrolled and ScrollTitleNew return
     * early.
     */
    private ArrayList<CategoryPosition> stickyModuleTitleList; //悬停title标签集合

    private VirtualLayoutManager mVLayoutManager;
    private RecyclerView mRecyclerView;

    private List<PlazaAdvert> mPlazaAdverts = new ArrayList<PlazaAdvert>();
    private int mModuleType = 0;
    private List<Serializable> mSerializables = new ArrayList<Serializable>();
    private List<DelegateAdapter.Adapter> adapterList;
    private List<com.mivaro.plaza.entity.Module> mPlazaModules = new ArrayList<com.mivaro.plaza.entity.Module>();
    private List<BroadcastMessage> mBroadcastMessages = new ArrayList<BroadcastMessage>();

    private ModuleAdapter mModuleAdapter;
    private BannerAdapter bannerAdapter;

    /**
     * Shared with HomeCategoryNewAdapter; at most 10 recycled views of view type 0 are kept.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    private Version mVersion;

    private AlertDialog alertDialog;
    AlertDialog.Builder builder;
    private CategoryNewAdapter mCategoryNewAdapter;

    private LocationClient mLocationClient;
    private String latitude = "";
    private String longitude = "";
    private LocationMannager mLocationMannager;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout mSwitchPlazaLayout;

    private LinearLayout LLayoutSwitchPlaza;
    private LinearLayout LLayoutMsgNotice;

    private TextView tvPlazaName;
    private MarqueeView marqueeView;

    private View welcomeView;
    private Animation overWelcomeAnim;
    private TextView welcomeTv;
    private String welcomeContent;
    private ImageView mScanBtn;

    /**
     * Sent with a 3000 ms delay from onCreateView; CallbackHandler then starts the welcome
     * slide-out animation.
     */
    private static final int MSG_HIDE_WELCOME = 1001;

    private UpdateManager updateManager;
    private TipDialog tipDialog;
    private CommonDialog updateDialog;
    private String cityName;
    private LBSResult mLbsResult;

    /**
     * Both flags are recomputed from mVersion each time an update check is evaluated.
     */
    private Boolean hasNewVersion = false;
    private Boolean isMustUpdate = false;
    private String activityUrl = "";

    /**
     * Each section passes a distinct view-type id to its adapter: 1001 through 1005, and 1008.
     */
    private int BANNER_ITEM_TYPE = 1001;

    private int MODULE_ITEM_TYPE = 1002;

    private int SUPERIOR_PRODUCTS_ITEM_TYPE = 1003;

    private int FLASH_SALE_ITEM_TYPE = 1004;

    private int STICKY_MODULE_ITEM_TYPE = 1005;

    private int CATEGORY_ITEM_TYPE = 1008;

    private RelativeLayout headTitleRl;

    private View headTitleView;

    private Handler mHandler;

    private static final int REQUEST_WRITE_STORAGE = 111;

    /**
     * A running adapter-position counter. clear() resets it to 0, and loadData rebuilds it from
     * the module, recommendation and flash-sale counts.
     */
    private int switchItem = 30;

    /**
     * Set in initViews to 30dp plus the status bar height; for example 90 + 72 = 162 px at density
     * 3. It is the scroll line for the tab highlight and the offset for tab-click scrolling.
     */
    int titleHeight = 0;

    /**
     * Handles messages routed to the fragment itself. A login or logout success reloads the
     * broadcast marquee, a plaza switch reloads plaza data and the broadcast, and the
     * update-dialog message compares versions. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 查询滚动广播
            case HttpType.REQUEST_LOGOUT_SUCCESS:
            case HttpType.REQUEST_PLAZA_LOGIN_SUCCESS:
                doAsyncQueryBroadcastMessage();
                break;
            case HttpType.MSG_SWITCH_PLAZA:
                doAsyncQueryPlazaData();
                doAsyncQueryBroadcastMessage();
                break;
            case HttpType.APP_UPDATE_DIALOG_SHOW: {
                // The installed version code is compared with the server's packnversion. For
                // example, "120" against 118 sets hasNewVersion, while "118" clears it.
                int oldVersionCode = App.getInstance().mAppPackageInfo.mVersionCode;
                if (mVersion != null && !TextUtils.isEmpty(mVersion.packnversion)) {
                    // A non-numeric packnversion makes Integer.parseInt throw
                    // NumberFormatException.
                    int newVerionCode = Integer.parseInt(mVersion.packnversion);

                    if (newVerionCode > oldVersionCode) {
                        hasNewVersion = true;
                    } else {
                        hasNewVersion = false;
                    }
                    // Only a switchtype of 2 marks the update as forced.
                    if (2 == mVersion.switchtype) {
                        isMustUpdate = true;
                    } else {
                        isMustUpdate = false;
                    }
                    // 保存是否强制更新
                    PlazaApp.getInstance().mPreferencesHelper.setBoolean("isMustUpdate", isMustUpdate);
                    // The forced flag is saved before this check, so it is stored even when no
                    // newer version exists; the dialog itself is built only for a newer version.
                    if (hasNewVersion) {
                        updateManager = new UpdateManager(getActivity(), isMustUpdate);
                        updateManager.displayDialog(mVersion.remark, mVersion.resourceaddrall);
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }
    /**
     * Order matters here. mHandler must exist before initBaiduLocation and checkVersion hand it to
     * the controller, and initViews must run before initData, which uses mRecyclerView,
     * mSmartRefreshLayout and tvPlazaName.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_home_new, null);
        mHandler = new CallbackHandler(this);
        //百度定位
        initBaiduLocation();
        initViews(view);

        initData();
        // 检查版本更新
        checkVersion();
        // Only logged-in users see the greeting, which hides through MSG_HIDE_WELCOME after 3
        // seconds.
        boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
        if (isLogin) {
            welcomeView.setVisibility(View.VISIBLE);
            // welcomeContent is null the first time; after that, loadData keeps it current for
            // later view creations. The greeting falls back to "顾客" when there is no cached
            // profile or the nickname is empty.
            if (welcomeContent == null) {
                PersonalInfo personalInfo = CacheData.getPersonalInfo();
                welcomeContent = String.format("欢迎光临，尊敬的%s~", personalInfo == null || TextUtils.isEmpty(personalInfo.nickName) ? "顾客" : personalInfo.nickName);
            }
            welcomeTv.setText(welcomeContent);
            // The update dialog is created after the greeting setup; the LBS click listener
            // dismisses it.
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_WELCOME, 3000);
        }

        // 版本更新提示框
        updateDialog = new CommonDialog(mContext);
        return view;
    }


    // 集成百度定位,此处获取经纬度
    private void initBaiduLocation() {
        // The singleton manager is initialised and its client is started before the listener is
        // registered.
        mLocationMannager = LocationMannager.getInstance();
        mLocationMannager.initLocation();
        mLocationClient = mLocationMannager.getLocationClient();
        mLocationClient.start();

        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops the client and clears the manager on the first callback, so each start
                // yields at most one fix.
                mLocationClient.stop();
                LocationMannager.getInstance().clear();
                if (location != null) {
                    // 定位获取的当前城市
                    if (!TextUtils.isEmpty(location.getCity())) {
                        // Drops the last character of the city name, so a three-character city
                        // becomes two characters; the isEmpty check means a one-character city
                        // would become an empty string.
                        cityName = location.getCity().substring(0, location.getCity().length() -1 );
                        // 调用接口查询广场
                        SquareAppController.getInstance().setHandler(mHandler, mContext);
                        // Sends the coordinates and trimmed city to the controller; the reply is
                        // delivered as REQUEST_LBS_LOCATION_SUCCESS.
                        SquareAppController.getInstance().location(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), cityName);
                    }
                    // The coordinates are kept both in these fields, which the number-taking
                    // module uses, and in the CacheData statics, even when the city is empty.
                    // Until a fix arrives they stay as empty strings.
                    CacheData.longitude = longitude = String.valueOf(location.getLongitude());
                    CacheData.latitude = latitude = String.valueOf(location.getLatitude());
                    Log.i("Checkdu", "主页面 longitude = " + longitude + "  latitude = " + latitude);
                }
            }
        });
    }

    /**
     * Sets up the layout manager, view pool and DelegateAdapter, starts the queries, and builds
     * the sections. initAdapterList must have run before any reply reaches loadData, which writes
     * into the lists and adapters it creates.
     */
    private void initData() {

        // 设置布局管理器
        mVLayoutManager = new VirtualLayoutManager(getActivity());
        // Keeps views up to 300 px outside the visible area in the layout instead of recycling
        // them.
        mVLayoutManager.setRecycleOffset(300);
        mRecyclerView.setLayoutManager(mVLayoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0,10);
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        // 设置代理适配器
        delegateAdapter = new DelegateAdapter(mVLayoutManager, true);
        // Passing true to the DelegateAdapter tells vlayout that item types are consistent across
        // sub-adapters, so views of the same type can be reused between them.
        mRecyclerView.setAdapter(delegateAdapter);

        adapterList = new LinkedList<>();

        initNetData();

        // 刷新数据
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() { //刷新
            // A pull-to-refresh empties adapterList and queries again. The indicator is ended by
            // loadData, by the failure message, or by the no-network branch of
            // doAsyncQueryPlazaData.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                adapterList.clear();
                initNetData();//加载数据
            }
        });
        // 禁用上拉加载更多
        mSmartRefreshLayout.setEnableLoadmore(false);

        // Every scroll, including programmatic ones, recomputes the header state and the
        // highlighted tab.
        mRecyclerView.addOnScrollListener(new MyScrollListener());

        initAdapterList();
    }


    // 初始化数据
    private void initNetData() {

        // Shows the saved plaza name at once, with a fixed name as the default when none is saved.
        String plazaName = PlazaApp.getInstance().mPreferencesHelper.getString(Constants.PLAZA_NAME, "无锡苏宁广场");
        tvPlazaName.setText(plazaName);

        // Shows the marquee from the broadcast JSON saved in preferences before the network reply
        // arrives.
        loadBroadcastMessage();

        // 查询广场数据
        doAsyncQueryPlazaData();

        // 查询滚动广播数据
        doAsyncQueryBroadcastMessage();
    }

    /**
     * Chooses one of three header states from the first visible item. dis1 is the status bar
     * height, dis2 is 40dp plus the status bar height, and dis3 is that item's bottom edge.
     */
    public void MyScrolled() {
        int firstVisibleItem = mVLayoutManager.findFirstVisibleItemPosition();
        if (stickyModuleTitleList == null || stickyModuleTitleList.size() == 0 || mVLayoutManager.findViewByPosition(firstVisibleItem) == null) {
            return;
        }

        // For example, at density 3 with a 72 px status bar, dis1 = 72 and dis2 = 192.
        float dis1 = ImmersedStatusbarUtils.getStatusBarHeight(getActivity());
        float dis2 = Utils.dip2px(getActivity(), 40) + ImmersedStatusbarUtils.getStatusBarHeight(getActivity());
        float dis3 = mVLayoutManager.findViewByPosition(firstVisibleItem).getBottom();
        // The trigger item is two rows before the first category row. When that value is 0 or
        // less, the last item index is used instead; for example, a first category at position 20
        // gives a target of 18.
        int targetPosition = stickyModuleTitleList.get(0).position - 2 > 0 ? stickyModuleTitleList.get(0).position - 2 : delegateAdapter.getItemCount() - 1;
        // The state applies when the first visible item is at or past the target, except when it
        // is exactly the target with its bottom still below dis2.
        if (firstVisibleItem >= targetPosition && (firstVisibleItem != targetPosition || !(dis3 > dis2))) {
            // With the target item's bottom between dis1 and dis2, for example 150 px, both header
            // views are hidden.
            if (firstVisibleItem == targetPosition && dis3 <= dis2 && dis3 >= dis1) {
                headTitleRl.setVisibility(View.GONE);
                headTitleView.setVisibility(View.GONE);
                headTitleView.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                // Past the target, the title row is hidden and the bar view stays visible with an
                // opaque #333333 background.
                headTitleRl.setVisibility(View.GONE);
                headTitleView.setVisibility(View.VISIBLE);
                headTitleView.setBackgroundColor(Color.parseColor("#333333"));
            }
        } else {
            // Before the target, the full header is shown over a transparent background.
            headTitleRl.setVisibility(View.VISIBLE);
            headTitleView.setVisibility(View.VISIBLE);
            headTitleView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // The tab highlight is updated after the header visibility.
        ScrollTitleNew(firstVisibleItem);
    }

    /**
     * Picks the adapter position to pass to the sticky adapter's Offset with a fraction of 0.
     */
    private void ScrollTitleNew(int firstVisibleItem) {
        int visibleItemSecond = mVLayoutManager.findFirstCompletelyVisibleItemPosition();
        // -1 means no item is fully visible, so the next position is assumed. A value past the end
        // falls back to the first visible item.
        if (visibleItemSecond == -1) {
            visibleItemSecond = firstVisibleItem + 1;
        }
        if (visibleItemSecond >= delegateAdapter.getItemCount()) {
            visibleItemSecond = firstVisibleItem;
        }
        if (stickyModuleTitleList == null || stickyModuleTitleList.size() <= 0) {
            return;
        }
        // Once scrolled into the category rows, the highlight follows the first visible item while
        // its bottom stays below titleHeight. Otherwise it moves to the next row; for example, a
        // bottom edge of 100 against 162 selects the next row.
        if (firstVisibleItem >= stickyModuleTitleList.get(0).position) {
            if (mVLayoutManager.findViewByPosition(firstVisibleItem).getBottom() > titleHeight) {
                homeStickyModuleAdapter.Offset(firstVisibleItem, 0);
            } else {
                homeStickyModuleAdapter.Offset(visibleItemSecond, 0);
            }
        } else if (firstVisibleItem < stickyModuleTitleList.get(0).position) {
            // Above the first category row, the first tab's position is passed.
            homeStickyModuleAdapter.Offset(stickyModuleTitleList.get(0).position, 0);
        }
    }

    /**
     * Works like ScrollTitleNew but also computes a fractional offset between 0 and 1 that shows
     * how far the titleHeight line has moved through the current row.
     */
    private void ScrollTitle(int firstVisibleItem) {
        int visibleItemSecond = mVLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (visibleItemSecond == -1) {
            visibleItemSecond = firstVisibleItem + 1;
        }
        if (visibleItemSecond >= delegateAdapter.getItemCount()) {
            visibleItemSecond = firstVisibleItem;
        }
        if (stickyModuleTitleList == null || stickyModuleTitleList.size() <= 0) {
            return;
        }
        float offset = 0;
        int targetPosition = 0;
        if (firstVisibleItem >= stickyModuleTitleList.get(0).position) {
            int firstVisibleItemTop = mVLayoutManager.findViewByPosition(firstVisibleItem).getTop();
            int firstVisibleItemBottom = mVLayoutManager.findViewByPosition(firstVisibleItem).getBottom();
            int visibleItemSecondTop = mVLayoutManager.findViewByPosition(visibleItemSecond).getTop();
            int visibleItemSecondBottom = mVLayoutManager.findViewByPosition(visibleItemSecond).getBottom();
            // When the first item has passed the line, the fraction is measured through the next
            // item. For example, with titleHeight 162, a bottom of 100 and a next item 400 px
            // tall, the fraction is 62/400 = 0.155.
            if (firstVisibleItemBottom <= titleHeight) {
                targetPosition = visibleItemSecond;
                offset = (float) (titleHeight - firstVisibleItemBottom) / (float) (visibleItemSecondBottom - visibleItemSecondTop);
            } else {
                // Otherwise the fraction is measured through the first item. For example, with top
                // -38, bottom 362 and titleHeight 162, the fraction is 1 - 200/400 = 0.5.
                targetPosition = firstVisibleItem;
                offset = 1 - (float) (firstVisibleItemBottom - titleHeight) / (float) (firstVisibleItemBottom - firstVisibleItemTop);
            }
            // When the last item is fully visible, the offset is pinned to 1.
            if (mVLayoutManager.findLastCompletelyVisibleItemPosition() == delegateAdapter.getItemCount() - 1) {
                offset = 1;
            }
            homeStickyModuleAdapter.Offset(targetPosition, offset);
        } else if (firstVisibleItem < stickyModuleTitleList.get(0).position) {
            homeStickyModuleAdapter.Offset(stickyModuleTitleList.get(0).position, 0);
        }
    }

    /**
     * Builds the six sections in a fixed order: banner, module grid, recommendations, flash sale,
     * sticky tabs and categories. loadData's position arithmetic counts rows in this same order.
     */
    private void initAdapterList() { //此处生成 需要展示的所有view 例如图片 列表 指示器
        // An empty PlazaData supplies the initial ad and module lists, so the first two sections
        // exist before any data arrives.
        homePlazaInfo = new PlazaData();

        /************  展示轮番图 ***************/

        LinearLayoutHelper layoutHelper = new LinearLayoutHelper(0);  //列表布局
        // Every section margin is converted from dp with Utils.dip2px, so spacing scales with
        // screen density.
        layoutHelper.setMarginBottom(Utils.dip2px(getContext(), 5));
        bannerAdapter = new BannerAdapter(getActivity(), layoutHelper, BANNER_ITEM_TYPE, homePlazaInfo.getAdList());  //轮播图
        adapterList.add(bannerAdapter);

        /************  中间模块 ************/

        gridLayoutHelper = new GridLayoutHelper(5);
        // Five columns is the starting count; loadData changes the span count to fit the number of
        // modules.
        gridLayoutHelper.setMarginLeft(Utils.dip2px(getContext(), 5));
        gridLayoutHelper.setMarginRight(Utils.dip2px(getContext(), 5));
        gridLayoutHelper.setMarginBottom(Utils.dip2px(getContext(), 5));
        // Clicks on modules come back to this fragment's onItemClick with the item's position.
        homeModuleAdapter = new HomeModuleAdapter(getActivity(),gridLayoutHelper, MODULE_ITEM_TYPE, homePlazaInfo.getModule().getModules()); //模块适配器
        homeModuleAdapter.setOnItemClickListener(this);
        adapterList.add(homeModuleAdapter);

        /**************  优品推荐****************/

        superiorProductList = new ArrayList<>();
        // The one-plus-N layout is filled with at most five items by loadData.
        OnePlusNLayoutHelper onePlusNLayoutHelper = new OnePlusNLayoutHelper();  //一拖N布局
        onePlusNLayoutHelper.setMarginLeft(Utils.dip2px(getContext(), 5));
        homeSuperiorProductsAdapter = new HomeSuperiorProductsAdapter(getActivity(),onePlusNLayoutHelper, SUPERIOR_PRODUCTS_ITEM_TYPE, superiorProductList);
        adapterList.add(homeSuperiorProductsAdapter);

        /**************  限时秒杀****************/

        flashSaleList = new ArrayList<>();
        // Uses a divider height of 0 and an item count of 1.
        LinearLayoutHelper linearlayouthelper = new LinearLayoutHelper(0, 1);  //列表布局
        linearlayouthelper.setMarginLeft(Utils.dip2px(getContext(), 5));
        linearlayouthelper.setMarginRight(Utils.dip2px(getContext(), 5));
        homeFlashSaleAdapter = new HomeFlashSaleAdapter(getActivity(), linearlayouthelper, FLASH_SALE_ITEM_TYPE, flashSaleList);
        adapterList.add(homeFlashSaleAdapter); //秒杀

        /**************  黏性顶部导航栏****************/

        stickyModuleTitleList = new ArrayList<>();
        stickyLayoutHelper = new StickyLayoutHelper();  //黏性布局
        // Pins the tab strip to the top, offset by the status bar height so it sits below the bar.
        stickyLayoutHelper.setStickyStart(true);
        stickyLayoutHelper.setMarginBottom(Utils.dip2px(getContext(), 5));
        stickyLayoutHelper.setOffset(ImmersedStatusbarUtils.getStatusBarHeight(getActivity()));
        homeStickyModuleAdapter = new HomeStickyModuleAdapter(getActivity(), stickyLayoutHelper, STICKY_MODULE_ITEM_TYPE, stickyModuleTitleList);
        // A tab click scrolls so the chosen category row starts titleHeight below the top.
        homeStickyModuleAdapter.setOnClick(new CategoryTabStrip.OnCategoryItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                mVLayoutManager.scrollToPositionWithOffset(stickyModuleTitleList.get(position).position, titleHeight);
                // The 30 ms delay runs MyScrolled after the scroll request, and the highlight is
                // then forced onto the clicked tab.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MyScrolled();
                        homeStickyModuleAdapter.Offset(stickyModuleTitleList.get(position).position, 0);
                    }
                }, 30);
            }
        });
        adapterList.add(homeStickyModuleAdapter); //顶部导航


        /**************  新分类****************/

        homeCategoryContentList = new ArrayList<>();
        // Created with the list's size, which is 0 at this point.
        LinearLayoutHelper CategoryLayoutHelper = new LinearLayoutHelper(0, homeCategoryContentList.size());
        CategoryLayoutHelper.setMarginBottom(Utils.dip2px(getContext(), 5));
        homeCategoryNewAdapter = new HomeCategoryNewAdapter(getActivity(), CategoryLayoutHelper, CATEGORY_ITEM_TYPE, homeCategoryContentList, recycledViewPool);
        adapterList.add(homeCategoryNewAdapter);

        // The sections become active only once this call hands the whole list to the
        // DelegateAdapter.
        delegateAdapter.setAdapters(adapterList);
    }

    /**
     * A null argument is ignored entirely, and the refresh indicator is then left running.
     * Otherwise this call resets the dynamic sections and refills them.
     */
    private void loadData(PlazaData plazaInfo) {
        if (plazaInfo != null) {
            homePlazaInfo = plazaInfo;
            // Empties the four dynamic lists so the refill below does not append to old rows.
            clear();

            // Stores the two URLs in MainActivity's static fields.
            MainActivity.guideUrl = homePlazaInfo.getGuideUrl();
            MainActivity.huijuUrl = homePlazaInfo.getHuijuUrl();

            //加载banner
            bannerAdapter.updateData(homePlazaInfo.getAdList());

            //加载模块
            if(homePlazaInfo.getModule().getModules().size() >= 10){
                // Ten or more modules use five columns. Fewer use ceil(n/2) columns, so the
                // modules fill two rows; for example, 7 modules give 4 columns. With 0 modules the
                // span count stays unchanged.
                gridLayoutHelper.setSpanCount(5);
            }else if((int)Math.ceil(homePlazaInfo.getModule().getModules().size() / 2f) > 0){
                gridLayoutHelper.setSpanCount((int) Math.ceil(homePlazaInfo.getModule().getModules().size() / 2f));
            }
            homeModuleAdapter.updateData(homePlazaInfo.getModule().getModules());

            if (homePlazaInfo.getCategoryList() != null) {

                // The position count starts at the module count plus one; the later steps add to
                // it in section order.
                switchItem = homePlazaInfo.getModule().getModules().size() + 1;

                //加载优品推荐
                if(homePlazaInfo.getCategoryList().size() > 0 && homePlazaInfo.getCategoryList().get(0) != null && homePlazaInfo.getCategoryList().get(0).getCategories() != null){
                    // Takes at most the first five items of category 0, and adds one to the count
                    // for each item taken.
                    for(int i=0;i<5;i++){
                        if(i < homePlazaInfo.getCategoryList().get(0).getCategories().size()){
                            switchItem ++;
                            superiorProductList.add(homePlazaInfo.getCategoryList().get(0).getCategories().get(i));
                        }
                    }
                    homeSuperiorProductsAdapter.updateData(superiorProductList);
                }

                //加载秒杀
                if(homePlazaInfo.getCategoryList().size() > 1 && homePlazaInfo.getCategoryList().get(1) != null && homePlazaInfo.getCategoryList().get(1).getCategories() != null){
                    // Adds every item of category 1 to the flash-sale list and to the count.
                    flashSaleList.addAll(homePlazaInfo.getCategoryList().get(1).getCategories());
                    switchItem += homePlazaInfo.getCategoryList().get(1).getCategories().size();
                    homeFlashSaleAdapter.updateData(flashSaleList);
                }

                //加载其余分类
                if(homePlazaInfo.getCategoryList().size() > 2){
                    // Each later category gets a row and a tab, with the position pre-incremented.
                    // For example, 10 modules, 5 recommendations and 3 flash-sale items give 11,
                    // then 16, then 19, so the tabs sit at 20 and 21.
                    for(int i=2;i<homePlazaInfo.getCategoryList().size();i++){
                        homeCategoryContentList.add(homePlazaInfo.getCategoryList().get(i));
                        stickyModuleTitleList.add(new CategoryPosition(++switchItem,homePlazaInfo.getCategoryList().get(i).getName()));
                    }
                    // After the loop the count is advanced once more; in the example above it ends
                    // at 22.
                    switchItem++;
                    homeStickyModuleAdapter.updateData(stickyModuleTitleList);
                    homeCategoryNewAdapter.updateData(homeCategoryContentList);
                }
            }

            mSmartRefreshLayout.finishRefresh(true);

            // The greeting is rebuilt from the latest cached profile, so the next view creation
            // uses the current nickname.
            PersonalInfo personalInfo = CacheData.getPersonalInfo();
            welcomeContent = String.format("欢迎光临，尊敬的%s~", personalInfo == null || TextUtils.isEmpty(personalInfo.nickName) ? "顾客" : personalInfo.nickName);
        }
    }

    /**
     * Empties the dynamic section lists in place and notifies each adapter. The banner and module
     * lists are left alone because loadData replaces them through updateData.
     */
    private void clear(){

        // Reset to 0 here; when the category list is null, it stays 0 after loadData.
        switchItem = 0;

        superiorProductList.clear();
        homeSuperiorProductsAdapter.notifyDataSetChanged();

        flashSaleList.clear();
        homeFlashSaleAdapter.notifyDataSetChanged();

        stickyModuleTitleList.clear();
        homeStickyModuleAdapter.notifyDataSetChanged();

        homeCategoryContentList.clear();
        homeCategoryNewAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the views, prepares the welcome animation and tip dialog, and computes titleHeight,
     * which the scroll logic uses.
     */
    private void initViews(View view) {

        welcomeView = view.findViewById(R.id.welcome_layout);
        welcomeTv = (TextView) view.findViewById(R.id.welcome_tv);
        headTitleView = view.findViewById(R.id.head_title_view);
        headTitleRl = (RelativeLayout) view.findViewById(R.id.head_title_rl);
        // The head title view receives the status bar color setting.
        ImmersedStatusbarUtils.setStatusBarColor(getActivity(), headTitleView, true);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LLayoutSwitchPlaza = (LinearLayout) view.findViewById(R.id.lLayout_switch_plaza);
        LLayoutMsgNotice = (LinearLayout) view.findViewById(R.id.lLayout_msg_notice);
        // 广场名称、跳转到所有广场、公告
        tvPlazaName = (TextView) view.findViewById(R.id.plaza_name);
        tvPlazaName.setOnClickListener(this);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

        mScanBtn = (ImageView) view.findViewById(R.id.home_scan_btn);
        mScanBtn.setOnClickListener(this);
        // 欢迎您文本
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measures the greeting with UNSPECIFIED specs because it has not been laid out yet.
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        welcomeTv.measure(w, h);
        int height = welcomeTv.getMeasuredHeight();
        // Slides the greeting up by half its measured height over one second; a 60 px text moves
        // -30 px.
        overWelcomeAnim = new TranslateAnimation(0, 0, 0, -height / 2);
        overWelcomeAnim.setDuration(1000);
        overWelcomeAnim.setAnimationListener(mWelcomeAnimationListener);

        // The tip dialog reports its OK button to onOkBtnClick.
        tipDialog = new TipDialog(getActivity(), 1);
        tipDialog.setTitle("提示");
        tipDialog.setOkBtnClickListener(this);

        // 30dp plus the status bar height; this is the line used by the tab-highlight and
        // tab-click logic.
        titleHeight = Utils.dip2px(getActivity(), 30) + ImmersedStatusbarUtils.getStatusBarHeight(getActivity());
    }

    private Animation.AnimationListener mWelcomeAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The identity check ignores any other animation that reuses this listener.
            if (animation == overWelcomeAnim) {
                welcomeView.setVisibility(View.GONE);
                welcomeTv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Rebuilds the marquee from the broadcast JSON saved under MAIN_BROADCAST_MESSAGE. A missing
     * or empty value leaves the marquee as it is.
     */
    private void loadBroadcastMessage() {

        String json = App.getInstance().mPreferencesHelper.getString(Constants.MAIN_BROADCAST_MESSAGE, "");
        if (!TextUtils.isEmpty(json)) {
            final PlazaBroadcastMessage plazaBroadcastMsg = GsonInstrumentation.fromJson(new Gson(), json, PlazaBroadcastMessage.class);
            if (plazaBroadcastMsg != null) {
                // 滚动通知
                List<String> info = new ArrayList<>();
                // Subjects are collected in list order, so a marquee position indexes the same
                // broadcast entry.
                for (int i = 0; i < plazaBroadcastMsg.getBroadcastMsgList().size(); i++) {
                    info.add(plazaBroadcastMsg.getBroadcastMsgList().get(i).getSubject());
                }
                // A single subject is shown as fixed text and gets no click handler; two or more
                // rotate and can be clicked.
                if (info.size() == 1) {
                    marqueeView.startWithText(info.get(0), R.anim.anim_bottom_in, R.anim.anim_top_out);
                } else if (info.size() > 1) {
                    marqueeView.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);
                    marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TextView textView) {
                            // An entry with an empty H5 URL does nothing when clicked.
                            if (!TextUtils.isEmpty(plazaBroadcastMsg.getBroadcastMsgList().get(position).getH5Url())) {
                                Intent intent = new Intent();
                                // The value "myCouponList" opens the coupon bag activity; any
                                // other value is loaded as a page in the web view.
                                if ("myCouponList".equals(plazaBroadcastMsg.getBroadcastMsgList().get(position).getH5Url())) {
                                    intent.setClass(getActivity(), MyCouponBagActvity.class);
                                } else {
                                    intent.setClass(getActivity(), UnifyWebViewActivity.class);
                                    intent.putExtra("loadUrl", plazaBroadcastMsg.getBroadcastMsgList().get(position).getH5Url());
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position indexes the current homePlazaInfo module list, which is the list last given
        // to homeModuleAdapter.
        com.mivaro.plaza.entity.Module mPlazaModule = homePlazaInfo.getModule().getModules().get(position);
        Intent intent = new Intent();
        // The login flag is read from preferences on each click.
        boolean isLogin = PlazaApp.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
        // A pageType of 0 means an H5 page. Any other value is dispatched by module code, and a
        // code that matches nothing does nothing.
        if (mPlazaModule.getPageType() == 0) {
            // 积分礼品、云钻页面需要登录
            if (mPlazaModule.getPageUrl().contains(Configs.urlIntegralGifts) || mPlazaModule.getName().contains("云钻")) {
                // 登陆逻辑
                if (!isLogin) {
                    // Logged-out users are sent to login instead, for modules whose URL contains
                    // the integral-gifts address or whose name contains "云钻".
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                } else {
                    intent.setClass(getActivity(), UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", mPlazaModule.getPageUrl());
                    getActivity().startActivity(intent);
                    return;
                }
            } else {
                // 跳转普通H5页面
                intent.setClass(getActivity(), UnifyWebViewActivity.class);
                // Opens any other H5 module in the shared web view activity without checking
                // login.
                intent.putExtra("loadUrl", mPlazaModule.getPageUrl());
                getActivity().startActivity(intent);
            }
        } else {
            // Module codes are compared ignoring case.
            if (Constants.MODULE_PARK_CODE.equalsIgnoreCase(mPlazaModule.getModuleCode())) {
                // 车辆停放
                intent.setClass(getActivity(), ParkingHomeActivity.class);
                startActivity(intent);
            } else if (Constants.MODULE_WIFI_CODE.equalsIgnoreCase(mPlazaModule.getModuleCode())) {
                // 蹭WIFI
                intent.setClass(getActivity(), OneKeyWifiActivity.class);
                startActivity(intent);
            } else if ("life_pay".equalsIgnoreCase(mPlazaModule.getModuleCode())) {
                // 生活缴费
                if (!isLogin) {
                    // Life payment requires login; otherwise it launches a plugin activity from
                    // the plugin package and apk named below.
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                } else {
                    DLPluginManager mDLPluginManager = DLPluginManager.getInstance(getActivity());
                    DLIntent dlIntent = new DLIntent();
                    dlIntent.setPluginPackage("com.mivaro.epa_plugin");
                    dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dlIntent.setPluginClass("com.mivaro.epa_plugin.home_mobile_charge.HomeChargeActivity");
                    mDLPluginManager.launchPlugin(getActivity(), dlIntent, "libcom_suning_ebuy_wallet.apk");
                    return;
                }
            } else if (Constants.MODULE_CARD_CODE.equalsIgnoreCase(mPlazaModule.getModuleCode())) {
                // 我的卡包
                if (!isLogin) {
                    // Logged-out users get LoginActivity; logged-in users get the card activity
                    // with whatever cached square and profile data exist. A missing cache object
                    // just leaves its extras out.
                    intent.setClass(getActivity(), LoginActivity.class);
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
                    intent.setClass(getActivity(), MyClubCardActivity.class);
                }
                getActivity().startActivity(intent);
            } else if (Constants.TAKE_NO.equalsIgnoreCase(mPlazaModule.getModuleCode())) {
                // Passes the coordinates from the last location fix, which are empty strings if
                // none has arrived.
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.setClass(getActivity(), NumberTakeActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 查询广场数据
     */
    private void doAsyncQueryPlazaData() {
        // The current plaza code is read from preferences each time, so a switch made elsewhere is
        // picked up.
        plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        // With the network available, four requests go out for plaza data, personal info, square
        // info and launch ads.
        if (NetUtils.isNetWorkAvailable(mContext)) {
            // The handler is re-registered before each query because the controller is a singleton
            // shared by other screens.
            SquareAppController.getInstance().setHandler(mHandler, mContext);
            SquareAppController.getInstance().queryPlazaData(plazaCode);
            SquareAppController.getInstance().getPersonalInfo(plazaCode);
            SquareAppController.getInstance().getSquareInfo(plazaCode);
            SquareAppController.getInstance().queryAdList(plazaCode, "applaunch");
        } else {
            // Without a network, the refresh is ended as failed and a toast is shown.
            mSmartRefreshLayout.finishRefresh(false);
            displayToast(getString(R.string.no_net));
        }
    }

    /**
     * 查询滚动通知
     */
    private void doAsyncQueryBroadcastMessage() {
        // Without a network, this query is skipped silently.
        plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        if (NetUtils.isNetWorkAvailable(mContext)) {
            SquareAppController.getInstance().setHandler(mHandler, mContext);
            SquareAppController.getInstance().queryBroadcastMessage(plazaCode);
        }
    }

    @Override
    public void onResume() {
        // The switched flag is cleared by CallbackHandler after a successful plaza-data or
        // broadcast reply, so a reload that fails is attempted again on the next resume.
        Boolean isSwitched = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_PLAZA_SWITCHED, false);
        if (isSwitched) {
            adapterList.clear();
            initNetData();
            // Also raises two other reload flags in preferences after a plaza switch.
            App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_RELOADING_SEARCH_STORE, true);
            App.getInstance().mPreferencesHelper.setBoolean("is_reloading_huiju_plaza", true);
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plaza_name: {
                // Passes cityName, which stays null until a location fix with a city has arrived.
                Intent intent = new Intent(mContext, SelectStoreActivity.class);
                intent.putExtra("location", cityName);
                startActivity(intent);
                break;
            }
            case R.id.home_scan_btn: {
                // Records the click event before opening the scanner.
                setClickEvent("292001005");
                Intent scanIntent = new Intent(mContext, ScanActivity.class);
                startActivity(scanIntent);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the location manager's state before the fragment is torn down.
        LocationMannager.getInstance().clear();
        super.onDestroy();
        // Removes the pending update poll and every queued message on the inherited handler.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        // Stops the flash-sale adapter's timers.
        if (homeFlashSaleAdapter != null) {
            homeFlashSaleAdapter.cancelTimers();
        }

        if (tipDialog != null) {
            tipDialog = null;
        }
        if (updateDialog != null) {
            updateDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onOkBtnClick() {
        // The dialog is dismissed only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // Sends fixed app and OS type values and the installed version code and name, with the
        // other fields empty. The reply arrives as REQUEST_VERSION_CHECK_SUCCESS or
        // REQUEST_VERSION_CHECK_FAIL.
        String appid = "7";
        String packnversion = "" + ApplicationMetaData.getVersionCode(getActivity());
        String ostype = "2";
        String plugapp = "";
        String iostype = "";
        String packversion = ApplicationMetaData.getAppVersionName(getActivity());
        String rversion = "";
        String osversion = "";

        // 接口:更新应用(版本号)
        SquareAppController.getInstance().setHandler(mHandler, getActivity());
        SquareAppController.getInstance().checkVersion(appid, packnversion, ostype, plugapp, iostype, packversion, rversion, osversion);
    }

    /**
     * Polls once a second until MainActivity.isShowUpdateDialog is true, then runs the same
     * version comparison as handleMessage; the dialog additionally requires an attached activity.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.isShowUpdateDialog) {
                int oldVersionCode = App.getInstance().mAppPackageInfo.mVersionCode;
                if (mVersion != null && !TextUtils.isEmpty(mVersion.packnversion)) {
                    int newVerionCode = Integer.parseInt(mVersion.packnversion);
                    if (newVerionCode > oldVersionCode) {
                        hasNewVersion = true;
                    } else {
                        hasNewVersion = false;
                    }
                    if (2 == mVersion.switchtype) {
                        isMustUpdate = true;
                    } else {
                        isMustUpdate = false;
                    }
                    // 保存是否强制更新
                    PlazaApp.getInstance().mPreferencesHelper.setBoolean("isMustUpdate", isMustUpdate);
                    // Requires both a newer version code and an attached activity before building
                    // the dialog.
                    if (hasNewVersion && getActivity() != null) {
                        updateManager = new UpdateManager(getActivity(), isMustUpdate);
                        updateManager.displayDialog(mVersion.remark, mVersion.resourceaddrall);
                    }
                }
            } else {
                // Posts itself again each second; onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requires mLbsResult to be non-null. It saves the located plaza's id and name and
            // then reloads plaza data.
            plazaCode = mLbsResult.result.plazaId;
            App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_NAME, mLbsResult.result.plazaName);
            // 保存广场CODE 和广场Name
            App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_CODE, mLbsResult.result.plazaId);
            doAsyncQueryPlazaData();
            // The dialog is dismissed only while the activity is alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                updateDialog.dismiss();
            }
        }
    };

    // MyScrollListener
    class MyScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Every scroll event forwards to MyScrolled.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            MyScrolled();
        }
    }

    /**
     * Bean实例的回调Handler
     */
    private static class CallbackHandler extends Handler {
        /**
         * Holds the fragment weakly, so a queued message does not keep it alive; once the fragment
         * is collected, its messages are dropped.
         */
        private WeakReference<HomeNewFragment> mReference = null;

        private CallbackHandler(HomeNewFragment context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeNewFragment context = mReference.get();
            // A new Bundle is created per message, and the cases that carry one replace it with
            // msg.obj.
            if (context != null) {
                Bundle bundle = new Bundle();
                switch (msg.what) {
                    // 查询广场数据成功
                    case HttpType.REQUEST_HOME_PAGE_INFO_SUCCESS:
                        // A success reply reads the plaza data from CacheData rather than from the
                        // message, then clears the switched flag.
                        context.loadData(CacheData.getPlazaInfo());
                        App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, false);
                        break;
                    // 查询广场数据失败
                    case HttpType.REQUEST_HOME_PAGE_INFO_FAIL:
                        // The failure path runs only while the fragment is attached and has a
                        // refresh layout. It ends the refresh as failed, shows any cached plaza
                        // data, and shows a toast.
                        if (context.getActivity() != null && context.mSmartRefreshLayout != null) {
                            context.mSmartRefreshLayout.finishRefresh(false);
                            context.loadData(CacheData.getPlazaInfo()); //加载缓存中的数据
                            if (context.getActivity() != null && !context.getActivity().isFinishing()) {
                                Toast.makeText(context.getActivity(), "首页数据刷新失败,网络异常,请重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // 查询滚动广播成功
                    case HttpType.REQUEST_PLAZA_BROADCAST_MESSAGE_SUCCESS: {
                        // The marquee is rebuilt from the saved JSON; this path also clears the
                        // switched flag.
                        context.loadBroadcastMessage();
                        App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_PLAZA_SWITCHED, false);
                        break;
                    }
                    // 版本查询成功
                    case HttpType.REQUEST_VERSION_CHECK_SUCCESS: {
                        bundle = (Bundle) msg.obj;
                        // The Version is stored under the key "result", and the update poll starts
                        // one second later.
                        context.mVersion = (Version) bundle.getSerializable("result");
                        context.handler.postDelayed(context.updateRunnable, 1000);
                        break;
                    }
                    // 版本查询失败
                    case HttpType.REQUEST_VERSION_CHECK_FAIL: {
                        // A failed version check only reads the bundle.
                        bundle = (Bundle) msg.obj;
                        break;
                    }
                    // 定位查询广场结果
                    case HttpType.REQUEST_LBS_LOCATION_SUCCESS: {
                        bundle = (Bundle) msg.obj;
                        // The LBS result is extracted into a local variable only.
                        LBSResult lbsResult = (LBSResult) bundle.getSerializable("LBSResult");
                        break;
                    }
                    case MSG_HIDE_WELCOME:
                        // Starts the slide-out animation; its listener hides the greeting when the
                        // animation ends.
                        context.welcomeTv.startAnimation(context.overWelcomeAnim);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
