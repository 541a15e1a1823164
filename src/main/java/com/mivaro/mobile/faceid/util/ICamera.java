/*
 * Opens the default back camera, picks the supported preview size nearest 1280x720, and sizes a
 * centred view to the screen width with the preview's ratio. Callers open first, then take the
 * layout params, call startPreview with a texture, actionDetect for frames and autoFocus, and
 * closeCamera at the end. Every later call skips its work while mCamera is null.
 */
package com.mivaro.mobile.faceid.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.RelativeLayout;

/**
 * The back camera for the ID card scan: a preview near 1280x720, shown as wide as the screen.
 */
public class ICamera {

    public Camera mCamera;
    public int cameraWidth;
    public int cameraHeight;
    private int screenWidth;

    /** The opened camera, or null when there is none or it cannot be opened. */
    public Camera openCameraForId(Activity activity) {
        try {
            mCamera = Camera.open();
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                // Distance is |w-1280|+|h-720|: 1280x720 scores 0, 640x480 scores 880, 1920x1080
                // scores 1000. The strict < keeps the earliest size on a tie.
                if (best == null || Math.abs(size.width - 1280) + Math.abs(size.height - 720)
                        < Math.abs(best.width - 1280) + Math.abs(best.height - 720)) {
                    best = size;
                }
            }
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
                mCamera.setParameters(params);
            }
            // Read back from the camera, so cameraWidth and cameraHeight hold the size the camera
            // reports, also when no size was chosen.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            cameraWidth = size.width;
            cameraHeight = size.height;
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            return mCamera;
        } catch (Exception e) {
            // Camera.open returns null when there is no back camera, which makes getParameters
            // throw; closing here clears a camera that opened but could not be set up.
            closeCamera();
            return null;
        }
    }

    public RelativeLayout.LayoutParams getLayoutParamForId() {
        // Keeps the preview's ratio at full screen width: a 1080-pixel screen and a 1280x720
        // preview give 1080*720/1280 = 607 pixels; with no size read the height fills the parent.
        int height = cameraWidth == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : screenWidth * cameraHeight / cameraWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
                mCamera.startPreview();
            } catch (Exception e) {
                // the preview stays off
            }
        }
    }

    public void autoFocus() {
        if (mCamera != null) {
            try {
                mCamera.autoFocus(null);
            } catch (Exception e) {
                // focus is best effort
            }
        }
    }

    /** Frames go to callback from now on. */
    public void actionDetect(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void closeCamera() {
        if (mCamera != null) {
            try {
                // The callback is cleared before release so no frame is delivered for a released
                // camera; nulling mCamera makes a second call do nothing.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                // already released
            }
            mCamera = null;
        }
    }
}
