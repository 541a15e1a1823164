/*
 * Loads animated GIF data for a View's background and reports the Drawable through
 * OnGifLoadCompleteListener. Unlike the bitmap loaders it caches raw bytes: the task in start
 * reads bytes from the memory cache, then the disk cache, then the network. It builds the Drawable
 * with LoadUtil.getGifDrawable using the target's Resources. Network bytes go into memory before
 * the callback and onto disk after it, and bytes found in a cache are put into memory again. The
 * task is queued through ViewLoader.executeImageBackLoadTask, which first removes a queued task
 * still tagged on the same view.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ViewGifLoader extends ViewLoader<Drawable, OnGifLoadCompleteListener> {
    private final static String TAG = "ViewGifLoader";

    public ViewGifLoader(
            SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector,
            ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    @Override
    public Drawable decode(NetResult result) {
        return null;
    }

    @Override
    public Drawable getFromMemoryCache(String imageUrl, CacheType cacheType) {
        return null;
    }

    @Override
    public Drawable getFromDiskCache(String imageUrl, CacheType cacheType) {
        return null;
    }

    @Override
    public boolean isValid(Drawable result) {
        // Any non-null Drawable counts as valid; there is no further image check.
        return result != null;
    }

    @Override
    public boolean memoryCallback(String imageUrl, View target, OnGifLoadCompleteListener callback, Drawable data) {
        return false;
    }

    @Override
    public void loadCallback(String imageUrl, View target, OnGifLoadCompleteListener callback, Drawable data) {
        // If the view has since been tagged with another URL, this result is stale and setting it
        // would overwrite the newer image, so the method returns early without notifying the
        // listener.
        if (target != null && isValid(data)) {
            if (isImageBackUrlChanged(target, imageUrl)) {
                SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show back gif: " + imageUrl);
            target.setBackgroundDrawable(data);
        }
        // The listener is called even with a null drawable or a null target.
        if (callback != null)
            callback.onGifLoadComplete(imageUrl, data);
    }

    @Override
    public void start(String imageUrl, View target, OnGifLoadCompleteListener callback, CacheType cacheType) {
        LoadTask task = new LoadTask(imageUrl, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // Resources stay null when there is no target view, and getGifDrawable receives
                // that null.
                Resources res = null;
                if (mmTarget != null)
                    res = mmTarget.getResources();

                byte[] gifarray = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                if (gifarray == null) {
                    gifarray = getGifDataFromDiskCache(mmUrl, mmCacheType);
                }
                if (gifarray == null) {//No Cache
                    NetResult netRst = getFromNetServer(mmUrl, mmCacheType);
                    // Only a successful network result supplies bytes. Otherwise gifarray stays
                    // null, nothing is cached or saved, and whatever getGifDrawable returns for
                    // null bytes is still passed to callback.
                    if (netRst != null && netRst.isSuccess())
                        gifarray = netRst.data;
                    if (gifarray != null) {
                        addByteArrayToMemoryCache(mmUrl, gifarray, mmCacheType);
                    }
                    callback(LoadUtil.getGifDrawable(res, gifarray, mmUrl));
                    if (gifarray != null)
                        saveImageInSDCard(gifarray, mmUrl, mmCacheType);
                } else {
                    // Re-adding cached bytes also puts a disk hit into memory, which no earlier
                    // step did.
                    addByteArrayToMemoryCache(mmUrl, gifarray, mmCacheType);
                    callback(LoadUtil.getGifDrawable(res, gifarray, mmUrl));
                }
            }
        };
        executeImageBackLoadTask(target, task);
    }
}
