/*
 * Turns a url or a file path into a bitmap for ImageWorker: strings starting with "http" are
 * downloaded into memory with progress reports and then decoded, and anything else is decoded
 * straight from the file. Both routes first read only the bounds, pick an inSampleSize with
 * sampleSize, and then decode for real. The result may then be replaced by a rounded-corner copy.
 * mImageSize is the only per-instance state and can change between loads through setImageSize.
 */
package com.mivaro.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载网络图片(http/https)或本地图片文件。
 * A large image is sampled down by powers of two while it stays at least the image size and the
 * screen width; round corners on request.
 */
public class ImageFetcher extends ImageWorker {

    private static final String TAG = "ImageFetcher";
    private static final int TIME_OUT = 10000;
    private static final float CORNER_RADIUS = 8.0f;

    private int mImageSize;

    public ImageFetcher(Context context, int imageSize) {
        super(context);
        mImageSize = imageSize;
    }

    public void setImageSize(int size) {
        mImageSize = size;
    }

    @Override
    protected Bitmap processBitmap(Object data, DownloadCallback downloadCallback,
                                   boolean isRoundCorner, Object faultLayerImgId) {
        // String.valueOf turns a null data into "null", which takes the file route.
        String url = String.valueOf(data);
        Bitmap bitmap;
        if (url.startsWith("http")) {
            byte[] bytes = download(url, downloadCallback);
            bitmap = bytes == null ? null : decode(bytes);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight,
            // which sampleSize needs before the real decode below.
            options.inSampleSize = sampleSize(options, mImageSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(url, options);
        }
        if (bitmap != null && isRoundCorner) {
            bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, CORNER_RADIUS, CORNER_RADIUS);
        }
        return bitmap;
    }

    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleSize(options, mImageSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The largest power of two that keeps the image at least max(size, screen width) wide or high.
     */
    static int sampleSize(BitmapFactory.Options options, int size) {
        // Example: size 200 and App.mWidth 720 give min 720; a 4000x3000 image passes at 2
        // (2000x1500) and 4 (1000x750) but not at 8 (500x375), so the sample is 4. A min of zero
        // or less keeps 1, as does an image whose bounds could not be read.
        int min = Math.max(size, App.mWidth);
        int sample = 1;
        if (min > 0) {
            while (options.outWidth / (sample * 2) >= min && options.outHeight / (sample * 2) >= min) {
                sample *= 2;
            }
        }
        return sample;
    }

    /**
     * The body of a 200 reply, with progress to the callback; null on any failure.
     */
    private byte[] download(String url, DownloadCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) SNInstrumentation.openConnection(new URL(url));
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // Any status other than 200 returns null, so an error body is never decoded.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.i(TAG, "download " + url + " : " + conn.getResponseCode());
                return null;
            }
            // getContentLength is -1 when the server sends no length, and that -1 is passed on to
            // the callback as the total.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (callback != null) {
                    // Called once per read of up to 8192 bytes with the running byte count; the
                    // flags are both false here, while a disk-cache hit in ImageCache passes true
                    // as the third.
                    callback.onDownload(total, done, false, false);
                }
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.jw(TAG, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
