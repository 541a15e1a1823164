package com.solrotro.core;

import com.solrotro.core.callback.RTMapAdpterCallBack;

/**
 * Stand-in for the map vendor's native GL engine (the .so is not in the project and no renderer is
 * rebuilt): the JNI entry points are plain no-ops and no library is loaded.
 */
public abstract class RTMapJni {

    public abstract long getMapInstance();

    public abstract void initMap(RTMapAdpterCallBack callBack);

    public long nativeCreateMapEngine() {
        return 0;
    }

    public void nativeInit(long engine, int width, int height, float density, long callBack) {
    }

    public void nativeResizeMapFrame(long engine, int x, int y, int width, int height) {
    }

    public void nativeDrawMapFrame(long engine) {
    }
}
