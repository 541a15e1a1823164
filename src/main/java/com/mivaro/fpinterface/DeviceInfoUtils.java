/*
 * Independent static readers of device and app facts for the device fingerprint: signing digest,
 * radio, telephony and network ids, root files, screen, memory, storage, processes, sensors and an
 * install id. Several catch failures and return "". The version readers throw
 * NameNotFoundException to the caller, and the screen, memory, storage, process and sensor readers
 * catch nothing.
 */
package com.mivaro.fpinterface;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息采集。A fact the device keeps from the app (no permission, no hardware) is "".
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** MD5 of the app's first signing certificate, lowercase hex. */
    public static String getSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // MD5 gives 16 bytes, and "%02x" writes each as two digits keeping leading zeros, so
            // the result is 32 characters; any exception, such as an unknown package, yields "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    public static String getRadioInfo() {
        return Build.RADIO;
    }

    public static String getBluetoothInfo(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Without Bluetooth hardware the adapter is null, and a SecurityException from
            // getAddress is caught; both give "".
            return adapter == null ? "" : adapter.getAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI(Context context) {
        try {
            // Missing permission throws SecurityException and a missing telephony service gives a
            // null manager; both are caught and return "", as does a null id.
            String id = telephony(context).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String id = telephony(context).getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasRoot() {
        // Only these two fixed paths count; an su binary anywhere else is not seen.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    /** width and height in pixels, diagonal in inches */
    public static double[] getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch on each axis give inches, which are combined by
        // Pythagoras and rounded to one decimal. For example, 1080 by 1920 pixels at 440 dpi gives
        // 2.45 and 4.36 inches, a diagonal of about 5.01, returned as 5.0.
        double inch = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        return new double[] {dm.widthPixels, dm.heightPixels, Math.round(inch * 10) / 10.0};
    }

    public static long getTotalMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Total RAM in bytes, as reported by ActivityManager.
        return info.totalMem;
    }

    private static long[] storage(File dir) {
        StatFs fs = new StatFs(dir.getPath());
        return new long[] {fs.getTotalBytes(), fs.getAvailableBytes()};
    }

    /** total and available bytes of the external storage, or null without one */
    public static long[] getSdcardStorageInfo() {
        // Only MEDIA_MOUNTED counts; a read-only or absent card gives null, which callers must
        // check.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return storage(Environment.getExternalStorageDirectory());
    }

    /** total bytes of the data partition */
    public static long getSystemStorageInfo() {
        return storage(Environment.getDataDirectory())[0];
    }

    public static String getWifiMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null connection info throws and is caught as "", while a null address from
            // getMacAddress is passed back as null.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** the running processes' names, comma separated */
    public static String getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        StringBuilder sb = new StringBuilder();
        // A null process list gives an empty string; the separator goes in only once text exists,
        // so the result has no leading comma.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                sb.append(sb.length() > 0 ? "," : "").append(p.processName);
            }
        }
        return sb.toString();
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Unlike most readers here, a lookup failure is thrown rather than turned into "".
     */
    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionCode;
    }

    public static String getAppVersionCodeName(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    /** an id made once for this installation */
    public static synchronized String getUUID(Context context) {
        // The id is kept in file "device_fp" under key "uuid", so it lasts until the app's data is
        // cleared. The class lock stops two threads in this process from each making one. apply
        // makes the new value readable at once while the disk write finishes later.
        SharedPreferences sp = context.getSharedPreferences("device_fp", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** the sensors' names, comma separated */
    public static String getSensorList(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder sb = new StringBuilder();
        // The separator goes in only once text exists, so the list has no leading comma.
        for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
            sb.append(sb.length() > 0 ? "," : "").append(sensor.getName());
        }
        return sb.toString();
    }
}
