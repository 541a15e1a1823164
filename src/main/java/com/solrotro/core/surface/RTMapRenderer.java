/*
 * Connects a GLSurfaceView to a native map engine: initMap creates the engine handle and
 * initializes it, onSurfaceChanged stores the size and resizes the engine's frame, and onDrawFrame
 * has the engine draw each frame.
 */
package com.solrotro.core.surface;

import android.opengl.GLSurfaceView;

import com.solrotro.core.RTMapJni;
import com.solrotro.core.callback.RTMapAdpterCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RTMapRenderer extends RTMapJni implements GLSurfaceView.Renderer {
	/**
	 * Native engine handle; it is 0 until initMap runs.
	 */
	private long mapEngine = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	@Override
	public long getMapInstance() {
		return mapEngine;
	}

	@Override
	public void initMap(RTMapAdpterCallBack mMapCoreCallback) {
		this.mapEngine = this.nativeCreateMapEngine();
		// Passes the last stored size, which is 0 by 0 when onSurfaceChanged has not yet run.
		this.nativeInit(this.mapEngine, viewWidth, viewHeight, 1.0f, mMapCoreCallback.getInstance());
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		this.nativeDrawMapFrame(this.mapEngine);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.nativeResizeMapFrame(getMapInstance(), 0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		System.out.println("onSurfaceCreated");
	}
}
