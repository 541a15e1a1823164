package com.mivaro.maa;

/** Stand-in for the closed network-acceleration SDK's global switches: kept, never acted on. */
public final class MAAGlobal {

  public static boolean isWebViewFaster;
  private static String proxyParameter;
  private static int proxyOrEncrypt;

  private MAAGlobal() {
  }

  public static void setProxyParameter(String parameter) {
    proxyParameter = parameter;
  }

  public static void setProxyOrEncrypt(int mode) {
    proxyOrEncrypt = mode;
  }
}
