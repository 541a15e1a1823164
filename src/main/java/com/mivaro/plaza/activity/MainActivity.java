/*
 * Hosts the app's four-tab main screen and, on top of it, an optional full-screen launch ad with a
 * countdown. initViews reads the ad flag and ad data from the launching intent, or from the local
 * cache when offline, and builds the tab bar. setContentData then shows the home fragment, starts
 * the countdown built by initTimer, registers a receiver for the device-token broadcast and
 * uploads the push token. Tab clicks pair setCurrentTabViews with switchFragment, which hides
 * every existing fragment in the same transaction before showing or adding the chosen one. The
 * static isShowUpdateDialog flag is false while the ad covers the screen and true once it is
 * hidden.
 */
package com.mivaro.plaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbemex.location.LocationApp;
import com.mivaro.framework.application.App;
import com.mivaro.framework.image.ImageFetcher;
import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.image.LocalCache;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.odin.Odin;
import com.mivaro.plaza.R;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.LaunchADBean;
import com.mivaro.plaza.response.QueryADResult;
import com.mivaro.plaza.view.HTML5WebView;
import com.mivaro.plaza.view.slidetab.PageTabWithTipView;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tab文字
     */
    private static final String[] TITLES = {"首页", "找店铺", "惠聚", "我的"};
    /**
     * tab图标
     */
    private static final int[] TITLE_ICONS = {
            R.drawable.tab_home_nor,
            R.drawable.tab_search_store_nor,
            R.drawable.tab_suning_plaza_nor,
            R.drawable.tab_my_nor};
    /**
     * tab已选(高亮)图标
     */
    private static final int[] TITLE_FOCUS_ICONS = {
            R.drawable.tab_home_pre,
            R.drawable.tab_search_store_pre,
            R.drawable.tab_suning_plaza_pre,
            R.drawable.tab_my_pre};
    /**
     * 默认楼层
     */
    private static final String DEFAULT_FLOOR = "F1";
    /**
     * Tab views are kept in the fixed order home, store, plaza, mine, so list index i lines up
     * with TITLES[i] and both icon arrays; setCurrentTabViews depends on this order.
     */
    private final List<PageTabWithTipView> mTabViewList = new ArrayList<>();
    /**
     * Fragments are created lazily by switchFragment and stay null until their tab is first
     * chosen; hideAllFragments and onBackPressed skip the null ones.
     */
    private HomeNewFragment mHomeFragment;
    private DiscountAllFragment mDiscountAllFragment;
    /**
     * Only the chosen one of the two store-tab fragments is rebuilt on a store-tab click; the
     * other, if it exists, stays added but hidden.
     */
    private SearchStoreFragment mStoreFragment;
    private FindShopFragment mFindShopFragment;
    private MineFragment mMineFragment;
    /**
     * 开屏广告LayoutView
     **/
    private RelativeLayout openScreenAdLayout;
    /**
     * 开屏广告TextView
     **/
    private TextView adTextView;
    /**
     * 开屏广告ImageView
     **/
    private ImageView mImageView;
    /**
     * 倒数秒数
     **/
    private CountDownTimer timer;
    /**
     * 动画效果
     **/
    private TranslateAnimation trAnimation;
    /**
     * 是否显示开屏广告
     **/
    private boolean isNeedAd = false;
    /**
     * 开屏广告详情
     **/
    private LaunchADBean launchADBean;
    /**
     * 二次确认退出所需参数
     **/
    private long exitTime = 0;
    /**
     * 开屏广告查询结果
     **/
    private QueryADResult adResult;
    /**
     * 更新弹框管理  true 弹框
     **/
    public static boolean isShowUpdateDialog = false;
    /**
     * 开屏广告url
     */
    private String adlink;
    private static final String TAG = MainActivity.class.getSimpleName();

    public static String guideUrl = "";

    public static String huijuUrl = "";

    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Created in setContentData before the first upload, because the controller is handed this
     * handler to report the upload result.
     */
    private MyHandler mHandler;
    /**
     * 自定义广播BraodcastReceiver
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the token-upload action is handled, and it uses the same action string as the
            // filter registered in setContentData.
            if(TextUtils.equals("com.mivaro.plaza.ACTION.UPLOAD_DEVICE_TOKEN", intent.getAction())) {
                LogUtil.e(TAG, "---------收到广播---------" );
                uploadDeviceToken();
            }
        }
    }
    /**
     * 上传device token
     */
    private void uploadDeviceToken() {
        // Uploads only when the application has push registration recorded and a network is
        // available; otherwise it returns without a request, and the broadcast receiver calls this
        // method again when the upload action arrives.
        if (((PlazaApp) getApplication()).isRegisterPush() && NetUtils.isNetWorkAvailable(this)) {
            LogUtil.e(TAG, "---------上传device token---------" );
            // 上传device token
            SquareAppController.getInstance().setHandler(mHandler, this);
            // 手机号
            String mobile = CacheData.getPersonalInfo().mobileNum;
            // 广场ID
            String mPlazaId = App.getInstance().mPreferencesHelper.getString(
                    Constants.PLAZA_CODE, "E002");
            // device token
            String deviceToken = PushAgent.getInstance(this).getRegistrationId();
            LogUtil.e(TAG, "deviceToken=" + deviceToken);
            // An empty registration id leaves nothing to send, so the upload is skipped.
            if (android.text.TextUtils.isEmpty(deviceToken)) {
                return;
            }
            SquareAppController.getInstance().uploadDeviceToken(mobile,
                    mPlazaId,
                    deviceToken);
        }
    }
    /**
     * 静态Handler内部类
     */
    static final class MyHandler extends Handler {

        /**
         * Weak reference so pending messages do not keep a destroyed activity alive; a message
         * that arrives after the activity is collected is dropped.
         */
        private final WeakReference<MainActivity> mReference;

        MyHandler(MainActivity activity) {
            mReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MainActivity activity = mReference.get();
            if (activity != null) {

                // Both outcomes are only logged; nothing in the UI changes on success or on
                // failure.
                switch (msg.what) {
                    case HttpType.UPLOAD_DEVICE_TOKEN_SUCCESS:
                        // 成功
                        LogUtil.e(TAG, "device token 上传成功！");
                        break;
                    case HttpType.UPLOAD_DEVICE_TOKEN_FAIL:
                        // 失败
                        LogUtil.e(TAG, "device token 上传失败！");
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Ad flag, ad bean and ad query result come from the launching intent; a missing extra
        // gives false or null.
        isNeedAd = getIntent().getBooleanExtra("isNeedAd", false);
        launchADBean = (LaunchADBean) getIntent().getSerializableExtra(
                "launchADBean");
        adResult = (QueryADResult) getIntent().getSerializableExtra("adResult");

        // 开屏广告页面相关控件
        openScreenAdLayout = (RelativeLayout) findViewById(R.id.open_screen_ad_layout);
        openScreenAdLayout.setOnClickListener(this);
        findViewById(R.id.jump_layout).setOnClickListener(this);
        adTextView = (TextView) findViewById(R.id.open_screen_ad_text);
        mImageView = (ImageView) findViewById(R.id.open_screen_ad_pic);
        // When offline, getCacheData may turn isNeedAd on and replace launchADBean from the cache,
        // so it has to run before the isNeedAd check below.
        if (!NetUtils.isNetWorkAvailable(this)) {
            //  获取缓存的开屏广告数据
            getCacheData();
        }
        if (isNeedAd) {
            openScreenAdLayout.setVisibility(View.VISIBLE);
            // The click link starts as the first ad's link and the countdown may later replace it
            // with the second ad's link; launchADBean must be non-null whenever isNeedAd is true.
            adlink = launchADBean.link;
            // 加载开屏广告图片
            downLoadAdPic("ad0");
            // The update-dialog flag stays false while the ad is shown; every path that hides the
            // ad sets it back to true.
            isShowUpdateDialog = false;
        } else {
            openScreenAdLayout.setVisibility(View.GONE);
            isShowUpdateDialog = true;
        }

        findViewById(R.id.layout_home_tab).setOnClickListener(this);
        findViewById(R.id.layout_store_tab).setOnClickListener(this);
        findViewById(R.id.layout_plaza_tab).setOnClickListener(this);
        findViewById(R.id.layout_mine_tab).setOnClickListener(this);
        // Added in the same order as TITLES, so indexes 0 to 3 map to the home, store, plaza and
        // mine tabs.
        mTabViewList.add((PageTabWithTipView) findViewById(R.id.frame_home_tipview));
        mTabViewList.add((PageTabWithTipView) findViewById(R.id.frame_wander_tipview));
        mTabViewList.add((PageTabWithTipView) findViewById(R.id.frame_message_tipview));
        mTabViewList.add((PageTabWithTipView) findViewById(R.id.frame_mine_tipview));
        //Tabbar初始状态
        setCurrentTabViews(0);
    }

    @Override
    protected void setContentData() {
        super.setContentData();

        // The home tab is shown at start whether or not the ad covers it, so the content is ready
        // underneath the ad.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //设置默认显示Fragment
        switchFragment(transaction, R.id.layout_home_tab);
        // initTimer creates both the countdown and the slide-out animation, so it has to run
        // before timer.start() and before onFinish or the skip button can use trAnimation.
        initTimer();
        setStatisticsTitle("主页");
        // 开启Timer计时
        timer.start();

        // 注册广播接收者
        mHandler = new MyHandler(this);
        // The receiver is registered before the first upload attempt so later broadcasts trigger a
        // retry; onDestroy unregisters it.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.mivaro.plaza.ACTION.UPLOAD_DEVICE_TOKEN");
        registerReceiver(mBroadcastReceiver, filter);
        // 上传device token
        uploadDeviceToken();
        // 通知推送SDK应用已启动
        PushAgent.getInstance(this).onAppStart();

    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction FragmentTransaction
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Each fragment is hidden only if it exists; hiding inside the caller's transaction means
        // the hide and the following show or add are committed together.
        if (null != mHomeFragment) {
            transaction.hide(mHomeFragment);
        }
        if (null != mFindShopFragment) {
            transaction.hide(mFindShopFragment);
        }
        if (null != mStoreFragment) {
            transaction.hide(mStoreFragment);
        }
        if (null != mDiscountAllFragment) {
            transaction.hide(mDiscountAllFragment);
        }
        if (null != mMineFragment) {
            transaction.hide(mMineFragment);
        }
    }

    /**
     * 设置当前被选中的Tab样式
     *
     * @param position position
     */
    private void setCurrentTabViews(int position) {
        // For example, position 2 gives index 2 the focus colour, its focus icon and the focus
        // background, while indexes 0, 1 and 3 get the grey colour, normal icons and a transparent
        // background; all use text size 12.
        for (int i = 0; i < mTabViewList.size(); i++) {
            if (i == position) {
                mTabViewList.get(i).set(TITLES[i], 12, R.color.tabbar_text_focus,
                        TITLE_FOCUS_ICONS[i], this, R.drawable.tab_bg_focus);
            } else {
                mTabViewList.get(i).set(TITLES[i], 12, R.color.color_99, TITLE_ICONS[i], this,
                        R.color.transparent);
            }
        }
    }

    /**
     * 切换到首页
     */
    public void switchHomePager() {
        // Only swaps the visible fragment; the tab bar highlight is left as it was because
        // setCurrentTabViews is not called here.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switchFragment(transaction, R.id.layout_home_tab);
    }

    /**
     * 处理通过intent传入的跳转
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent carries another Intent under the "intent" key, that one is started and
        // this activity finishes; otherwise the new intent has no effect here.
        if (intent.getExtras() != null) {
            Intent mIntent = (Intent) intent.getExtras().getParcelable("intent");
            if(mIntent != null ){
                startActivity(mIntent);
                finish();
            }
        }
    }

    /**
     * 监听返回按键
     */
    @Override
    public void onBackPressed() {
        HTML5WebView mWebView;
        // A visible store or discount fragment gets the back press first: its web view goes back
        // one page when it has history and the fragment reports its back control as visible.
        if (null != mStoreFragment && !mStoreFragment.isHidden()) {
            mWebView = mStoreFragment.getWebView();
            final boolean isBackVisible = mStoreFragment.isBackVisible();
            if (null != mWebView && mWebView.canGoBack() && isBackVisible) {
                mWebView.goBack();
                return;
            }
        }
        if (null != mDiscountAllFragment && !mDiscountAllFragment.isHidden()) {
            mWebView = mDiscountAllFragment.getWebView();
            final boolean isBackVisible = mDiscountAllFragment.isBackVisible();
            if (null != mWebView && mWebView.canGoBack() && isBackVisible) {
                mWebView.goBack();
                return;
            }
        }

        // Exit needs two presses: exitTime starts at 0, so the first press always shows the toast
        // and records the time. For example, presses at t and t+1500 ms exit, while presses at t
        // and t+2500 ms show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {

            finish();
            // A NullPointerException from the location singleton is printed and swallowed so that
            // exiting still completes.
            try {
                if (LocationApp.getInstance().isStartLocate()) {
                    LocationApp.getInstance().stop();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so its callbacks stop touching the ad views after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        Odin.clearOdin(this);
        // 注销广播
        if(mBroadcastReceiver != null) {
            // Unregisters the receiver registered in setContentData and clears the field so it is
            // not unregistered a second time.
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 从本地缓存加载开屏广告图片
     *
     * @param adSign 广告（开屏广告标示有ad0,ad1）
     */
    private void downLoadAdPic(String adSign) {

        // The cache key is the stored plaza code plus the ad sign, for example the code followed
        // by "ad0" for the first ad and by "ad1" for the second.
        String cityId = App.getInstance().mPreferencesHelper.getString(
                Constants.PLAZA_CODE, "E002");

        String imagePath = LocalCache.ImageCache.getADImagePathFromCache(cityId + adSign);
        // Loads only when the cache reports a path for that key; otherwise nothing is shown and
        // the miss is only logged.
        if (imagePath != null) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //ImageFetcher是ImageWorker的子类
            ImageWorker mImageFetcher = new ImageFetcher(this, 360);
            mImageFetcher.addImageCache(this, cacheParams);
            /**
             * loadImage获取并显示图片，前面的参数是本地图片的绝对路径，mImageView展示图片的容器，false
             * 因为是本地路径，就默认不需要处理路径了
             **/
            mImageFetcher.loadImage(LocalCache.ImageCache.AD_IMAGE_CACHE_PATH + "/" + cityId + adSign,
                    mImageView, false);
        } else {
            Log.i("CheckBitmap", "mBitmap为空");
        }
    }


    @Override
    public void onClick(View v) {
        // One transaction per click; switchFragment commits it in the tab cases, while the ad and
        // skip cases leave it unused.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (v.getId()) {
            case R.id.layout_home_tab:
                setCurrentTabViews(0);
                switchFragment(transaction, R.id.layout_home_tab);

                // Each tab click records a click-statistics event with its own fixed code.
                setClickEvent("291001001");
                break;

            case R.id.layout_store_tab:
                setCurrentTabViews(1);
                switchFragment(transaction, R.id.layout_store_tab);

                setClickEvent("291001004");
                break;

            case R.id.layout_plaza_tab:
                setCurrentTabViews(2);
                switchFragment(transaction, R.id.layout_plaza_tab);

                setClickEvent("291001003");
                break;

            case R.id.layout_mine_tab:
                setCurrentTabViews(3);
                switchFragment(transaction, R.id.layout_mine_tab);

                setClickEvent("291001002");
                break;

            case R.id.open_screen_ad_layout:

                // The ad opens only when the query result has at least one item, a link is set and
                // the ad layout is still visible; it then stops the countdown, hides the ad and
                // opens the link in UnifyWebViewActivity.
                if (adResult != null && adResult.result != null && adResult.result.size() > 0
                        && !TextUtils.isEmpty(adlink)) {
                    if (openScreenAdLayout.getVisibility() == View.VISIBLE) {
                        timer.cancel();
                        openScreenAdLayout.setVisibility(View.GONE);
                        isShowUpdateDialog = true;

                        Intent intent = new Intent();
                        intent.putExtra("loadUrl", adlink);
                        intent.setClass(this, UnifyWebViewActivity.class);
                        startActivity(intent);
                    }
                }

                break;

            case R.id.jump_layout:
                // 点击跳过按钮进入应用程序主界面
                timer.cancel();
                // Skip cancels the countdown first so onFinish does not hide the ad a second time,
                // then hides the ad at once and plays the slide-out animation.
                openScreenAdLayout.setVisibility(View.GONE);
                openScreenAdLayout.setAnimation(trAnimation);
                trAnimation.start();
                isShowUpdateDialog = true;
                break;


            default:
                break;

        }
    }

    /**
     * Fragment显示切换
     *
     * @param transaction FragmentTransaction
     * @param viewId      ViewId
     */
    private void switchFragment(FragmentTransaction transaction, int viewId) {
        if (transaction != null) {
            hideAllFragments(transaction);

            // Home, plaza and mine fragments are created once and afterwards only shown, while the
            // store tab drops and recreates its fragment on every selection.
            switch (viewId) {
                case R.id.layout_home_tab:
                    if (mHomeFragment == null) {
                        mHomeFragment = new HomeNewFragment();
                        transaction.add(R.id.content_container, mHomeFragment,
                                HomeNewFragment.class.getSimpleName());
                    } else {
                        transaction.show(mHomeFragment);
                    }
                    // commitAllowingStateLoss lets the switch commit even after the activity's
                    // state has been saved, at the cost that this change may be lost on restore.
                    transaction.commitAllowingStateLoss();
                    break;

                case R.id.layout_store_tab: {
                    // A non-empty stored building id together with show type "1" picks
                    // FindShopFragment at the default floor; anything else, including a missing id
                    // or the default "0", picks SearchStoreFragment.
                    String buildingId = App.getInstance().mPreferencesHelper.getString("plazaBuildingId", null);
                    String showType = App.getInstance().mPreferencesHelper.getString("plazaShowType", "0");
                    if (!TextUtils.isEmpty(buildingId) && TextUtils.equals("1", showType)) {
                        if (mFindShopFragment != null){
                            // The previous instance is removed in this transaction and the field
                            // is cleared so that the new fragment starts fresh.
                            transaction.remove(mFindShopFragment);
                            mFindShopFragment.onDetach();
                            mFindShopFragment = null;
                        }
                        mFindShopFragment = FindShopFragment.newInstance(buildingId, DEFAULT_FLOOR);
                        transaction.add(R.id.content_container, mFindShopFragment,
                                FindShopFragment.class
                                        .getSimpleName());
                    } else {
                        if (mStoreFragment != null) {
                            transaction.remove(mStoreFragment);
                            mStoreFragment.onDetach();
                            mStoreFragment = null;
                        }
                        mStoreFragment = SearchStoreFragment.newInstance(false);
                        transaction.add(R.id.content_container, mStoreFragment,
                                SearchStoreFragment.class
                                        .getSimpleName());
                    }

                    transaction.commitAllowingStateLoss();
                    break;
                }

                case R.id.layout_plaza_tab:

                    if (mDiscountAllFragment == null) {
                        mDiscountAllFragment = new DiscountAllFragment();
                        transaction.add(R.id.content_container, mDiscountAllFragment,
                                DiscountAllFragment.class.getSimpleName());
                    } else {
                        transaction.show(mDiscountAllFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    break;

                case R.id.layout_mine_tab:
                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                        transaction.add(R.id.content_container, mMineFragment,
                                MineFragment.class.getSimpleName());
                    } else {
                        transaction.show(mMineFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化Timer数据
     */
    private void initTimer() {
        // 初始化Timer数据
        int adResultSize = 1;
        // The duration is one second plus two per ad: 2 ads give 1 + 4 = 5 s, a null result gives
        // 1 + 2 = 3 s, and an empty list gives 1 s.
        if (adResult != null && adResult.result != null) {
            adResultSize += adResult.result.size() * 2;
        } else {
            adResultSize += 2;
        }
        timer = new CountDownTimer(adResultSize * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left using integer division, so 4700 ms displays "4s".
                adTextView.setText(String.format("%1$ss", millisUntilFinished / 1000));
                adTextView.setTextColor(Color.parseColor("#ffffff"));

                // 开始加载第二张广告图片
                if (adResult != null && adResult.result != null
                        && adResult.result.size() > 1) {

                    // With two or more ads, every tick with 2 or fewer whole seconds left loads
                    // the second cached image and switches the click link to the second result's
                    // link, so a click in the last seconds opens the second ad.
                    long time = millisUntilFinished / 1000;
                    if (time <= 2) {

                        downLoadAdPic("ad1");
                        adlink = adResult.result.get(1).link;

                    }

                }

            }

            @Override
            public void onFinish() {

                // When time runs out the ad slides out and is hidden, and the update-dialog flag
                // turns true.
                openScreenAdLayout.setAnimation(trAnimation);
                trAnimation.start();
                openScreenAdLayout.setVisibility(View.GONE);
                isShowUpdateDialog = true;

            }
        };
        // Loaded here so that trAnimation exists for both onFinish and the skip button.
        trAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_left);

    }

    /**
     * 获取缓存的开屏广告数据
     */
    private void getCacheData() {
        String plazaCode = App.getInstance().mPreferencesHelper.getString(
                Constants.PLAZA_CODE, "E002");
        // Only the first ad's cached image is checked; if it exists the ad is enabled and its bean
        // is read from cached data under the same key.
        Bitmap mBitmap = LocalCache.ImageCache.getADImageFromCache(plazaCode + "ad0");

        if (mBitmap != null) {
            isNeedAd = true;
            launchADBean = CacheData.getAdInfo(plazaCode + "ad0");
        }
    }

}
