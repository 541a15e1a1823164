/*
 * Gathers, once in the constructor, the app's version name, its channel id and the device's
 * ANDROID_ID into public fields that start as "". The channel id and device id fall back to ""
 * when their lookups give null. Screen width and height are read afresh on each call from the
 * given context's display metrics.
 */
package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.utils.chanelUtil.ChannelUtils;

/**
 * Facts about the installed app and the device (service "device_info"): the version name, the
 * channel (config_channel.txt of the APK's META-INF, else of the assets) and the device id.
 */
public class DeviceInfoService implements SuningService {

    public String versionName = "";
    public String channelID = "";
    public String deviceId = "";

    public DeviceInfoService(Context context) {
        try {
            // On NameNotFoundException the error is logged and versionName keeps "".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(this, e);
        }
        String channelJson = ChannelUtils.getMetaChannelJson(context);
        // The META-INF lookup comes first; the assets lookup is used only when it gives null or an
        // empty string.
        if (TextUtils.isEmpty(channelJson)) {
            channelJson = ChannelUtils.getChannelJson(context);
        }
        String channel = ChannelUtils.getChannelID(channelJson);
        channelID = channel == null ? "" : channel;
        // ANDROID_ID may be absent, so null is stored as "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId == null ? "" : androidId;
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // In pixels for the context's current configuration, so the value follows the current
        // orientation.
        return dm.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
