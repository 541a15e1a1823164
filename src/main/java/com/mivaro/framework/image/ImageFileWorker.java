/*
 * Decodes a gallery image, given as a file path or a content Uri, into a thumbnail for
 * ImageWorker, optionally with rounded corners. processBitmap goes through the same decode helper
 * twice: once for bounds only and once with the chosen inSampleSize, so a Uri is opened twice.
 */
package com.mivaro.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mivaro.framework.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载相册中的本地图片(文件路径或content Uri)为缩略图
 */
public class ImageFileWorker extends ImageWorker {

    private static final String TAG = "ImageFileWorker";

    /**
     * Thumbnails stay at least this many dp on each side.
     */
    private static final int THUMBNAIL_DP = 100;

    public ImageFileWorker(Context context) {
        super(context);
    }

    @Override
    protected Bitmap processBitmap(Object data, DownloadCallback downloadCallback,
                                   boolean isRoundCorner, Object faultLayerImgId) {
        // Example: at density 2.0 the floor is 200 px; a 3000x2000 image halves to 1500x1000,
        // 750x500 and 375x250, but 187x125 would fall below 200, so the sample is 8.
        int size = (int) (THUMBNAIL_DP * mResources.getDisplayMetrics().density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(data, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(data, options);
        if (bitmap != null && isRoundCorner) {
            bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, 8.0f, 8.0f);
        }
        return bitmap;
    }

    private Bitmap decode(Object data, BitmapFactory.Options options) {
        // Anything that is not a Uri, null included, is read as a file path through
        // String.valueOf.
        if (!(data instanceof Uri)) {
            return BitmapFactory.decodeFile(String.valueOf(data), options);
        }
        InputStream in = null;
        try {
            in = mContext.getContentResolver().openInputStream((Uri) data);
            // A Uri that cannot be opened throws FileNotFoundException, which the IOException
            // catch turns into null.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            LogUtil.jw(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.jw(TAG, e);
                }
            }
        }
    }
}
