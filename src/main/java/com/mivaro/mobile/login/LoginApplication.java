/*
 * Holds process-wide settings for a login module in one eagerly created singleton: header and
 * button styling values, the login type, a web view class name, an auth Handler, a database
 * helper, and a map of services looked up by string keys. The Application context sits in a
 * separate static field that callers set on their own. Supplying the database helper registers a
 * watcher that creates both login history tables. The service getters need setServiceMap to have
 * been called first.
 */
package com.mivaro.mobile.login;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBWatcher;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.sql.SQLException;
import java.util.Map;

public class LoginApplication {
    /**
     * Built during class initialization, so getInstance never returns null and every caller shares
     * this one object.
     */
    private static LoginApplication instance = new LoginApplication();
    /**
     * Static and separate from the instance; it stays null until setApplicationContext is called.
     */
    private static Application mContext;
    private Map<String, SuningService> serviceMap;
    private String webViewClass;
    public Handler wxAuthHandler;
    private SuningDBHelper databaseHelper;

    public void setLoginType(int loginType) {
        this.logingType = loginType;
    }

    public int getLoginType() {
        return logingType;
    }

    public static final int EBUY = 1;
    public static final int REDBABY = 2;
    public static final int STORE = 3;
    public static final int FOOTBALL = 4;
    public static final int OVERSEABUY = 5;

    /**
     * Table creation errors are logged here and never passed on, so a failed create leaves the
     * helper usable but without these tables.
     */
    private SuningDBWatcher mDBWatcher = new SuningDBWatcher() {

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
                TableUtils.createTableIfNotExists(connectionSource,LoginPhoneHistory.class);
            } catch (SQLException e) {
                SuningLog.e(this, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                              int newVersion) {
            // Upgrade only reruns the create step, and createTableIfNotExists skips tables that
            // exist, so upgrading adds missing tables but leaves existing ones unchanged.
            onCreate(database, connectionSource);
        }
    };

    /**
     * Starts as EBUY (1); the setter accepts any int, not just the five constants above.
     */
    int logingType = EBUY;
    /**
     * These resource ids and style values stay 0 until their setters are called.
     */
    int backResId = 0;
    int titleResId = 0;
    int btnStyle = 0;
    /**
     * Empty until setTitleTextColor is called; the getter returns it as given.
     */
    String titleColor = "";

    public void setTitleTextColor(String titleTextColor) {
        this.titleColor = titleTextColor;
    }

    public void setHeaderBackActionImageResource(int headerBackImageResource) {
        backResId = headerBackImageResource;
    }

    public void setHeaderBackgroundResource(int headerBackgroundResource) {
        titleResId = headerBackgroundResource;
    }

    public void setLogonButtonStyle(int logonButtonStyle) {
        btnStyle = logonButtonStyle;
    }


    public String getTitleTextColor() {
        return titleColor;
    }

    public int getHeaderBackActionImageResource() {
        return backResId;
    }

    public int getHeaderBackgroundResource() {
        return titleResId;
    }

    public int getLogonButtonStyle() {
        return btnStyle;
    }


    private LoginApplication() {
    }

    /**
     * A null helper throws NullPointerException on the next line, after the field is already
     * assigned.
     */
    public void setSuningDBHelper(SuningDBHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        this.databaseHelper.addDatabaseListener(mDBWatcher);
    }

    public static final LoginApplication getInstance() {
        return instance;
    }

    public static Application getAppInstance() {
        return mContext;
    }

    public static void setApplicationContext(Application context) {
        mContext = context;
    }

    public void setServiceMap(Map<String, SuningService> serviceMap) {
        this.serviceMap = serviceMap;
    }

    /**
     * Throws NullPointerException if setServiceMap was never called, and returns null for a key
     * the map lacks.
     */
    public SuningService getService(String serviceName) {
        return serviceMap.get(serviceName);
    }

    /**
     * The cast throws ClassCastException if the map holds a different service type under this key.
     */
    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    public UserService getUserService() {
        return (UserService) getService("user");
    }

    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    public SuningDBHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setWebViewClass(String webViewClass) {
        this.webViewClass = webViewClass;
    }

    public String getWebViewClass() {
        return webViewClass;
    }

    /**
     * The field is public, so it can also be written directly without this setter.
     */
    public Handler getAuthHandler() {
        return wxAuthHandler;
    }

    public void setAuthHandler(Handler authHandler) {
        this.wxAuthHandler = authHandler;
    }
}
