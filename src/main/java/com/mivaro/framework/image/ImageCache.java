package com.mivaro.framework.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片缓存：内存(LRU，按字节计)和磁盘(每个网络图片一个文件，以url的MD5命名)两级。
 * One cache is shared by all ImageWorkers; its memory size comes from the first parameters.
 */
public class ImageCache {

    private static ImageCache sInstance;

    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final File mDiskCacheDir;

    private ImageCache(ImageCacheParams params) {
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
        mDiskCacheDir = params.diskCacheDir;
    }

    public static ImageCache getInstance(Activity activity, ImageCacheParams params) {
        return getInstance(params);
    }

    public static synchronized ImageCache getInstance(ImageCacheParams params) {
        if (sInstance == null) {
            sInstance = new ImageCache(params);
        }
        return sInstance;
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * The stored image of a url, or null; a hit is reported to the callback as a finished download.
     */
    public Bitmap getBitmapFromDiskCache(String key, DownloadCallback callback) {
        File file = diskFile(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null && callback != null) {
            callback.onDownload(file.length(), file.length(), true, false);
        }
        return bitmap;
    }

    /**
     * Keeps the image in memory and, for a network image, on disk.
     */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null) {
            return;
        }
        mMemoryCache.put(key, value);
        File file = diskFile(key);
        if (!key.startsWith("http") || file.exists()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            value.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    file.delete();
                }
            }
        }
    }

    private File diskFile(String key) {
        return new File(mDiskCacheDir, MD5Util.getMD5(key));
    }

    public void initDiskCache() {
        mDiskCacheDir.mkdirs();
    }

    public void clearCache() {
        mMemoryCache.evictAll();
        File[] files = mDiskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clearCache(String key) {
        mMemoryCache.remove(key);
        diskFile(key).delete();
    }

    /**
     * Nothing is held back: each entry is written to disk when it is added.
     */
    public void flush() {
    }

    /**
     * The cache is shared, so closing one worker's use of it keeps the entries.
     */
    public void close() {
    }

    /**
     * 缓存参数
     */
    public static class ImageCacheParams {
        /** memory cache size in bytes */
        public int memCacheSize = 4 * 1024 * 1024;
        public File diskCacheDir;

        public ImageCacheParams(Context context) {
            diskCacheDir = new File(context.getCacheDir(), "bitmaps");
        }

        /**
         * @param percent share of the app's maximum heap
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }
}
