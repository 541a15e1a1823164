/*
 * Loads a bitmap by URL into a View's background and reports it through an OnLoadCompleteListener.
 * On a memory hit, memoryCallback draws the bitmap and tells the listener at once. Otherwise start
 * queues a task through executeImageBackLoadTask that reads the disk cache and falls back to the
 * network. That task promotes valid bitmaps to memory and saves network bytes to disk after the
 * callback. When it finishes, loadCallback checks the view's URL tag and skips drawing a result
 * the view no longer wants; backgrounds are set as a SuningDrawable that carries its URL.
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
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ViewResultLoader extends ViewLoader<ImageLoaderResult, OnLoadCompleteListener> {
    private static final String TAG = "ImageViewResultLoader";

    public ViewResultLoader(SuningLruCache memoryCache, SuningDiskCache diskCache,
                            NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    @Override
    public ImageLoaderResult decode(NetResult data) {
        return trans2Result(data);
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String imageUrl, CacheType cacheType) {
        // lastImageUrl is the previous URL recorded by isNeedLoad. If that lookup gives nothing
        // usable, getBitmapFromMemoryCache2 is tried by URL alone, and the wrapper is returned
        // even around a null bitmap.
        Bitmap newbmp = getBitmapFromMemoryCache(lastImageUrl, imageUrl, cacheType);
        if (newbmp == null || newbmp.isRecycled()) {
            newbmp = getBitmapFromMemoryCache2(imageUrl);
        }
        return new ImageLoaderResult(newbmp, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String imageUrl, CacheType cacheType) {
        // ONLY_MEMORY returns null, which isValid rejects, so the load task goes to the network.
        if (cacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        Bitmap newbmp = null;
        newbmp = diskCache.getImage(imageUrl);
        return new ImageLoaderResult(newbmp, new ImageLoadedParams(-1L));
    }

    @Override
    public boolean isValid(ImageLoaderResult result) {
        return result != null && result.isImageValid();
    }

    @Override
    public boolean memoryCallback(String imageUrl, View target, OnLoadCompleteListener callback, ImageLoaderResult data) {
        boolean isLoaded = false;
        // Unlike loadCallback, no URL-tag check is made here: a valid result is drawn, the
        // listener is told, and true reports the hit.
        if (isValid(data)) {
            setImageBackground(target, data.bitmap, imageUrl);
            if (callback != null)
                callback.onLoadComplete(data.bitmap, target, imageUrl, data.loadedParams);
            isLoaded = true;
        }
        return isLoaded;
    }

    @Override
    public void loadCallback(String imageUrl, View target, OnLoadCompleteListener callback, ImageLoaderResult data) {
        // A null target or an invalid result skips drawing but still reaches the listener below.
        if (target != null && isValid(data)) {
            // The view's URL tag was replaced by a later request, so this result is dropped
            // without drawing or notifying.
            if (isImageBackUrlChanged(target, imageUrl)) {
                SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show back bitmap: " + imageUrl);
            setImageBackground(target, data.bitmap, imageUrl);
        }
        if (callback != null)
            callback.onLoadComplete(data.bitmap, target, imageUrl, data.loadedParams);
    }

    @Override
    public void start(final String imageUrl, View target, final OnLoadCompleteListener callback, final CacheType cacheType) {
        LoadTask task = new LoadTask(imageUrl, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult rst = null;
                rst = getFromDiskCache(mmUrl, mmCacheType);
                // Disk hit: the bitmap is promoted to memory before being reported.
                if (isValid(rst)) {
                    addBitmapToMemoryCache(mmUrl, rst.bitmap, mmCacheType);
                    callback(rst);
                } else {
                    // Disk miss: the network result is decoded directly. Memory is filled only
                    // when the bitmap is valid, the listener is called either way, and the bytes
                    // are saved to disk only after a valid decode, following the callback.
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
        executeImageBackLoadTask(target, task);
    }

    private static void setImageBackground(View target, Bitmap bitmap, String url) {
        if (target != null && bitmap != null) {
            // A recycled bitmap cannot be drawn, so the background is cleared instead; a null
            // bitmap or a null view leaves the background unchanged.
            if (bitmap.isRecycled()) {
                target.setBackgroundDrawable(null);
            } else {
                SuningDrawable drawable = new SuningDrawable(target.getResources(),
                        bitmap);
                drawable.setImageUrl(url);
                target.setBackgroundDrawable(drawable);
            }
        }
    }
}
