/*
 * Loads bitmaps into an ImageView from a two-level memory cache, then disk, then network, and
 * wraps each bitmap it shows in a drawable that records its URL. start queues a task that reads
 * from disk and, on a miss, downloads and decodes the image. The task puts valid bitmaps into the
 * memory cache and passes the result to its callback; the raw downloaded bytes are written to disk
 * afterward. memoryCallback draws an already cached result at once, while loadCallback draws a
 * task's result only if the view's URL tag still matches.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView 图片获取（内存、SD卡、网络）
 *
 */
public class ImageViewResultLoader extends
        ImageViewLoader<ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {

    private static final String TAG = "ImageViewResultLoader";

    public ImageViewResultLoader(SuningLruCache cache, SuningDiskCache diskCache,
            NetConnector connector,
            ThreadPoolExecutor requestExecutor, Handler handler) {
        super(cache, diskCache, connector, requestExecutor, handler);
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        // 从内存缓存中读取
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);

        // A recycled bitmap from the first level is treated like a miss; the second level is
        // looked up by URL alone.
        if (bitmap == null || bitmap.isRecycled()) {
            // 未取到有效图片时，再从第二级内存缓存中读取
            bitmap = getBitmapFromMemoryCache2(url);
        }

        ImageLoadedParams params = new ImageLoadedParams(0L);
        return new ImageLoaderResult(bitmap, params);
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        ImageLoaderResult result = null;
        // ONLY_MEMORY returns null, which isValid rejects, so start goes straight to the network.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        } else {
            // 从磁盘中读取
            Bitmap bitmap = diskCache.getImage(url);
            result = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
        }

        return result;
    }

    @Override
    public ImageLoaderResult decode(NetResult netResult) {
        return trans2Result(netResult);
    }

    @Override
    public boolean isValid(ImageLoaderResult loaderResult) {
        // A null result, such as the one from the ONLY_MEMORY case, counts as invalid.
        return (loaderResult != null && loaderResult.isImageValid());
    }

    @Override
    public boolean memoryCallback(String url, ImageView target,
            ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult loaderResult) {

        boolean hasBitmap = false;
        // Returns true only when a valid cached result was drawn and reported; otherwise nothing
        // is drawn and the listener is not called.
        if (isValid(loaderResult)) {
            hasBitmap = true;
            setImageDrawable(target, loaderResult.bitmap, url);
            if (callback != null) {
                callback.onLoadComplete(loaderResult.bitmap, target, url, loaderResult.loadedParams);
            }
        }

        return hasBitmap;
    }

    @Override
    public void loadCallback(String url, ImageView target,
            ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult loaderResult) {

        // Draws only a valid result on a view that is still bound to this URL. A stale result
        // returns early without telling the listener, while an invalid one still reaches it.
        if (target != null && isValid(loaderResult)) {
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "LoadImage: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show bitmap: " + url);
            setImageDrawable(target, loaderResult.bitmap, url);
        }

        if (callback != null) {
            callback.onLoadComplete(loaderResult.bitmap, target, url, loaderResult.loadedParams);
        }
    }

    @Override
    public void start(String url, ImageView target,
            ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {

        LoadTask task = new LoadTask(url, cacheType, target, callback) {

            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult result = getFromDiskCache(mmUrl, mmCacheType);

                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                    callback(result);
                } else {
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    result = decode(netResult);
                    boolean isValid = isValid(result);
                    if (isValid) {
                        addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                    }
                    callback(result);
                    // The disk write runs after delivery, and only for bytes that decoded to a
                    // valid bitmap.
                    if (isValid) {
                        saveImageInSDCard(netResult.data, mmUrl, mmCacheType);
                    }
                }
            }
        };

        executeImageLoadTask(target, task);
    }

    protected static void setImageDrawable(ImageView target, Bitmap bitmap, String imageUrl) {

        if (target != null) {
            // A null or recycled bitmap clears the view rather than leaving old content in place.
            // A live bitmap is wrapped together with its URL, so the URL stays attached to what is
            // shown.
            if (bitmap != null && !bitmap.isRecycled()) {
                SuningDrawable drawable = new SuningDrawable(target.getResources(), bitmap);
                drawable.setImageUrl(imageUrl);
                target.setImageDrawable(drawable);
            } else {
                target.setImageDrawable(null);
            }
        }
    }

}
