package com.mivaro.statistics.agent.outenum;

/** Stand-in for the closed analytics SDK's module timing kinds (the app names none). */
public enum ModuleDataType {
}
