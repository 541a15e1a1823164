/*
 * Loads a bitmap for an ImageView from the disk cache only, optionally at a fixed size, and puts a
 * valid result into the memory cache before handing it on; there is no network step. It reuses
 * ImageViewResultLoader's validity check and delivery, and executeImageLoadTask for queuing.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView 图片获取（内存、SD卡）
 *
 */
public class ImageViewResultDiskLoader extends ImageViewResultLoader {

    private static final String TAG = "ImageViewResultDiskLoader";

    /**
     * Both sizes start at 0, which means a full-size disk read until setImageSize sets two
     * positive values.
     */
    private int imageWidth;

    private int imageHeight;

    public ImageViewResultDiskLoader(SuningLruCache cache, SuningDiskCache diskCache,
            NetConnector connector,
            ThreadPoolExecutor requestExecutor, Handler handler) {
        super(cache, diskCache, connector, requestExecutor, handler);
    }

    /**
     * 设置图片尺寸（用于限定磁盘读取时的规格）
     *
     * @param imgWidth 图片缩放宽度
     * @param imgHeight 图片缩放高度
     */
    public void setImageSize(int imgWidth, int imgHeight) {
        this.imageWidth = imgWidth;
        this.imageHeight = imgHeight;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        // 从内存中读取
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);
        // Memory results carry params of 0 and disk results -1, so the listener can tell the two
        // sources apart.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        // 从磁盘中读取
        Bitmap bitmap = null;
        // The sized read is used only when both values are positive; 200 by 0, for example, falls
        // back to the plain read. cacheType is not consulted here.
        if (imageWidth > 0 && imageHeight > 0) {
            bitmap = diskCache.getDiskImage(url, imageWidth, imageHeight);
        } else {
            bitmap = diskCache.getDiskImage(url);
        }
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public void start(String url, ImageView target,
            ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {

        LoadTask task = new LoadTask(url, cacheType, target, callback) {

            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult result = getFromDiskCache(mmUrl, mmCacheType);

                // The result is delivered even when it is invalid, so the listener also hears
                // about a disk miss.
                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }

                callback(result);
            }
        };

        executeImageLoadTask(target, task);
    }

}
