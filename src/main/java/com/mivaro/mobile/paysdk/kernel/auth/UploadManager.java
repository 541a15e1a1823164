/*
 * Shrinks every picked image, re-encodes it as JPEG in the cache, and posts them all in one
 * multipart request through the shared Volley queue, along with the start and end times. The
 * success listener reads "responseCode" from the JSON reply. "0000" counts as success and any
 * other code as failure. The result is sent through a handler that either shows the success screen
 * or a retry toast. The error listener closes the progress view and toasts the Volley error text.
 * The times are read only when uploadImageByVolley builds the request, so setUploadParam has to be
 * called first or null goes into both fields.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.auth.model.SdkFileBean;
import com.mivaro.mobile.paysdk.kernel.auth.utils.CaptureImageUtil;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.FileUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkSafeHandler;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能说明：上传方法类
 */
public class UploadManager {
    /**
     * Read from ConfigNetwork once, when the instance is created.
     */
    private String uploadUrl = ConfigNetwork.getInstance().uploadUrl;
    /**
     * Sent as the startTime and endTime form fields of the upload.
     */
    private String stTime;
    private String edTime;
    private SdkUploadRequest uploadRequest;
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_ERROR = 1;
    /**
     * The reply is cast to String. The progress view is closed before the null check, so the
     * spinner goes away even when there is no body.
     */
    private Response.Listener normalListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            LogUtils.d("uploadResponse", "" + response);
            ProgressView.getInstance().dismissProgress();
            if (response == null)
                return;
            try {
                // A body that is not JSON, or has no responseCode, throws here and is only logged,
                // so the user sees no toast.
                JSONObject object = new JSONObject((String) response);
                String result = object.getString("responseCode");

                if ("0000".equals(result)) {
                    synUploadResult(MSG_SUCCESS);
                } else {
                    synUploadResult(MSG_ERROR);
                }

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    };
    /**
     * Supplies the cache directory for compressed files and swaps in the success fragment.
     */
    BaseActivity activity;

    public UploadManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void setUploadParam(String stTime, String edTime) {
        this.stTime = stTime;
        this.edTime = edTime;
    }

    /**
     * 上传方法
     */
    public void uploadImageByVolley(CaptureImageUtil captureImageUtil) {

        HashMap<Integer, File> fileMap = captureImageUtil.getImageMap();
        // The entries are copied into a list so they can be indexed. Part numbers follow the map's
        // iteration order, not the slot keys.
        List<Map.Entry<Integer, File>> infoIds = new ArrayList<Map.Entry<Integer, File>>(fileMap.entrySet());
        Map<String, String> params = new HashMap<String, String>();
        params.put("startTime", stTime);
        params.put("endTime", edTime);
        SdkFileBean bean;
        File file;
        ArrayList<SdkFileBean> fileBeanList = new ArrayList<SdkFileBean>(3);
        //将请求参数与文件保存到请求类的相应列表中
        for (int i = 0; i < infoIds.size(); i++) {
            try {
                file = infoIds.get(i).getValue();

                bean = new SdkFileBean();
                file = CompressImage(file);
                bean.setFile(file);
                bean.setPartName("files" + (i + 1));
                String type = FileUtil.getFileType(file);
                bean.setFileName("files" + (i + 1) + "." + type);
                fileBeanList.add(bean);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
        uploadRequest = new SdkUploadRequest(uploadUrl, errorListener, normalListener, fileBeanList, params, "multipart/form-data");
        // The manager itself is passed as the request's tag.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(uploadRequest, this);
    }

    /**
     * First decodes only the bounds, so a sample size toward 480x800 can be chosen without loading
     * the full image. It then decodes, undoes the EXIF rotation, and writes a JPEG under the
     * original name into cacheDir/EPA, replacing any earlier copy.
     */
    private File CompressImage(File file) throws FileNotFoundException {
        int degree = FileUtil.readPictureDegree(file.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = FileUtil.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (Math.abs(degree) > 0) {
            bitmap = FileUtil.rotaingImageView(degree, bitmap);
        }
        File storageDir = new File(activity.getCacheDir(), "EPA");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File imageFile = new File(storageDir, file.getName());
        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        try {
            // Quality falls as the decoded size in MiB grows. A 4 MiB bitmap gives (int)(100/4) =
            // 25, and 1.5 MiB gives 66. Anything up to 1 MiB uses 80.
            float size =FileUtil.getBitmapSize(bitmap) / (1024 * 1024f);
            if (size > 1.0f) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100.0f / size), fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            }
        } finally {
            // Closing in finally releases the file handle even when compress throws.
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }

        // The bitmap is no longer needed once the file is written; only the file is returned.
        if (bitmap != null) {
            bitmap.recycle();
        }

        return imageFile;
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }
    };

    /**
     * Results reach the UI through this handler. On success it replaces the current fragment with
     * UploadSuccessFragment, and on failure it asks the user to upload again.
     */
    private SdkSafeHandler handler = new SdkSafeHandler(activity) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    UploadManager.this.activity.replaceFragment(new UploadSuccessFragment(), false);
                    ToastUtil.showMessage("图片上传成功");
                    break;
                case MSG_ERROR:
                    ToastUtil.showMessage("图片上传失败，请重新上传");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 同步上传结果
     *
     * @param msgWhat
     */
    private void synUploadResult(int msgWhat) {
        // Wraps the code in a Message so the listener hands the outcome to the handler instead of
        // changing the UI itself.
        Message msg = new Message();
        msg.what = msgWhat;
        handler.sendMessage(msg);
    }
}
