/*
 * Loads a bitmap without any view through the parent loader's disk lookup, puts a valid one into
 * memory and delivers the result to the listener. Each call submits its own task, and earlier
 * tasks are not cancelled.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageLoaderResult 返回值 (内存、SD卡)
 *
 */
public class ResultCacheLoader extends ResultLoader {

    private static final String TAG = "ResultCacheLoader";

    public ResultCacheLoader(SuningLruCache cache, SuningDiskCache diskCache,
                             NetConnector connector,
                             ThreadPoolExecutor requestExecutor, Handler handler) {
        super(cache, diskCache, connector, requestExecutor, handler);
    }

    @Override
    public void start(String url, Void target,
                      ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {

        // The listener is told at once, with a null bitmap and params of -2. callback must not be
        // null on this path, because it is called without a check.
        if (requestExecutor.isShutdown()) {
            // 加载线程池已销毁时
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }

        LoadTask task = new LoadTask(url, cacheType, null, callback) {

            @Override
            public void loadResource() throws IOException, OutOfMemoryError {

                ImageLoaderResult result = getFromDiskCache(mmUrl, mmCacheType);
                // Even an invalid result reaches callback, so a miss is reported too.
                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }
                callback(result);
            }
        };
        requestExecutor.execute(task);
    }

}
