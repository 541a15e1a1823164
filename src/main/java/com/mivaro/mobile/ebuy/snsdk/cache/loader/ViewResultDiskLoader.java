/*
 * A variant of ViewResultLoader that never uses the network: its task reads only the disk cache,
 * optionally at a requested size, and always reports the result, valid or not. Memory lookups call
 * only getBitmapFromMemoryCache, with no fallback to getBitmapFromMemoryCache2. Decoding,
 * validation and setting the view background come from ViewResultLoader.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ViewResultDiskLoader extends ViewResultLoader {
    public ViewResultDiskLoader(SuningLruCache memoryCache, SuningDiskCache diskCache,
                                NetConnector netConnector, ThreadPoolExecutor requestExecutor,
                                Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    private int imageWidth;
    private int imageHeight;
    private static final String TAG = "ViewResultDiskLoader";

    /**
     * A sized disk read needs both values positive; zero or a negative value on either side makes
     * getFromDiskCache use the unsized read. The size lives in fields shared by every task of this
     * loader and is read when a task runs, so a later call changes the size for tasks still
     * queued.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String imageUrl, CacheType cacheType) {
        Bitmap newbmp = getBitmapFromMemoryCache(lastImageUrl, imageUrl, cacheType);
        return new ImageLoaderResult(newbmp, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String imageUrl, CacheType cacheType) {
        // cacheType is not checked here, so ONLY_MEMORY still reads the disk.
        Bitmap newbmp = null;
        if (imageWidth > 0 && imageHeight > 0) {
            newbmp = diskCache.getDiskImage(imageUrl, imageWidth, imageHeight);
        } else {
            newbmp = diskCache.getDiskImage(imageUrl);
        }
        return new ImageLoaderResult(newbmp, new ImageLoadedParams(-1L));
    }

    @Override
    public void start(final String imageUrl, View target, final OnLoadCompleteListener callback, final CacheType cacheType) {
        LoadTask task = new LoadTask(imageUrl, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // The result is reported even on a miss; a valid bitmap is promoted to memory
                // first.
                ImageLoaderResult rst = getFromDiskCache(mmUrl, mmCacheType);
                if (isValid(rst)) {
                    addBitmapToMemoryCache(mmUrl, rst.bitmap, mmCacheType);
                }
                callback(rst);
            }
        };
        executeImageBackLoadTask(target, task);
    }

}
