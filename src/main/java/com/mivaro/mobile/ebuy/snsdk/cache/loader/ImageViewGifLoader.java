/*
 * Loads GIF images into an ImageView on a worker thread by looking for raw bytes in the memory
 * cache, then the disk cache, then the network, and turning them into a Drawable. start builds a
 * LoadTask and passes it to executeImageLoadTask, which cancels the view's queued task and runs
 * the new one. The task hands the drawable to its callback, and loadCallback shows it only if the
 * view is still bound to the same URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView Gif 资源获取（内存、SD卡、网络）
 *
 */
public class ImageViewGifLoader extends
        ImageViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {

    private static final String TAG = "ImageViewResultLoader";

    public ImageViewGifLoader(SuningLruCache cache, SuningDiskCache diskCache,
            NetConnector connector,
            ThreadPoolExecutor requestExecutor, Handler handler) {
        super(cache, diskCache, connector, requestExecutor, handler);
    }

    @Override
    public Drawable getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        return null;
    }

    @Override
    public Drawable getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        return null;
    }

    @Override
    public Drawable decode(NetResult netResult) {
        return null;
    }

    @Override
    public boolean isValid(Drawable gifTarget) {
        // A GIF counts as loaded whenever a drawable exists; nothing else, such as recycling, is
        // checked.
        return (gifTarget != null);
    }

    @Override
    public boolean memoryCallback(String url, ImageView target,
            ImageLoader.OnGifLoadCompleteListener callback, Drawable gifTarget) {
        return false;
    }

    @Override
    public void loadCallback(String url, ImageView target,
            ImageLoader.OnGifLoadCompleteListener callback, Drawable gifTarget) {

        // With no view or a null drawable nothing is drawn, but the listener below is still told,
        // with the null drawable.
        if (target != null && isValid(gifTarget)) {
            // Each new request rewrites the view's URL tag, so a mismatch means the view is now
            // showing another image; returning here also skips the listener.
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "Load Gif Image: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show gif image: " + url);
            target.setImageDrawable(gifTarget);
        }

        if (callback != null) {
            callback.onGifLoadComplete(url, gifTarget);
        }
    }

    @Override
    public void start(String url, ImageView target,
            ImageLoader.OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {

        LoadTask task = new LoadTask(url, cacheType, target, callback) {

            @Override
            public void loadResource() throws IOException, OutOfMemoryError {

                // Resources come from the view when there is one and otherwise stay null; either
                // way they are passed on to the GIF decoder.
                Resources resources = null;
                if (mmTarget != null) {
                    resources = mmTarget.getResources();
                }

                byte[] data = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                if (data == null) {
                    // 从磁盘中读取
                    data = getGifDataFromDiskCache(mmUrl, mmCacheType);
                }

                // On the network path, bytes go into memory only when the download succeeded, the
                // drawable is delivered next, and the disk write comes last so delivery does not
                // wait on it. A failed download leaves data null, and the decoder still runs on
                // it.
                if (data == null) {
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    if (netResult != null && netResult.isSuccess()) {
                        data = netResult.data;
                    }
                    if (data != null) {
                        addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    }
                    Drawable gifTarget = LoadUtil.getGifDrawable(resources, data, mmUrl);
                    callback(gifTarget);
                    if (data != null) {
                        saveImageInSDCard(data, mmUrl, mmCacheType);
                    }
                } else {
                    // Bytes read from disk are also put into memory here, so the next request for
                    // this URL is served from the first level.
                    addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    Drawable gifTarget = LoadUtil.getGifDrawable(resources, data, mmUrl);
                    callback(gifTarget);
                }
            }
        };

        executeImageLoadTask(target, task);
    }

}
