/*
 * Collects the app label, version code and version name into public fields when constructed.
 */
package com.mivaro.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's name and version, read once from the package manager.
 */
public class AppPackageInfo {

    public String mAppName;
    public int mVersionCode;
    public String mVersionName;

    public AppPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = context.getApplicationInfo();
        // String.valueOf keeps a null label from failing; it becomes the text "null".
        mAppName = String.valueOf(pm.getApplicationLabel(appInfo));
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            mVersionCode = info.versionCode;
            mVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, mVersionCode stays 0 and mVersionName stays null.
            LogUtil.je(this, e);
        }
    }
}
