/*
 * Static facade over StatisticsService for page, performance, custom-data, launch, module and
 * log-file statistics. setAppKey is the entry point. It creates the singleton, whose constructor
 * fetches the service and a new Build, and returns that Build so the caller can chain options and
 * then call start. Until setAppKey runs, mStatisticsService is null and every facade method that
 * uses it does nothing or returns null or false. start pushes the options into the service and
 * into global settings, then runs the initializer.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.init.StatisticsInitializer;

public class CloudytraceStatisticsProcessor {

  private static volatile CloudytraceStatisticsProcessor statisticsProcessor;

  private static StatisticsService mStatisticsService;

  private static Build mBuild;

  /**
   * Double-checked locking on the class object. The volatile field makes other threads see the
   * instance only after it is fully constructed.
   */
  private static CloudytraceStatisticsProcessor getInstance() {
    if (statisticsProcessor == null) {
      synchronized (CloudytraceStatisticsProcessor.class) {
        if (statisticsProcessor == null) {
          statisticsProcessor = new CloudytraceStatisticsProcessor();
        }
      }
    }
    return statisticsProcessor;
  }

  /**
   * This constructor is the only place that sets the two static fields, so both stay null until
   * setAppKey first runs.
   */
  private CloudytraceStatisticsProcessor() {
    mStatisticsService = StatisticsService.getInstance();
    mBuild = new Build();
  }

  /**
   * Every call returns the same Build, so options set through an earlier chain stay in effect
   * unless they are set again.
   */
  public static Build setAppKey(String key) {
    CloudytraceStatisticsProcessor.getInstance();
    return mBuild.setAppKey(key);
  }

  /**
   * Like the other facade setters, this is a no-op until setAppKey has created the service.
   */
  public static void setCellPhoneType(String cellPhoneType) {
    if (mStatisticsService != null) {
      mStatisticsService.setCellPhoneType(cellPhoneType);
    }
  }

  public static void setUrlsitOrprd(int prdorsit) {
    if (mStatisticsService != null) {
      mStatisticsService.setUrlsitOrprd(prdorsit);
    }
  }

  /**
   * 在onResume方法里面调用这个方法来传递数据
   */
  public static void onResume(Context context) {
    if (mStatisticsService != null) {
      // Sends a null page name, unlike the overload below, which passes the caller's name.
      mStatisticsService.onResume(context, null);
    }
  }

  /**
   * 可以自行传入页面名称
   */
  public static void onResume(Context context, String newPageName) {
    if (mStatisticsService != null) {
      mStatisticsService.onResume(context, newPageName);
    }
  }

  /**
   * 在onPause方法里面调用这个方法
   */
  public static void onPause(Context context) {
    // The context is not used here; the service's onPause takes no arguments.
    if (mStatisticsService != null) {
      mStatisticsService.onPause();
    }
  }

  /**
   * 修改页面名称
   */
  public static void setPageTraceName(Context context, String newPageName) {
    if (mStatisticsService != null) {
      mStatisticsService.setPageTraceName(context, newPageName);
    }
  }

  /**
   * 性能统计调用
   */
  public static void setPerfData(String name, String sinalStrength, String time,
      String requestctlongth, String responsectlongth) {
    if (mStatisticsService != null) {
      mStatisticsService.setPerfData(name, sinalStrength, time, requestctlongth,
          responsectlongth);
    }
  }

  /**
   * 设置自定义数据
   * 
   * @param key 自定义数据键值
   * @param value 自定义数据内容
   * @param isSample  是否采样
   */
  public static void setCustomData(String type, String key, Object value, boolean isSample) {
    if (mStatisticsService != null) {
      mStatisticsService.setCustomData(type, key, value, isSample,false);
    }
  }

  /**
   * Both sampling and urgent sending default to false here. The four-argument overload sets only
   * the sampling flag.
   */
  public static void setCustomData(String type, String key, Object value) {
    if (mStatisticsService != null) {
      mStatisticsService.setCustomData(type, key, value, false,false);
    }
  }

  public static void setCustomData(String type, String key, Object value, boolean isSample, boolean isUrgentSend) {
    if (mStatisticsService != null) {
      mStatisticsService.setCustomData(type, key, value, isSample,isUrgentSend);
    }
  }
  /**
   * 设置用户标志
   * 
   * @param userId 用户标识
   */
  public static void setUserId(String userId) {
    if (mStatisticsService != null) {
      mStatisticsService.setUserId(userId);
    }
  }

  /**
   * 设置普通页面的采样比率
   * 
   * @param pageSampleRatio 普通页面采样比率
   * @deprecated
   */
  @Deprecated
  public static void setNoResUrlSamplingRate(int pageSampleRatio) {
    if (mStatisticsService != null) {
      // Passed to the service's sampling-rate manager with no range check at this level.
      mStatisticsService.samplingRateManager().setNoResUrlRatio(pageSampleRatio);
    }
  }

  /**
   * 设置Res页面的采样比率
   * 
   * @param resPageSampleRatio 资源文件采样比率
   * @deprecated
   */
  @Deprecated
  public static void setResUrlSamplingRate(int resPageSampleRatio) {
    if (mStatisticsService != null) {
      mStatisticsService.samplingRateManager().setResUrlRatio(resPageSampleRatio);
    }
  }

  /**
   * 设置WebView是否加速
   */
  public static void setWebViewFaster(boolean enable) {
    // Written straight to a global flag, so unlike the other setters this one takes effect even
    // before setAppKey.
    MAAGlobal.isWebViewFaster = enable;
  }

  /**
   * 设置应用启动类型数据<br>
   * 类型为空时按icon处理, 启动时间小于0时按0处理
   * 
   * @param type 应用启动类型
   * @param pageName 页面名称
   * @param launchTime 启动时间
   */
  public static void setAppLaunchTimeData(AppLaunchType type, String pageName, long launchTime) {
    if (mStatisticsService != null) {
      // Applies the documented defaults. For example, a launchTime of -5 becomes 0 and a null type
      // becomes icon.
      if (launchTime < 0) {
        launchTime = 0;
      }
      if (type == null) {
        type = AppLaunchType.icon;
      }
      mStatisticsService.setAppLaunchTime(type, pageName, launchTime);
    }
  }

  /**
   * 模块start方法
   */
  public static String moduleStart(String moduleName, String requestURL) {
    // Returns null before setAppKey; otherwise returns whatever the service gives back.
    if (mStatisticsService == null) {
      return null;
    }
    return mStatisticsService.moduleStart(moduleName, requestURL);
  }

  /**
   * 模块其他数据设置
   */
  public static void setModuleInitTimeData(ModuleDataType dataType, String rqi) {
    if (mStatisticsService != null) {
      mStatisticsService.setModuleInitTime(dataType, rqi);
    }
  }

  /**
   * 上传日志文件, 不设结果回调
   * 
   * @param path 日志文件路径
   * @param isDeleteLogSourceFile 是否删除日志源文件
   */
  public static boolean uploadLogFile(String path, Object object,
      boolean isSample,boolean isSendImmediately, boolean isDeleteLogSourceFile){
      if (mStatisticsService != null) {
          // The fixed true and false flags and the null listener are passed to the service
          // unchanged. This overload reports only the boolean the service returns.
          return mStatisticsService.uploadLogFile(path, object, isSample, isSendImmediately,isDeleteLogSourceFile, true, false, null);
      }
      return false;
  }

  /**
   * 上传日志文件
   * 
   * @param path 日志文件路径
   * @param isDeleteLogSourceFile 是否删除日志源文件
   * @param listener   返回信息 UploadLogFileResult
   */
  public static void uploadLogFile(String path, Object object,
          boolean isSample,boolean isSendImmediately, boolean isDeleteLogSourceFile, CloudytraceLogFileUploadListener listener) {
      if (mStatisticsService != null) {
          // Same service call as above, except the boolean return is dropped and the result
          // reaches the caller through the listener.
          mStatisticsService.uploadLogFile(path, object, isSample, isSendImmediately,isDeleteLogSourceFile, true, false, listener);
      }
  }


  /**
   * 设置日志文件缓存大小
   */
  public static void setLogFileCacheSize(long logFileZipSize) {
    if (mStatisticsService != null) {
      mStatisticsService.setLogFileCacheSize(logFileZipSize);
    }
  }

  /**
   *
   * 获取当前采样率
   */
  public static String getCustomSampling() {
    if (mStatisticsService != null) {
        // Returns null until the service exists.
        return mStatisticsService.samplingRateManager().getCustomSampling();
    }
    return null;
  }

  /**
   * 设置自己定义的地理位置
   * 
   * @param nationnal - 国家
   * @param securty - 地区
   * @param province - 省份
   * @param city - 城市
   * @param longitude - 经度
   * @param latitude - 纬度
   */
  public static void setCustomLocation(String nationnal, String securty, String province,
      String city, String longitude, String latitude) {
    if (mStatisticsService != null) {
      // The six values go through as strings in the same order, with no parsing or checking of the
      // coordinates here.
      mStatisticsService.setCustomLocation(nationnal, securty, province, city, longitude, latitude);
    }
  }

  /**
   * 判断日志文件是否在采样范围内, isUrgentSend为true时使用急时采样率
   *
   * @param isUrgentSend 是否是急时发送
   */
  public static boolean isLogFileSampling(boolean isUrgentSend) {
    if (mStatisticsService != null) {
        // Chooses between the urgent and the normal log-file sampling check. Before setAppKey the
        // answer is always false.
        if(isUrgentSend){
            return mStatisticsService.isUrgentLogFileSampling();
        } else {
            return mStatisticsService.isLogFileSampling();
        }

    }
    return false;
  }

  /**
   * 统计初始化配置
   */
  public static class Build {

    private String appKey;

    private boolean isDebug;

    private String channel;

    private String proxyParameter;

    /**
     * Defaults: ratio updates, location, crash capture and native crash capture are on. The three
     * acceleration flags are off, prdorsit is 1 and encrypt is 0 until set.
     */
    private boolean isUpdateRatio = true;

    private CloudytraceListener listener;

    private boolean isEnableLocation = true;

    /**
     * Given to the service's setUrlsitOrprd during start.
     */
    private int prdorsit = 1;

    private boolean isDnsFastest = false;

    private boolean isHttpFastest = false;

    private boolean isHttpsFastest = false;

    private String maaKey;

    /**
     * Given to MAAGlobal.setProxyOrEncrypt during start.
     */
    private int encrypt = 0;

    private boolean isCatchCrash = true;

    private boolean isCatchNativeCrash = true;

    public Build setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    /**
     * 是否更新上传比率
     *
     * @param isUpdateRatio ture更新，false为不更新
     */
    public Build setIsUpdateRatio(boolean isUpdateRatio) {
      this.isUpdateRatio = isUpdateRatio;
      return this;
    }

    public Build setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    public Build setProxyParameter(String proxyParameter) {
      this.proxyParameter = proxyParameter;
      return this;
    }

    /**
     * 自定义采样监听
     */
    public Build setStatisticsListener(CloudytraceListener listener) {
      this.listener = listener;
      return this;
    }

    public Build enableLocation(boolean isEnableLocation) {
      this.isEnableLocation = isEnableLocation;
      return this;
    }

    public Build enableDebug(boolean isDebug) {
      this.isDebug = isDebug;
      return this;
    }

    public Build setUrlsitOrprd(int urlsit) {
      this.prdorsit = urlsit;
      return this;
    }

    /**
     * 使用proxy代理还是加密的开关
     */
    public Build setProxyOrEncrypt(int encrytOrproxy) {
      this.encrypt = encrytOrproxy;
      return this;
    }

    public Build setMAAKey(String maaKey) {
      this.maaKey = maaKey;
      return this;
    }

    public Build enableDnsAccelerate(boolean enable) {
      this.isDnsFastest = enable;
      return this;
    }

    public Build enableHttpAccelerate(boolean enable) {
      this.isHttpFastest = enable;
      return this;
    }

    public Build enableHttpsAccelerate(boolean enable) {
      this.isHttpsFastest = enable;
      return this;
    }

    public Build enableCrash(boolean enable) {
      this.isCatchCrash = enable;
      return this;
    }

    public Build enableNativeCrash(boolean enable) {
      this.isCatchNativeCrash = enable;
      return this;
    }

    /**
     * 开启数据统计
     *
     */
    public void start(Context mContext) {
      // Relies on mStatisticsService having been set by the facade constructor, so start should be
      // called on the Build returned by setAppKey. setDebug is static and applies to the class.
      StatisticsService.setDebug(isDebug);
      mStatisticsService.setCrashEnabled(isCatchCrash);
      mStatisticsService.setNativeCrashEnabled(isCatchNativeCrash);
      mStatisticsService.setAppKey(appKey);
      mStatisticsService.enableLocation(isEnableLocation,mContext.getApplicationContext());
      mStatisticsService.setUpdateRatio(isUpdateRatio);
      mStatisticsService.setListener(listener);
      // Thrown only after the settings above have already been applied. An empty string passes
      // this check; only null fails it.
      if (appKey == null) {
        throw new RuntimeException("appkey can not be empty!!");
      }
      // Channel and proxy parameter are pushed only when set, so a null leaves whatever the
      // service or the global state already holds.
      if (channel != null) {
        mStatisticsService.setChannel(channel);
      }
      mStatisticsService.setUrlsitOrprd(prdorsit);
      if (proxyParameter != null) {
        MAAGlobal.setProxyParameter(proxyParameter);
      }

      MAAGlobal.setProxyOrEncrypt(encrypt);

      /**
       * 初始化App的Dns
       */
      GlobalContext.setContext(mContext, this.isDebug, isDnsFastest, isHttpFastest, isHttpsFastest,
          this.maaKey);

      // Runs last, once every setting above is in place.
      StatisticsInitializer.getInstance().init(mContext.getApplicationContext());
    }
  }
}
