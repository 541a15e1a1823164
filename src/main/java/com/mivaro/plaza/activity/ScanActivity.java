/*
 * Camera scanning screen. The camera is opened in onResume and released in onPause, and the
 * preview starts once both the camera and the surface exist, whichever arrives last. Each preview
 * frame goes to zxing until one decodes. Then the camera is released, mDecoded blocks further
 * frames and any reopening, and handleResult routes the text. Coupon gifts go through
 * SquareAppController, and its answer arrives in mHandler.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.PersonalInfo;

/**
 * 扫一扫：相机预览帧交给 zxing 识别。"present,券号,赠送人会员号" 为好友分享的优惠券，领取到自己名下；
 * 网址用网页打开；其余内容显示出来。
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private TextView mResultTv;
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Set on the first decoded frame and never cleared, so this screen decodes at most one code.
     */
    private boolean mDecoded;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setStatisticsTitle("扫一扫");
    }

    @Override
    protected void initViews() {
        super.initViews();
        String title = getIntent().getStringExtra("title");
        setTitleAndNavigation(TextUtils.isEmpty(title) ? getString(R.string.scan_title) : title);
        mResultTv = (TextView) findViewById(R.id.scan_result);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a decode the camera stays closed, so returning to this screen doesn't resume
        // scanning.
        if (mDecoded) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            // If the surface isn't ready yet, surfaceCreated starts the preview instead.
            if (mHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            mCamera = null;
            mResultTv.setText(R.string.scan_no_camera);
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame is delivered to a camera that
            // is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            mResultTv.setText(R.string.scan_no_camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps onResume from starting a preview on a destroyed surface.
        mHolder = null;
    }

    /**
     * 预览帧为 NV21：前 width*height 字节即亮度，直接交给 zxing。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            // Uses the whole frame as the region, neither cropped nor mirrored.
            text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            // Reset after every attempt, successful or not, since the reader keeps state between
            // decodeWithState calls.
            mReader.reset();
        }
        mDecoded = true;
        releaseCamera();
        handleResult(text);
    }

    private void handleResult(String text) {
        if (text.startsWith("present,")) {
            // The limit -1 keeps empty fields. For example, "present,123," gives three parts with
            // an empty third, while "present,123" gives two and is just shown as text.
            String[] parts = text.split(",", -1);
            boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
            PersonalInfo me = CacheData.getPersonalInfo();
            // Login is checked first, so a logged-out user is sent to login even when the code is
            // malformed.
            if (!isLogin || me == null) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (parts.length < 3 || TextUtils.isEmpty(parts[1])) {
                mResultTv.setText(text);
            } else if (!NetUtils.isNetWorkAvailable(this)) {
                displayToast(getString(R.string.no_net));
            } else {
                SquareAppController.getInstance().setHandler(mHandler, this);
                // Sends the second and third fields together with the user's own custNum.
                SquareAppController.getInstance().presentCoupon(parts[1], parts[2], me.custNum);
            }
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, UnifyWebViewActivity.class);
            intent.putExtra("loadUrl", text);
            startActivity(intent);
            finish();
        } else {
            mResultTv.setText(text);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpType.REQUEST_PRESENT_COUPON_SUCCESS:
                    displayToast(getString(R.string.scan_present_success));
                    finish();
                    break;
                case HttpType.REQUEST_PRESENT_COUPON_FAIL:
                    String errorMsg = (String) msg.obj;
                    // An empty or missing message shows the default failure text.
                    mResultTv.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.scan_present_fail) : errorMsg);
                    break;
                default:
                    break;
            }
        }
    };
}
