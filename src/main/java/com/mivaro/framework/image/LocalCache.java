package com.mivaro.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.framework.application.App;

import java.io.File;

/**
 * 本地缓存目录：下载的图片和开屏广告图片
 */
public class LocalCache {

    /**
     * Creates the cache folders under the app's cache directory.
     */
    public static void init(Context context) {
        File root = context.getCacheDir();
        ImageCache.IMAGE_CACHE_PATH = mkdirs(new File(root, "images"));
        ImageCache.AD_IMAGE_CACHE_PATH = mkdirs(new File(root, "ad"));
    }

    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 图片文件缓存
     */
    public static class ImageCache {

        public static String IMAGE_CACHE_PATH;
        public static String AD_IMAGE_CACHE_PATH;

        /**
         * Decodes a stored image, scaled down to the screen width; null when it is missing or not
         * an image.
         */
        public static Bitmap getImageFromLocal(String path) {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            return BitmapFactory.decodeFile(path, getBitmapOptions(file));
        }

        /**
         * Options that sample the image down by powers of two until it is no wider than the screen.
         */
        public static BitmapFactory.Options getBitmapOptions(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            if (App.mWidth > 0) {
                while (options.outWidth / (sample * 2) >= App.mWidth) {
                    sample *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return options;
        }

        /**
         * 开屏广告图片的路径，未缓存时为null
         */
        public static String getADImagePathFromCache(String name) {
            File file = new File(AD_IMAGE_CACHE_PATH, name);
            return file.exists() ? file.getAbsolutePath() : null;
        }

        /**
         * 开屏广告图片，未缓存时为null
         */
        public static Bitmap getADImageFromCache(String name) {
            String path = getADImagePathFromCache(name);
            return path == null ? null : getImageFromLocal(path);
        }
    }
}
