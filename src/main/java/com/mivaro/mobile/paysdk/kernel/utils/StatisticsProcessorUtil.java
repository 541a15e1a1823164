package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public final class StatisticsProcessorUtil {
    /**
     * 设置自定义统计 Json 数据。
     *
     * @param type     type
     * @param pageName pageName
     * @param data     data
     * @param cover    cover
     */
    public static void setCustomData(String type,String pageName, Object data,
                                     boolean cover){
        CloudytraceStatisticsProcessor.setCustomData(type,pageName,data,cover);
    }

    /**
     * 设置自定义统计 Json 数据。
     *
     * @param type     type
     * @param pageName pageName
     * @param data     data
     */
    public static void setCustomData(String type,String pageName, Object data){
        CloudytraceStatisticsProcessor.setCustomData(type,pageName,data);
    }

    /**
     * 信号强度等手机性能参数统计
     */
    public static void setPerfData(String name, String sinalStrength, String time, String requestctlongth, String responsectlongth){
        CloudytraceStatisticsProcessor.setPerfData(name, sinalStrength, time, requestctlongth, responsectlongth);
    }

    public static void setUserId(String userId){
        CloudytraceStatisticsProcessor.setUserId(userId);
    }

    /**
     * 设置监控无资源文件url的采样率
     */
    public static void setNoResUrlSamplingRate(int pageSampleRatio){
        CloudytraceStatisticsProcessor.setNoResUrlSamplingRate(pageSampleRatio);
    }

    /**
     * 设置监控有资源文件url的采样率
     */
    public static void setResUrlSamplingRate(int resPageSampleRatio){
        CloudytraceStatisticsProcessor.setResUrlSamplingRate(resPageSampleRatio);
    }

    /**
     * 自定义统计事件，事件id
     *
     * @param eventId   type
     * @param eventName pageName
     * @param tag       tag
     */
    public static void setCustomEvent(String eventId,String eventName, String tag){
        StatisticsProcessor.setCustomEvent(eventId,eventName,tag);
    }

    /**
     * 属于click事件
     * 自定义统计事件，事件id
     *
     * @param eventName pageName
     * @param tag       tag
     */
    public static void setCustomEventOnClick(String eventName, String tag){
        setCustomEvent("click",eventName,tag);
    }
    /**
     * 当需要在外部写 onResume() methoh ，且使用不采用新pageid名的情况下，调用该方法，以实现 activity 生命周期的统计。
     */
    public static void onResume(Context context, String newName){
        if(TextUtils.isEmpty(newName)){
            StatisticsProcessor.onResume(context);
        }else{
            StatisticsProcessor.onResume(context, newName);
        }

        CloudytraceStatisticsProcessor.onResume(context);
    }

    /**
     * 当需要在外部写 onResume() methoh ，且使用不采用新pageid名的情况下，调用该方法，以实现 fragment 生命周期的统计。
     */
    public static void onResume(Fragment fragment, String newName){
        if(TextUtils.isEmpty(newName)){
            StatisticsProcessor.onResume(fragment);
        }else{
            StatisticsProcessor.onResume(fragment, newName);
        }
    }

    /**
     * 当需要在外部写 onResume() methoh ，且使用不采用新pageid名的情况下，调用该方法，以实现 fragment 生命周期的统计。
     * 此API用于兼容4.0之前版本
     */
    public static void onResume(android.support.v4.app.Fragment fragmentv4, String newName){
        if(TextUtils.isEmpty(newName)){
            StatisticsProcessor.onResume(fragmentv4);
        }else{
            StatisticsProcessor.onResume(fragmentv4, newName);
        }
    }

    /**
     * 当需要在外部重写 onPause() methoh 的时候，调用该方法，以实现 activity 生命周期的统计。
     */
    public static void onPause(Context context){
        StatisticsProcessor.onPause(context);
        CloudytraceStatisticsProcessor.onPause(context);
    }

    /**
     * 当需要在外部写 onPause() methoh 的时候，调用该方法，以实现 fragment 生命周期的统计。
     */
    public static void onPause(Fragment fragment){
        StatisticsProcessor.onPause(fragment);
    }

    /**
     * 当需要在外部写 onPause() methoh 的时候，调用该方法，以实现 fragment 生命周期的统计。
     * 此API用于兼容4.0之前版本
     */
    public static void onPause(android.support.v4.app.Fragment fragmentv4){
        StatisticsProcessor.onPause(fragmentv4);
    }

    /**
     * HttpUrlConnection手动埋点
     * @param url 必传
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConn_SNIn(URL url) throws IOException {

        if (url == null) {
            return null;
        } else {
            return SNInstrumentation.openConnection(url);
        }
    }

    /**
     * HttpUrlConnection手动埋点
     * @param url 必传
     * @param proxy 必传
     * @return URLConnection
     * @throws IOException
     */
    public static URLConnection openConn_SNIn(URL url, Proxy proxy) throws IOException {

        if (url == null || proxy == null) {
            return null;
        } else {
            return SNInstrumentation.openConnection(url, proxy);
        }
    }
}
