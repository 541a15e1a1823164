/*
 * Base screen for the app's activities. onCreate runs a fixed order of steps: it hides the title
 * bar, tints the status bar, starts push tracking and builds the image cache and loader. It then
 * calls the subclass hooks onCreateActivity, initViews and setContentData in that order, so a
 * subclass sets its layout before views are looked up and fills in data last. The image loader
 * created here is driven by onResume, onPause and onDestroy. Helpers add toasts, a non-cancelable
 * dialog, click statistics, a shared top-bar style and shorthand for starting activities by class.
 */
package com.mivaro.plaza.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.image.ImageCache;
import com.mivaro.framework.image.ImageFetcher;
import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.R;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.umeng.message.PushAgent;

/**
 * Activity基类
 *
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Simple name of the runtime subclass, so log lines name the concrete screen rather than the
     * base class.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Built in initImageCacheParams and handed to the loader in initImageWorker, so it must exist
     * before the loader is created.
     */
    protected ImageCache.ImageCacheParams cacheParams;
    /**
     * Image loader shared by subclasses; it is created in onCreate, and the lifecycle methods
     * still check it for null before use.
     */
    protected ImageWorker mWorker;

    /**
     * Static, so one value is shared by all activities and is rewritten by each onCreate. A
     * nonzero value makes setTitleAndNavigation and subclasses also recolor the status bar behind
     * the top bar.
     */
    protected static int BarResult = 0;

    //自定义标题栏
    protected TopbarView mTopbarView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate(@Nullable Bundle savedInstanceState) is executed!");
        // Must run before any content view is set, which is why it comes before onCreateActivity,
        // where subclasses call setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        //设置状态栏颜色
        try {
            // setStatusBarColor exists from API 21 on, and the flag lets the window paint the bar
            // background; older devices keep the default bar, and any exception is only logged.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //将状态栏图标和文字变为深色
        BarResult = ImmersedStatusbarUtils.StatusBarLightMode(this);

        PushAgent.getInstance(this).onAppStart();

        // Cache parameters come first because initImageWorker passes cacheParams to the new
        // loader.
        initImageCacheParams();
        initImageWorker();
        // The layout hook runs before initViews so findViewById can find views, and setContentData
        // runs last, once all views are bound.
        onCreateActivity(savedInstanceState);
        initViews();
        setContentData();
    }

    /**
     * 子调用onCreateActivity时需要在super.onCreateActivity(savedInstanceState)之后设置布局
     *
     * @param savedInstanceState
     */
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        ;
    }

    /**
     * 初始化布局
     */
    protected void initViews() {
        // Stays null when the subclass layout has no view with this id; setTitleAndNavigation then
        // does nothing.
        mTopbarView = (TopbarView) findViewById(R.id.activity_setting_topbar);
    }

    /**
     * 设置activity所需要的内容区域数据
     */
    protected void setContentData(){

    }

    /**
     * 创建并分配一个内存管理模型，一个硬盘模型给缓存数据在内存以及硬盘作用
     */
    private void initImageCacheParams() {
        cacheParams = new ImageCache.ImageCacheParams(this);
        // 设置应用可用内存
        cacheParams.setMemCacheSizePercent(0.8f);
    }

    /**
     * 初始化图片加载对象
     */
    private void initImageWorker() {
        mWorker = new ImageFetcher(this, 120);
        mWorker.addImageCache(this, cacheParams);
    }

    /**
     * 系统Toast提示信息
     *
     * @param contentId 提示信息srring或id
     */
    public void displayToast(CharSequence contentId) {
        // Null or empty text is skipped, as is a finishing activity; the application context keeps
        // the toast from holding on to this activity.
        if (!TextUtils.isEmpty(contentId) && !isFinishing()) {
            Toast.makeText(App.getInstance().getApplicationContext(), contentId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 系统Toast提示信息
     *
     * @param contentId 提示信息srring或id
     */
    public void displayToast(@StringRes int contentId) {
        // Only the finishing check applies here; the resource id is passed to Toast unchanged.
        if (!isFinishing()) {
            Toast.makeText(App.getInstance().getApplicationContext(), contentId, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 使用AlertDialog来显示信息
     *
     * @param context  上下文
     * @param msgTitle 信息标题
     * @param msgInfo  信息内容
     * @param leftMsg  左侧信息
     * @param rightMsg 右侧信息
     */
    public void displayDialog(Context context, String msgTitle,
                              String msgInfo, String leftMsg, String rightMsg,
                              DialogInterface.OnClickListener negativeButton,
                              DialogInterface.OnClickListener positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(msgTitle);
        builder.setMessage(msgInfo);
        builder.setNegativeButton(leftMsg, negativeButton);
        builder.setPositiveButton(rightMsg, positiveButton);
        // Not cancelable, so only the two buttons dismiss it. The dialog is built even while
        // finishing but is shown only while the activity is alive.
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        if (mWorker != null) {
            // Set back to false on resume, after onPause set it to true.
            mWorker.setExitTasksEarly(false);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWorker != null) {
            // On pause the pause flag is cleared first, then early exit is set, then the cache is
            // flushed; onResume undoes the early exit.
            mWorker.setPauseWork(false);
            mWorker.setExitTasksEarly(true);
            mWorker.flushCache();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWorker != null) {
            // The cache is closed after the last onPause flush and before super.onDestroy.
            mWorker.closeCache();
        }
        super.onDestroy();
    }

    /**
     * 设置界面统计标题
     * @param mTitle
     */
    public void setStatisticsTitle(String mTitle) {
    }

    /**
     * 按钮点击事件统计
     * @param clickno
     */
    public void setClickEvent(String clickno) {
        // The filtered plaza id is appended to the click number with no separator, so "b1" with
        // plaza id "p7" is sent as "b1p7".
        CloudytraceStatisticsProcessor.setCustomData("click", "clickno", clickno + CommUtil.getFilterdPlazaId());
    }

    /**
     * 统一设置标题和是否显示返回按钮
     *
     * @param resId
     */
    protected void setTitleAndNavigation(@StringRes int resId) {
        // Zero is treated as no title and leaves the bar untouched.
        if (resId != 0) {
            setTitleAndNavigation(getString(resId));
        }
    }

    /**
     * 统一设置标题和是否显示返回按钮
     *
     * @param title
     */
    protected void setTitleAndNavigation(String title) {
        // Requires mTopbarView to have been bound by initViews and a non-empty title; otherwise
        // nothing changes. Only a click on the left layout reacts, and it goes back.
        if (mTopbarView != null && !TextUtils.isEmpty(title)) {
            mTopbarView.setViewByData(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.top_bar_left_layout:
                            onBackPressed();
                            break;
                    }
                }
            });

            mTopbarView.setUpDownImgGone();
            mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);

            mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
            mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));

            // The status bar is recolored only when the light-mode call in onCreate returned
            // nonzero.
            if (BarResult != 0) {
                ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
            }
        }
    }

    protected void startActivity(Class<?> c) {
        startActivity(new Intent(this, c));
    }

    protected void startActivity(Class<?> c, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, c);
        // A null bundle starts the activity without extras; the result variant below does the
        // same.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> c, int requestCode) {
        startActivityForResult(new Intent(this, c), requestCode);
    }

    protected void startActivityForResult(Class<?> c, int requestCode,  @Nullable Bundle bundle) {
        Intent intent = new Intent(this, c);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
