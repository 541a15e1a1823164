/*
 * Helpers for images picked for upload: extension and size checks, reading the EXIF rotation,
 * choosing a downsampling factor, rotating a decoded Bitmap and resolving a gallery Uri to a path.
 * The methods share no state. readPictureDegree returns a degree in the form rotaingImageView
 * takes. calculateInSampleSize needs Options whose outWidth and outHeight are already filled.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * 认证上传图片的文件工具
 */
public class FileUtil {

    /**
     * This is 10 MiB, or 10485760 bytes. checkFileSize accepts a file of exactly this length.
     */
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

    /** 扩展名（小写），无扩展名时为 "jpg" */
    public static String getFileType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name without a dot counts as jpg and so passes checkFileType. "a.PNG" gives "png", and
        // "a." gives the empty string.
        return dot < 0 ? "jpg" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean checkFileType(File file) {
        String type = getFileType(file);
        return "jpg".equals(type) || "jpeg".equals(type) || "png".equals(type) || "bmp".equals(type);
    }

    public static boolean checkFileSize(File file) {
        return file.length() <= MAX_FILE_SIZE;
    }

    /** 图片 EXIF 旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            // Any failure reading the file, such as a missing path, yields 0, so callers rotate
            // nothing. Flip and transpose orientations also fall to 0.
            return 0;
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // The factor keeps doubling while halving once more still meets both requested sizes, so
        // it is always a power of two. For 4000x3000 with 1000x1000 requested, 2 gives 2000x1500
        // and passes; 4 gives 1000x750, which fails on height, so the result is 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The whole bitmap is rotated with filtering into a new Bitmap. For 90 or 270 degrees,
        // width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // The pixel data size is the row stride in bytes times the height.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /** 相册返回的 uri 转为文件路径 */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other Uris are queried for the MediaStore DATA column. The result is null when there is
        // no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
