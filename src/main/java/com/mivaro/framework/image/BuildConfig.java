package com.mivaro.framework.image;

public class BuildConfig {
  public final static boolean DEBUG = true;
}
