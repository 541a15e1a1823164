package com.mivaro.statistics.tools;

import android.content.Context;

import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

/**
 * Stand-in for the closed analytics SDK's service (its backend is not part of the project): it
 * takes the settings and events, logs them when debugging and sends nothing.
 */
public final class StatisticsService {

  private static final StatisticsService INSTANCE = new StatisticsService();

  private final SamplingRateManager samplingRateManager = new SamplingRateManager();
  private int moduleCount;

  public static StatisticsService getInstance() {
    return INSTANCE;
  }

  public static void setDebug(boolean debug) {
    StatisticsLogger.isDebug = debug;
  }

  public SamplingRateManager samplingRateManager() {
    return samplingRateManager;
  }

  public void setAppKey(String appKey) {
  }

  public void setChannel(String channel) {
  }

  public void setCellPhoneType(String cellPhoneType) {
  }

  public void setUrlsitOrprd(int prdOrSit) {
  }

  public void setCrashEnabled(boolean enabled) {
  }

  public void setNativeCrashEnabled(boolean enabled) {
  }

  public void enableLocation(boolean enabled, Context context) {
  }

  public void setUpdateRatio(boolean update) {
  }

  public void setListener(CloudytraceListener listener) {
  }

  public void setUserId(String userId) {
    StatisticsLogger.logDebug("user " + userId);
  }

  public void onResume(Context context, String pageName) {
    StatisticsLogger.logDebug("resume " + (pageName != null ? pageName : context.getClass().getName()));
  }

  public void onPause() {
  }

  public void setPageTraceName(Context context, String pageName) {
  }

  public void setPerfData(String name, String signalStrength, String time, String requestLength,
      String responseLength) {
  }

  public void setCustomData(String type, String key, Object value, boolean isSample, boolean isUrgentSend) {
    StatisticsLogger.logDebug(type + " " + key + "=" + value);
  }

  public void setAppLaunchTime(AppLaunchType type, String pageName, long launchTime) {
  }

  public synchronized String moduleStart(String moduleName, String requestUrl) {
    return moduleName + "-" + (++moduleCount);
  }

  public void setModuleInitTime(ModuleDataType dataType, String rqi) {
  }

  /** Nothing is uploaded: the listener hears that the environment does not allow it. */
  public boolean uploadLogFile(String path, Object object, boolean isSample, boolean isSendImmediately,
      boolean isDeleteLogSourceFile, boolean zip, boolean urgent, CloudytraceLogFileUploadListener listener) {
    if (listener != null) {
      listener.getUploadLogFileResult(
          CloudytraceLogFileUploadListener.UploadLogFileResult.UPLOAD_IT_LATER.getCode());
    }
    return false;
  }

  public void setLogFileCacheSize(long size) {
  }

  public void setCustomLocation(String nation, String region, String province, String city,
      String longitude, String latitude) {
  }

  public boolean isLogFileSampling() {
    return false;
  }

  public boolean isUrgentLogFileSampling() {
    return false;
  }

  /** Sampling ratios, kept as given. */
  public static final class SamplingRateManager {
    private int noResUrlRatio;
    private int resUrlRatio;

    public void setNoResUrlRatio(int ratio) {
      noResUrlRatio = ratio;
    }

    public void setResUrlRatio(int ratio) {
      resUrlRatio = ratio;
    }

    public String getCustomSampling() {
      return noResUrlRatio + "," + resUrlRatio;
    }
  }
}
