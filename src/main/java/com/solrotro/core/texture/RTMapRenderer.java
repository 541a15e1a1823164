/*
 * Bridges GLTextureView to the native map engine the same way the GLSurfaceView renderer does:
 * initMap creates and initializes the engine, onSurfaceChanged stores the size and resizes its
 * frame at origin 0,0, and onDrawFrame draws it. Surface creation and destruction do nothing here.
 */
package com.solrotro.core.texture;

import com.solrotro.core.RTMapJni;
import com.solrotro.core.callback.RTMapAdpterCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RTMapRenderer extends RTMapJni implements GLTextureView.Renderer {
	private long mapEngine = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;

	@Override
	public long getMapInstance() {
		return mapEngine;
	}

	@Override
	public void initMap(RTMapAdpterCallBack mMapCoreCallback) {
		mapEngine = nativeCreateMapEngine();
		// The size is 0 by 0 unless onSurfaceChanged ran first.
		nativeInit(mapEngine, viewWidth, viewHeight, 1.0f, mMapCoreCallback.getInstance());
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.nativeResizeMapFrame(getMapInstance(), 0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeDrawMapFrame(mapEngine);
	}

	@Override
	public void onSurfaceDestroyed() {
	}
}
