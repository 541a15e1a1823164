/*
 * Runs a face liveness check by feeding each front-camera preview frame to the Detector, which
 * steps through its actions while the prompt text follows the current action. Each action has ten
 * seconds. On timeout a dialog is shown and frames are ignored until retry(). When the detector
 * reports the whole check finished, the face data is stored, the listener is told, and with
 * needFinish the screen returns RESULT_OK. The camera is opened in onResume and released in
 * onPause, and the finish receiver lives from onCreate to onDestroy.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.TextView;

import com.megvii.livenessdetection.Detector;
import com.mivaro.mobile.faceid.util.DialogUtil;

/**
 * Face liveness check with the front camera: the user does the actions asked for in turn. On
 * success the images go to LivenessUtil and its ILiveness is told; the screen then waits for
 * LivenessUtil.closeLive (needfinish false) or closes itself. retry() starts over.
 */
public class LivenessActivity extends Activity implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    /**
     * Action of the broadcast that closes this screen. The receiver registered in onCreate
     * finishes the activity on it.
     */
    private static final String FINISH_RECEIVER = "com.mivaro.mobile.faceid.LivenessActivity.finish";
    /** time allowed for each action */
    private static final long ACTION_TIMEOUT = 10000;

    private TextureView textureView;
    private TextView promptText;
    private Camera camera;
    private int frameWidth;
    private int frameHeight;
    /**
     * One detector serves the whole activity: retry() resets it and onDestroy releases it.
     */
    private final Detector detector = new Detector();
    private DialogUtil dialogUtil;
    private BroadcastReceiver receiver;
    /**
     * Defaults to true when the "needfinish" extra is absent, so the screen closes itself on
     * success.
     */
    private boolean needFinish;
    /**
     * Latches after a success or a timeout so that later frames are dropped. Only retry() clears
     * it.
     */
    private boolean done;
    /**
     * Time the current action's prompt was first shown, measured against ACTION_TIMEOUT.
     */
    private long actionStart;
    /**
     * The action whose prompt is on screen. Null forces the next showPrompt() to write the text
     * and restart the timer.
     */
    private Detector.DetectionType shownType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveness_layout);
        needFinish = getIntent().getBooleanExtra("needfinish", true);
        // Clears face data left from an earlier check before a new one starts.
        LivenessUtil.clearFaceIdData();
        LivenessUtil.instance.activity = this;
        dialogUtil = new DialogUtil(this);
        textureView = (TextureView) findViewById(R.id.liveness_layout_textureview);
        textureView.setSurfaceTextureListener(this);
        promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (FINISH_RECEIVER.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(FINISH_RECEIVER));
        // Resets the detector and shows the first action's prompt before any frame arrives.
        retry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Starts at camera 0 and takes the last front-facing camera the loop meets. With no
            // front camera, camera 0 is opened.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            camera = Camera.open(id);
            Camera.Size size = camera.getParameters().getPreviewSize();
            frameWidth = size.width;
            frameHeight = size.height;
            // If the texture is not ready yet, onSurfaceTextureAvailable starts the preview later.
            // Either way the camera and the frame size must already be set.
            if (textureView.isAvailable()) {
                startPreview(textureView.getSurfaceTexture());
            }
        } catch (Exception e) {
            // A null camera makes startPreview and onPause skip it.
            camera = null;
            dialogUtil.showDialog("打开摄像头失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before stopping, so no more frames reach onPreviewFrame
            // while the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped in a try because unregistering a receiver that is not registered throws.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // not registered
        }
        dialogUtil.onDestory();
        detector.release();
        super.onDestroy();
    }

    /** Starts the check over, from the first action. */
    public void retry() {
        LivenessUtil.clearFaceIdData();
        detector.reset();
        done = false;
        actionStart = System.currentTimeMillis();
        shownType = null;
        showPrompt();
    }

    private void showPrompt() {
        Detector.DetectionType type = detector.getCurrentType();
        // While the detector stays on the same action the timer is not restarted, so the ten
        // seconds keep running.
        if (type == shownType) {
            return;
        }
        shownType = type;
        // Each new action gets the full ACTION_TIMEOUT from the moment its prompt appears.
        actionStart = System.currentTimeMillis();
        if (type == Detector.DetectionType.BLINK) {
            promptText.setText(R.string.blink_detection);
        } else if (type == Detector.DetectionType.MOUTH) {
            promptText.setText(R.string.mouth_detection);
        } else if (type == Detector.DetectionType.POS_YAW) {
            promptText.setText(R.string.pos_detection);
        } else {
            // Any other type, including the state after the last action, shows the success text.
            promptText.setText(R.string.verify_success);
        }
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            dialogUtil.showDialog("打开摄像头失败");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Preview callbacks arrive on the main thread because the camera was opened in onResume,
        // which is why the prompt and dialog can be changed here.
        if (done) {
            return;
        }
        // For example, an action shown at time t with no change by t + 10001 ms ends the check as
        // timed out.
        if (System.currentTimeMillis() - actionStart > ACTION_TIMEOUT) {
            done = true;
            promptText.setText(R.string.liveness_detection_failed_timeout);
            dialogUtil.showDialog(getString(R.string.liveness_detection_failed_timeout));
            return;
        }
        // Passes the raw preview bytes at the preview size read in onResume. The result is true
        // only when the detector has finished all its actions.
        boolean finished = detector.doDetection(data, frameWidth, frameHeight);
        // Called after every frame, so the prompt and timer move to the next action as soon as the
        // detector advances.
        showPrompt();
        if (finished) {
            done = true;
            LivenessUtil.setFaceIdData(detector.getFaceIDDataStruct());
            if (LivenessUtil.instance.iLiveness != null) {
                LivenessUtil.instance.iLiveness.confirm();
            }
            // Without needFinish the screen stays open with done set, until the finish broadcast
            // arrives or the user leaves.
            if (needFinish) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface itself. The camera is stopped
        // separately in onPause.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
