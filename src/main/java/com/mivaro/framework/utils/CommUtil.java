/*
 * Static helpers with no shared state, each standing alone: a null-safe collection check, an
 * installed-package lookup, per-uid traffic and memory figures from TrafficStats and
 * ActivityManager, two readers that turn a stream or an asset into a string, and a preference
 * lookup that strips an "E" from a stored code. The stream reader closes the stream it is given,
 * and the asset reader turns any failure into an empty string.
 */
package com.mivaro.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Debug;

import com.mivaro.framework.application.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;

/**
 * 工具类(非异步也无委托)
 */
public class CommUtil {

    /**
     * A null collection and an empty one both count as empty.
     */
    public static boolean isEmpty(final Collection< ? > coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * 判断某一个应用是否安装
     * 
     * @param context 上下文
     * @param packageName 应用包名
     * @return 是否已安装
     */
    public static boolean isInstallApp(Context context, String packageName) {
        boolean appExistence;
        try {
            // With flags 0 only basic package data is asked for; an unknown package throws
            // NameNotFoundException, which the catch below turns into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                appExistence = false;
            } else {
                appExistence = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appExistence = false;
            e.printStackTrace();
        }
        return appExistence;
    }

    public static long getFlowSize(int uid) {
        long receivedUID = TrafficStats.getUidRxBytes(uid);
        long sendedUID = TrafficStats.getUidTxBytes(uid);
        // Received plus transmitted bytes for the uid. If either call reports the platform's
        // unsupported value, that value goes into the sum unchanged.
        return receivedUID + sendedUID;
    }



    /**
     * 获取指定uid进程的内存大小(dalvikPrivateDirty)，未找到时返回0
     */
    public static long getMemorySize(Context context, int uid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList =
                mActivityManager.getRunningAppProcesses();
        long memSize = 0;
        // Only the first running process with this uid is measured; the break skips any other
        // processes sharing the uid.
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessesList) {
            if (appProcess.uid == uid) {
                int pid = appProcess.pid;
                int[] myMempid = new int[] {pid};
                Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
                // The array holds one entry because one pid was passed; dalvikPrivateDirty is
                // reported in kilobytes.
                memSize = memoryInfo[0].dalvikPrivateDirty;
                break;
            }
        }
        return memSize;
    }

    /**
     * 输入流转成字符串流 将输入流格式化成字符串，UTF-8格式
     * 
     * @param in 输入流
     * @return 字符串
     * @throws IOException 读取失败
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] data = new byte[1024];
            int count = 0;
            // Reads up to 1024 bytes per pass until read returns -1; an empty stream gives an
            // empty string.
            while ((count = in.read(data, 0, 1024)) != -1) {
                outStream.write(data, 0, count);
            }
            // The whole buffer is decoded at once, so a multi-byte UTF-8 character split across
            // two 1024-byte chunks still decodes correctly.
            return new String(outStream.toByteArray(), "UTF-8");
        } finally {
            if (outStream != null) {
                outStream.close();
            }
            // The caller's stream is closed here on success and on failure, so it cannot be reused
            // after this call.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 从assets文件夹中读取相应文件内容
     * 
     * @param mContext 上下文
     * @param fileName_ 文件名称
     * @return 文件内容，出错时为空字符串
     */
    public static String getFromAssets(Context mContext, String fileName_) {
        String tempRet = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName_));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // readLine strips line terminators and nothing is put back, so an asset "a\nb"
                // comes back as "ab".
                tempRet += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, discards whatever was read and returns "".
            tempRet = "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempRet;
    }

    /**
     * 用于过滤plazaId中首字符，用于获取整型StoreId
     * 
     * @return String 整型storeId
     */
    public static String getFilterdPlazaId() {
        String plazaCode = App.getInstance().mPreferencesHelper.getString("plaza_code", "E002");
        // replaceFirst removes the first "E" wherever it occurs; with the default "E002" the
        // result is "002".
        String plazaCodeFiltered = plazaCode.replaceFirst("E", "");
        return plazaCodeFiltered;
    }
}
