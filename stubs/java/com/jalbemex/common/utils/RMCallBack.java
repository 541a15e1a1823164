package com.jalbemex.common.utils;

/** Stand-in for the SDK's background-task callback: start runs off the main thread, finish on it. */
public interface RMCallBack {

    Object onCallBackStart(Object... params);

    void onCallBackFinish(Object result);
}
