/*
 * Runs a two-step ID card capture, front side first and then back, from the camera preview.
 * onPreviewFrame drops each preview frame into a one-slot queue. DecodeThread takes frames from
 * it, turns the indicator's fractional rectangle into a pixel region, and asks the quality
 * assessor whether the card in that region passes. On a pass it stops the preview. It then either
 * keeps the front result and shows Next/Retry, or crops both sides into IDCardUtil's static fields
 * and sets RESULT_OK. The UI thread and the decoder share mSide, mHasSuccess and the capture
 * flags. The screen also finishes when IDCardUtil.closeIdCArd sends its broadcast.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.mivaro.mobile.faceid.util.DialogUtil;
import com.mivaro.mobile.faceid.util.ICamera;
import com.mivaro.mobile.faceid.util.IDCardIndicator;
import com.mivaro.mobile.faceid.util.Util;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class IDCardScanActivity extends Activity implements TextureView.SurfaceTextureListener,
        Camera.PreviewCallback, View.OnClickListener {
    private ICamera mICamera;
    private DialogUtil mDialogUtil;
    private TextureView textureView;
    private IDCardAttr.IDCardSide mSide;
    private TextView textviewNext;
    private TextView textviewRetry;
    private IDCardIndicator mIndicatorView;
    private DecodeThread mDecoder = null;
    private IDCardQualityAssessment idCardQualityAssessment = null;
    private BlockingQueue<byte[]> mFrameDataQueue;
    /**
     * When the "needfinish" extra is false, the screen stays open after the back side passes and
     * relabels the Next button instead of finishing.
     */
    private boolean needFinish = true;
    /**
     * firstCapture turns true when the front passes and secondCapture when the back passes; retry
     * clears whichever was set last.
     */
    private Boolean firstCapture;
    private Boolean secondCapture;
    /**
     * The front result is held until the back also passes, so both crops are written to IDCardUtil
     * together.
     */
    private IDCardQualityResult firstResult;
    /**
     * Must match the action string that IDCardUtil.closeIdCArd broadcasts.
     */
    private static final String FINISH_RECEIVER = "com.mivaro.mobile.faceid.IDCardScanActivity.finish";
    private BroadcastReceiver receiver;
    /**
     * Set and cleared by the surface callbacks so doPreview only starts the camera once a
     * SurfaceTexture exists.
     */
    private boolean mHasSurface = false;

    /**
     * Built during construction on the main thread, so messages the decoder sends run on the UI
     * thread: what 0 follows a front pass, and what 1 follows a back pass when the screen stays
     * open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    textviewNext.setVisibility(View.VISIBLE);
                    textviewRetry.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    textviewNext.setVisibility(View.VISIBLE);
                    textviewRetry.setVisibility(View.VISIBLE);
                    textviewNext.setText("完成");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcardscan_layout);
        init();
        initData();
    }

    private void init() {
        firstCapture = false;
        secondCapture = false;
        mICamera = new ICamera();
        mDialogUtil = new DialogUtil(this);
        textureView = (TextureView) this.findViewById(R.id.idcardscan_layout_surface);
        textureView.setSurfaceTextureListener(this);
        // Tapping the preview asks the camera to refocus.
        textureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mICamera.autoFocus();
            }
        });
        textviewNext = (TextView) findViewById(R.id.next);
        textviewNext.setOnClickListener(this);
        textviewRetry = (TextView) findViewById(R.id.retry);
        textviewRetry.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // Capacity one means offer drops any frame that arrives while another is still waiting, so
        // the preview callback never blocks on a busy decoder.
        mFrameDataQueue = new LinkedBlockingDeque<byte[]>(1);
        mIndicatorView = (IDCardIndicator) findViewById(R.id.idcardscan_layout_indicator);
        // The decoder starts before any camera is open and simply blocks in take() until frames
        // arrive.
        mDecoder = new DecodeThread();
        mDecoder.start();
        mSide = IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(FINISH_RECEIVER))
                    finish();
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter(FINISH_RECEIVER));
    }

    private void initData() {
        needFinish = getIntent().getBooleanExtra("needfinish", true);
        // Clears images from an earlier scan so the getters return nothing until this scan
        // completes.
        IDCardUtil.clearIdBitmap();
        IDCardUtil.instance.activity = this;
        idCardQualityAssessment = new IDCardQualityAssessment();
        // If the model fails to load, only a dialog is shown; the screen keeps running.
        boolean initSuccess = idCardQualityAssessment.init(this, Util.readModel(this));
        if (!initSuccess) {
            mDialogUtil.showDialog("检测器初始化失败");
        }
        Util.showToast(this, "拍摄身份证正面，尝试对齐边缘");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened on every resume and closed in onPause. The same layout params go
        // to the preview and the indicator so the indicator's fractional position lines up with
        // the image.
        Camera camera = mICamera.openCameraForId(this);
        if (camera != null) {
            RelativeLayout.LayoutParams params = mICamera.getLayoutParamForId();
            textureView.setLayoutParams(params);
            mIndicatorView.setLayoutParams(params);
        } else {
            mDialogUtil.showDialog("打开摄像头失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mICamera.closeCamera();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        mDialogUtil.onDestory();
        // 退出解码线程
        mDecoder.interrupt();
        try {
            mDecoder.join();
            mDecoder = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 释放检测器
        idCardQualityAssessment.release();
        idCardQualityAssessment = null;
        super.onDestroy();
    }

    private void doPreview() {
        if (mHasSurface) {
            mICamera.startPreview(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mHasSurface = true;
        doPreview();
        // 可以预览后进行检测
        if (mDecoder.mHasSuccess) {
            if (!secondCapture) {
                mSide = IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
                mDecoder.mHasSuccess = false;
                mICamera.actionDetect(IDCardScanActivity.this);
                textviewRetry.setVisibility(View.GONE);
                textviewNext.setVisibility(View.GONE);
                doPreview();
            } else {
                IDCardUtil.instance.iIdCard.confirm();
            }
        } else {
            mICamera.actionDetect(IDCardScanActivity.this);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mHasSurface = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.next) {
            // 继续拍反面
            if (!secondCapture) {
                Util.showToast(this, "拍摄身份证反面，尝试对齐边缘");// 反面恢复检测
                mSide = IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
                mDecoder.mHasSuccess = false;
                mICamera.actionDetect(IDCardScanActivity.this);
                textviewRetry.setVisibility(View.GONE);
                textviewNext.setVisibility(View.GONE);
                doPreview();
            } else {
                IDCardUtil.instance.iIdCard.confirm();
            }
        } else if (id == R.id.retry) {
            // Retry redoes only the last passed side and leaves mSide as it is. After the front it
            // clears firstCapture and firstResult and rescans the front. After the back it clears
            // secondCapture and rescans the back while keeping firstResult.
            synchronized (firstCapture) {
                if (secondCapture) {
                    secondCapture = false;
                } else if (firstCapture) {
                    firstCapture = false;
                    firstResult = null;
                }
                textviewRetry.setVisibility(View.GONE);
                textviewNext.setVisibility(View.GONE);
                mDecoder.mHasSuccess = false;
                mICamera.actionDetect(IDCardScanActivity.this);
                doPreview();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Non-blocking; when the single slot is taken, this frame is discarded.
        mFrameDataQueue.offer(data);
    }

    private class DecodeThread extends Thread {

        /**
         * Written by the decoder on a pass and cleared by the UI on next, retry or resume. While
         * it is true, frames are still taken but skipped.
         */
        boolean mHasSuccess = false;
        /**
         * Read and written only inside the UI runnable, so a repeated failure of the same type is
         * not toasted again.
         */
        private IDCardQualityResult.IDCardFailedType mLstErrType;

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] imgData = mFrameDataQueue.take();
                    if (imgData == null) {
                        return;
                    }
                    // 如果团体检测并返回成功则不再进行解析
                    if (mHasSuccess) {
                        continue;
                    }

                    int imageWidth = mICamera.cameraWidth;
                    int imageHeight = mICamera.cameraHeight;

                    // The indicator position is given as fractions of the frame. For a 1280x720
                    // frame with left 0.1, left becomes 128 px and top 0.15 becomes 108 px.
                    RectF detectedPosition = mIndicatorView.getPosition();
                    Rect ROI = new Rect();
                    ROI.left = (int) (detectedPosition.left * imageWidth);
                    ROI.top = (int) (detectedPosition.top * imageHeight);
                    ROI.right = (int) (detectedPosition.right * imageWidth);
                    ROI.bottom = (int) (detectedPosition.bottom * imageHeight);

                    // Each edge is moved inward to an even coordinate: left and top go up by one,
                    // right and bottom go down by one. For example, 127 becomes 128 for the left
                    // edge but 126 for the right edge, so the region can only shrink.
                    if (!isEven01(ROI.left)) {
                        ROI.left += 1;
                    }
                    if (!isEven01(ROI.top)) {
                        ROI.top += 1;
                    }
                    if (!isEven01(ROI.right)) {
                        ROI.right -= 1;
                    }
                    if (!isEven01(ROI.bottom)) {
                        ROI.bottom -= 1;
                    }

                    // 解析帧数据,并返回检测结果
                    final IDCardQualityResult result = idCardQualityAssessment.getQuality(imgData,
                            imageWidth, imageHeight, mSide, ROI);

                    // A pass is handled directly on this decoder thread; failures are sent to the
                    // UI thread for a toast.
                    if (result.isValid()) {
                        // 检测通过,处理成功数据
                        mHasSuccess = true;
                        handleSuccess(result);
                    } else {
                        // 检测不通过,提示错误类型
                        IDCardScanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<IDCardQualityResult.IDCardFailedType> errs = result.fails;
                                if (errs != null) {
                                    // Only the first listed failure is shown to the user.
                                    IDCardQualityResult.IDCardFailedType errType = result.fails.get(0);
                                    // 如果当前错误与上一个错误类型不一样才进行提示
                                    if (errType != mLstErrType) {
                                        Util.showToast(IDCardScanActivity.this, Util.errorType2HumanStr(
                                                result.fails.get(0), mSide));
                                        mLstErrType = errType;
                                    }

                                }
                            }
                        });

                        Log.e("epa", "jieshu");
                    }

                }
            } catch (InterruptedException e) {
                Log.e("epa", "" + e.getMessage());
            }
        }

        /**
         * Runs on the decoder thread. The first pass stores the front. The second crops both
         * results, converts them to bytes with Util.bmp2byteArr and sets RESULT_OK. If the camera
         * is already closed, only the flags change, and onSurfaceTextureAvailable moves the flow
         * on after resume.
         */
        private void handleSuccess(IDCardQualityResult result) {
            if (!firstCapture) {
                firstCapture = true;
                firstResult = result;
                if (mICamera.mCamera != null) {
                    // 关闭预览
                    mICamera.mCamera.stopPreview();
                    handler.sendEmptyMessage(0);
                }

            } else {
                secondCapture = true;
                if (mICamera.mCamera != null) {
                    // 关闭预览
                    mICamera.mCamera.stopPreview();
                    // 拿到正面数据
                    IDCardUtil.bitmapIdCardFront = firstResult.croppedImageOfIDCard();
                    IDCardUtil.idfront = Util.bmp2byteArr(IDCardUtil.bitmapIdCardFront);
                    // 拿到反面数据
                    IDCardUtil.bitmapIdCardBack = result.croppedImageOfIDCard();
                    IDCardUtil.idback = Util.bmp2byteArr(IDCardUtil.bitmapIdCardBack);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    Util.cancleToast(IDCardScanActivity.this);
                    setResult(RESULT_OK);
                    // With needFinish false the screen stays open and sends what 1 so the user
                    // finishes through the Next button.
                    if (needFinish) {
                        finish();
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                }

            }
        }
    }

    /**
     * Uses the sign-keeping remainder of %, so a negative odd number such as -3 gives -1 and also
     * counts as odd.
     */
    public boolean isEven01(int num) {
        if (num % 2 == 0)
            return true;
        else
            return false;
    }

}
