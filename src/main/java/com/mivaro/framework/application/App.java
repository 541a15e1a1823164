/*
 * Installs MultiDex, then in onCreate publishes the application as a static singleton and builds
 * the shared helpers. These are the package info, preferences keyed by the app name, the local
 * image cache, the Configs network singleton and the screen size kept in static fields. Other code
 * reaches them through getInstance(), which returns null until onCreate has run.
 */
package com.mivaro.framework.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mivaro.framework.config.Configs;
import com.mivaro.framework.dao.PreferencesHelper;
import com.mivaro.framework.image.LocalCache;
import com.mivaro.framework.utils.AppPackageInfo;

public class App extends MultiDexApplication {

    /**
     * Null until onCreate assigns it.
     */
    private static App mApp;

    public static int mWidth;
    public static int mHeight;

    public PreferencesHelper mPreferencesHelper;
    public AppPackageInfo mAppPackageInfo;
    public Configs mConfigs;
    private String mHost = ".mall.example";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the Configs static initializer calls App.getInstance(), and
        // Configs.getInstance() runs below.
        mApp = this;

        mAppPackageInfo = new AppPackageInfo(this);
        // Reads mAppName from mAppPackageInfo, so it must follow the line above.
        mPreferencesHelper = new PreferencesHelper(this, mAppPackageInfo.mAppName);

        LocalCache.init(this);
        mConfigs = Configs.getInstance();
        initDisplay();
    }

    private void initDisplay() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        // 状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Full pixel size of the default display as DisplayMetrics reports it.
        mWidth = metric.widthPixels;
        mHeight = metric.heightPixels;
    }

    public static App getInstance() {
        return mApp;
    }

    /**
     * 设置域名
     */
    public void setHost(String host) {
        mHost = host;
    }

    /**
     * 获取域名
     */
    public String getHost() {
        return mHost;
    }
}
