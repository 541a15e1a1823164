/*
 * Declares the callback that reports the sampling settings obtained for statistics. It also holds
 * an enum of success and failure codes and a default listener that only logs the values it
 * receives.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.tools.StatisticsLogger;

public interface CloudytraceListener {
	/**
	 * The default listener reads intype 1 as "saved locally earlier" and any other value as
	 * "requested from the server".
	 */
	public void getCustomSamplineRule(int intype, String serverResult, boolean custom_sampling,boolean urgent_sampling);

	public static enum CloudytraceListenerResult {
		SUCCESS(0), FAILED(1);
		private int code;

		private CloudytraceListenerResult(int code) {
			this.code = code;
		}

		public final int getCode() {
			return code;
		}
	}
	
  public static class CloudytraceSimpleListener implements CloudytraceListener {

    @Override
    public void getCustomSamplineRule(int intype, String serverResult,  boolean custom_sampling,
        boolean urgent_sampling) {
      StatisticsLogger.logDebug("采样率获取回调结果： resultCode " + intype + " ---->"
            + (intype==1 ? "本地之前保存":"服务端请求") + " 日志急时采样率:"
            + urgent_sampling + " 非急时采样率：" + custom_sampling);
    }
    
  }
}
