/*
 * Loads an image by URL with no target view and reports the bitmap only through an
 * OnLoadCompleteListener. isNeedLoad screens each request, and getFromMemoryCache tries two
 * memory-cache accessors in turn. start queues a task on requestExecutor that reads the disk cache
 * and falls back to the network. A bitmap read from disk or decoded from the network is put in
 * memory before the listener is called, and network bytes are written to disk only after a valid
 * decode and only after that call. Memory results carry ImageLoadedParams 0 and disk results -1.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ResultLoader extends BaseLoader<Void, ImageLoaderResult, OnLoadCompleteListener> {
    public ResultLoader(SuningLruCache memoryCache, SuningDiskCache diskCache,
                        NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    @Override
    public ImageLoaderResult decode(NetResult data) {
        return trans2Result(data);
    }

    @Override
    public boolean isNeedLoad(String imageUrl, Void target, OnLoadCompleteListener callback) {
        // The listener is required: with no callback there is nobody to report to, so false is
        // returned without any call. An empty or null URL is reported at once with a null bitmap
        // and params -2, and also returns false, so no load starts.
        boolean ret = false;
        if (callback != null) {
            if (TextUtils.isEmpty(imageUrl)) {
                callback.onLoadComplete(null, null, imageUrl, new ImageLoadedParams(-2L));
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * just get bitmap from SuningMemoryCache
     */
    @Override
    public ImageLoaderResult getFromMemoryCache(String imageUrl, CacheType cacheType) {
        // The first lookup passes null as the previous-URL argument, where the view loaders pass
        // lastImageUrl. If it yields nothing or a recycled bitmap, getBitmapFromMemoryCache2 is
        // tried. The wrapper is returned even around a null bitmap, so callers must test isValid
        // rather than null.
        Bitmap newbmp = getBitmapFromMemoryCache(null, imageUrl, cacheType);
        if (newbmp == null || newbmp.isRecycled()) {
            newbmp = getBitmapFromMemoryCache2(imageUrl);
        }
        return new ImageLoaderResult(newbmp,
                new ImageLoadedParams(0L));
    }

    /**
     * just get bitmap from SuningDiskCache
     */
    @Override
    public ImageLoaderResult getFromDiskCache(String imageUrl, CacheType cacheType) {
        // ONLY_MEMORY forbids disk reads, so null is returned; isValid treats null as a miss, and
        // the load task then goes to the network.
        if (cacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        Bitmap newbmp = null;
        newbmp = diskCache.getImage(imageUrl);
        return new ImageLoaderResult(newbmp, new ImageLoadedParams(-1L));
    }

    @Override
    public boolean isValid(ImageLoaderResult result) {
        // A result is valid only if the object exists and its image check passes; both cache
        // getters can return a wrapper around a null bitmap, which fails here.
        return result != null && result.isImageValid();
    }

    @Override
    public boolean memoryCallback(String imageUrl, Void target, OnLoadCompleteListener callback, ImageLoaderResult data) {
        // Reports a memory hit to the listener and returns true; an invalid result returns false
        // with no call.
        boolean ret = false;
        if (isValid(data)) {
            callback.onLoadComplete(data.bitmap, null, imageUrl, data.loadedParams);
            ret = true;
        }
        return ret;
    }

    @Override
    public void loadCallback(String imageUrl, Void target, OnLoadCompleteListener callback, final ImageLoaderResult data) {
        if (callback != null) {
            callback.onLoadComplete(data.bitmap, null, imageUrl, data.loadedParams);
        }
    }

    @Override
    public void start(final String imageUrl, Void target, final OnLoadCompleteListener callback, final CacheType cacheType) {
        // Once the executor is shut down no task can run, so the listener is told at once with
        // params -2 rather than being left waiting.
        if (requestExecutor.isShutdown()) {
            callback.onLoadComplete(null, null, imageUrl, new ImageLoadedParams(-2L));
            return;
        }
        LoadTask task = new LoadTask(imageUrl, cacheType,
                null, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult rst = null;
                rst = getFromDiskCache(mmUrl, mmCacheType);
                // Disk hit: the bitmap is promoted to memory so a later request can be served from
                // memory, then reported.
                if (isValid(rst)) {
                    addBitmapToMemoryCache(mmUrl, rst.bitmap, mmCacheType);
                    callback(rst);
                } else {
                    // Disk miss: fetch and decode. Memory is filled only for a valid bitmap, the
                    // listener is called even when decoding failed, and the raw bytes are saved to
                    // disk last, after the listener has the result.
                    NetResult data = getFromNetServer(mmUrl, mmCacheType);
                    rst = decode(data);
                    boolean valid = isValid(rst);
                    if (valid) {
                        addBitmapToMemoryCache(mmUrl, rst.bitmap, mmCacheType);
                    }
                    callback(rst);
                    if (valid) {
                        saveImageInSDCard(data.data, mmUrl, mmCacheType);
                    }
                }
            }
        };
        requestExecutor.execute(task);
    }

}
