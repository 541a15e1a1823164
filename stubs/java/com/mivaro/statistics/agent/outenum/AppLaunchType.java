package com.mivaro.statistics.agent.outenum;

/** Stand-in for the closed analytics SDK's app launch kinds. */
public enum AppLaunchType {
  icon
}
