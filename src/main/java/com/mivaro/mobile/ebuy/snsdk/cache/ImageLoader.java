/*
 * Loads images, GIFs and local image files into ImageViews, view backgrounds or listeners, using a
 * memory cache and a disk cache. Each load call builds a new loader object over state that all
 * loads of one ImageLoader share: the memory LRU, the disk cache, the thread pool and the Handler,
 * plus a net connector that all instances share statically. Bitmap loads always run in one order:
 * isNeedLoad may drop the request, then a memory-cache hit is delivered at once through
 * memoryCallback, and only on a miss is the placeholder applied and start() called. GIF loads skip
 * the memory step. mCacheType is read at each call, both by the loaders and by the remove and get
 * methods.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultDiskLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResultCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResultDiskLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewResultDiskLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Upper bound on the memory cache size returned by getMemoryCacheSize: 30 * 1024 = 30720,
     * which its log lines report in KB; it is also the size used when no context is given.
     */
    private static final int MAX_MEMORY_SIZE = 30 * 1024;

    /**
     * Read once when the class loads; it sets both the core and the maximum thread count of every
     * instance's pool.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that runs the
     * constructor, which must have one. It is passed to every loader and emptied in destory().
     */
    private final Handler mHandler;

    /**
     * Core and maximum size are equal and the queue is unbounded, so the pool never grows past
     * NUMBER_OF_CORES threads and extra requests wait in the queue. The 1 ms keep-alive only takes
     * effect once destory() lets core threads time out.
     */
    private ThreadPoolExecutor mRequestExecutor;

    private SuningLruCache mMemoryCache;

    private SuningDiskCache mDiskLruCache;

    /**
     * Static, so one connector serves every ImageLoader. Loaders built after setNetConnector get
     * the new one; loaders already created keep the one they were given.
     */
    private static NetConnector mNetConnector = new BaseNetConnector();

    private CacheType mCacheType = CacheType.MEMORY_SDCARD;

    /**
     * The placeholder of loadImage(url, imageView); -1 clears the view.
     */
    private int mDefaultResId = -1;

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Delegates first so that all shared state is built, then replaces the placeholder used by
     * loadImage(url, imageView).
     */
    public ImageLoader(Context context, int defaultResId) {
        this(context);
        mDefaultResId = defaultResId;
    }

    /**
     * Builds the pool, a memory LRU sized from the device's free memory, and the disk cache from
     * SuningDiskCache.getInstance(context). The Handler is created last, on the calling thread.
     */
    public ImageLoader(Context context) {
        //构造线程池
        mRequestExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, 1, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        //构造lru memory cache
        mMemoryCache = new SuningLruCache(getMemoryCacheSize(context));
        //构造disk lru cache
        mDiskLruCache = SuningDiskCache.getInstance(context);
        mHandler = new Handler();
    }

    /**
     * 获取可供使用的最大限制的内存
     *
     * @param context
     * @return
     */
    private static int getMemoryCacheSize(Context context) {
        // The cap itself is used when there is no context, or when the system service is missing
        // or is not an ActivityManager.
        if (null == context) {
            return MAX_MEMORY_SIZE;
        }
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == object || false == (object instanceof ActivityManager)) {
            return MAX_MEMORY_SIZE;
        }
        ActivityManager am = (ActivityManager) object;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Shifting by 14 divides by 16384, that is by 1024 for KB and by 16. For example,
        // 268435456 bytes free gives 16384, which is kept as is, while 1073741824 bytes gives
        // 65536, which is cut to 30720 below.
        int mem = (int) (mi.availMem >> 14); // 1/16 of available memory, in KB
        SuningLog.d(TAG, "available memory 1/16 [KB] : " + mem);
        if (mem > MAX_MEMORY_SIZE) {
            mem = MAX_MEMORY_SIZE;
        }

        SuningLog.d(TAG, "memory cache size [KB] : " + mem);
        return mem;
    }

    /**
     * 设置网络连接器
     *
     * @param connector
     */
    public static void setNetConnector(NetConnector connector) {
        // A null connector is ignored and the current one stays in place.
        if (null != connector) {
            mNetConnector = connector;
        }
    }

    /**
     * Read at each later call, so it affects loads started afterwards and the remove and get
     * methods. Loads already started keep the value passed to their start().
     */
    public void setBitmapCacheType(CacheType cacheType) {
        mCacheType = cacheType;
    }

    /**
     * The format for bitmaps written to the disk cache (JPEG unless set). The loaders store the
     * downloaded bytes as they came, so it applies to no load of this SDK.
     */
    public void setBitmapCompressFormat(Bitmap.CompressFormat format) {
        if (format != null) {
            mCompressFormat = format;
        }
    }

    /**
     * 加载图片，加载完成后，图片自动会显示到imageView中。
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        // The default placeholder; -1 clears the ImageView before loading.
        loadImage(imageUrl, imageView, mDefaultResId);
    }

    /**
     * 加载图片，加载完成后，图片自动会显示到imageView中。
     *
     * @param imageUrl
     * @param imageView
     * @param resId
     */
    public void loadImage(String imageUrl, ImageView imageView, int resId) {
        loadImage(imageUrl, imageView, resId, null);
    }

    /**
     * 加载图片，加载完成后，通过listener回调
     *
     * @param imageUrl
     * @param imageView
     * @param resId setImageResource(),小于等于0时（-2除外），imageview通过setImageDrawable(null)进行设置。resId=-2，不进行处理。默认为-1
     * @param listener
     */
    public void loadImage(String imageUrl, ImageView imageView, int resId, OnLoadCompleteListener listener) {
        // A new loader is built on every call, so no per-request state carries over between calls;
        // only the caches, pool, Handler and connector are shared.
        ImageViewResultLoader imageViewResultLoader = new ImageViewResultLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        // When the loader declines the request, the method returns before the memory lookup, and
        // the view keeps its current image with no placeholder applied.
        if (!imageViewResultLoader.isNeedLoad(imageUrl, imageView, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        ImageLoaderResult result = imageViewResultLoader.getFromMemoryCache(imageUrl, mCacheType);
        // On a memory hit the result is delivered right away and the placeholder is never applied,
        // so the view goes straight to the cached image.
        if (imageViewResultLoader.memoryCallback(imageUrl, imageView, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        // Reached only after a memory miss. The placeholder follows setImageResource's rules
        // (positive id, -2 keeps the image, anything else clears it) and is applied just before
        // start().
        setImageResource(imageView, resId);
        imageViewResultLoader.start(imageUrl, imageView, listener, mCacheType);
    }

    public void loadImageBackground(String imageUrl, View view) {
        // Passes -1, not mDefaultResId, so without an explicit resId the background is cleared
        // before loading.
        loadImageBackground(imageUrl, view, -1);
    }

    public void loadImageBackground(String imageUrl, View view, int resId) {
        loadImageBackground(imageUrl, view, resId, null);
    }

    public void loadImageBackground(String imageUrl, View view, int resId, OnLoadCompleteListener listener) {
        // Same order as the ImageView loads, but the placeholder and the result target the view's
        // background.
        ViewResultLoader viewResultLoader = new ViewResultLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        if (!viewResultLoader.isNeedLoad(imageUrl, view, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        ImageLoaderResult result = viewResultLoader.getFromMemoryCache(imageUrl, mCacheType);
        if (viewResultLoader.memoryCallback(imageUrl, view, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        setImageBackgroundResource(view, resId);
        viewResultLoader.start(imageUrl, view, listener, mCacheType);
    }

    public void loadDiskImageBackground(String localPath, View view, int resId) {
        // Passes -1 for both sizes to setImageSize.
        loadDiskImageBackground(localPath, view, -1, -1, resId, null);
    }

    public void loadDiskImageBackground(String localPath, View view, int resId, OnLoadCompleteListener listener) {
        loadDiskImageBackground(localPath, view, -1, -1, resId, listener);
    }

    public void loadDiskImageBackground(String localPath, View view, int imageWidth, int imageHeight, int resId) {
        loadDiskImageBackground(localPath, view, imageWidth, imageHeight, resId, null);
    }

    public void loadDiskImageBackground(String localPath, View view, int imageWidth, int imageHeight, int resId, OnLoadCompleteListener listener) {
        ViewResultDiskLoader viewResultDiskLoader = new ViewResultDiskLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // The size is set on the loader before isNeedLoad, the memory lookup and start(), so every
        // later step of this request sees it.
        viewResultDiskLoader.setImageSize(imageWidth, imageHeight);

        if (!viewResultDiskLoader.isNeedLoad(localPath, view, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(localPath) ? "" : localPath));
            return ;
        }

        // The local path is passed where the network loads pass the URL.
        ImageLoaderResult result = viewResultDiskLoader.getFromMemoryCache(localPath, mCacheType);
        if (viewResultDiskLoader.memoryCallback(localPath, view, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(localPath) ? "" : localPath));
            return ;
        }

        setImageBackgroundResource(view, resId);
        viewResultDiskLoader.start(localPath, view, listener, mCacheType);
    }

    public void loadDiskImage(String localPath, ImageView imageView, int resId) {
        loadDiskImage(localPath, imageView, -1, -1, resId, null);
    }

    /**
     * 从图片本地文件直接加载图片，加载完成后，图片自动会显示到imageView中
     *
     * @param localPath 本地图片文件路径
     * @param imageView ImageView
     * @param resId
     * @param listener  图片加载状态的监听者
     */
    public void loadDiskImage(String localPath, ImageView imageView, int resId, OnLoadCompleteListener listener) {
        loadDiskImage(localPath, imageView, -1, -1, resId, listener);
    }

    public void loadDiskImage(String localPath, ImageView imageView, int imageWidth, int imageHeight, int resId) {
        loadDiskImage(localPath, imageView, imageWidth, imageHeight, resId, null);
    }

    public void loadDiskImage(String localPath, ImageView imageView, int imageWidth, int imageHeight, int resId,
                              OnLoadCompleteListener listener) {
        ImageViewResultDiskLoader imageViewResultDiskLoader = new ImageViewResultDiskLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // As in loadDiskImageBackground, the size goes to the loader before any check or lookup.
        imageViewResultDiskLoader.setImageSize(imageWidth, imageHeight);

        if (!imageViewResultDiskLoader.isNeedLoad(localPath, imageView, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(localPath) ? "" : localPath));
            return ;
        }

        ImageLoaderResult result = imageViewResultDiskLoader.getFromMemoryCache(localPath, mCacheType);
        if (imageViewResultDiskLoader.memoryCallback(localPath, imageView, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(localPath) ? "" : localPath));
            return ;
        }

        setImageResource(imageView, resId);
        imageViewResultDiskLoader.start(localPath, imageView, listener, mCacheType);
    }

    public void loadDiskImage(String localPath, OnLoadCompleteListener listener) {
        loadDiskImage(localPath, -1, -1, listener);
    }

    public void loadDiskImage(String localPath, int imageWidth, int imageHeight, OnLoadCompleteListener listener) {
        ResultDiskLoader resultDiskLoader = new ResultDiskLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        resultDiskLoader.setImageSize(imageWidth, imageHeight);

        // There is no view, so the listener is the only way a result comes back, and there is no
        // placeholder step.
        if (!resultDiskLoader.isNeedLoad(localPath, null, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(localPath) ? "" : localPath));
            return ;
        }

        ImageLoaderResult result = resultDiskLoader.getFromMemoryCache(localPath, mCacheType);
        if (resultDiskLoader.memoryCallback(localPath, null, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(localPath) ? "" : localPath));
            return ;
        }

        resultDiskLoader.start(localPath, null, listener, mCacheType);
    }

    /**
     * 加载图片
     *
     * @param imageUrl
     * @param listener
     */
    public void loadImage(String imageUrl, OnLoadCompleteListener listener) {
        ResultLoader resultLoader = new ResultLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        if (!resultLoader.isNeedLoad(imageUrl, null, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        ImageLoaderResult result = resultLoader.getFromMemoryCache(imageUrl, mCacheType);
        if (resultLoader.memoryCallback(imageUrl, null, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        resultLoader.start(imageUrl, null, listener, mCacheType);
    }

    /**
     * Same flow as loadImage(url, listener), but through ResultCacheLoader.
     */
    public void loadImageInCache(String imageUrl, OnLoadCompleteListener listener) {
        ResultCacheLoader resultCacheLoader = new ResultCacheLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        if (!resultCacheLoader.isNeedLoad(imageUrl, null, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return ;
        }

        ImageLoaderResult result = resultCacheLoader.getFromMemoryCache(imageUrl, mCacheType);
        if (resultCacheLoader.memoryCallback(imageUrl, null, listener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }

        resultCacheLoader.start(imageUrl, null, listener, mCacheType);
    }

    public void loadGifImage(String gifImageUrl, ImageView imageView) {
        // Passes -1, not mDefaultResId, so the ImageView is cleared before the GIF loads.
        loadGifImage(gifImageUrl, imageView, -1);
    }

    /**
     * 加载gif动图
     *
     * @param gifImageUrl
     * @param imageView
     * @param resId
     */
    public void loadGifImage(String gifImageUrl, ImageView imageView, int resId) {
        loadGifImage(gifImageUrl, imageView, resId, null);
    }

    /**
     * GIF loads have no memory-cache step: after isNeedLoad, the placeholder is applied and
     * start() runs every time.
     */
    public void loadGifImage(String gifImageUrl, ImageView imageView, int resId, OnGifLoadCompleteListener listener) {
        ImageViewGifLoader imageViewGifLoader = new ImageViewGifLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        if (!imageViewGifLoader.isNeedLoad(gifImageUrl, imageView, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            return ;
        }

        setImageResource(imageView, resId);
        imageViewGifLoader.start(gifImageUrl, imageView, listener, mCacheType);
    }

    public void loadGifImageBackground(String gifImageUrl, View view) {
        loadGifImageBackground(gifImageUrl, view, -1);
    }

    public void loadGifImageBackground(String gifImageUrl, View view, int resId) {
        loadGifImageBackground(gifImageUrl, view, resId, null);
    }

    public void loadGifImageBackground(String gifImageUrl, View view, int resId, OnGifLoadCompleteListener listener) {
        ViewGifLoader viewGifLoader = new ViewGifLoader(mMemoryCache,
                mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        if (!viewGifLoader.isNeedLoad(gifImageUrl, view, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            return ;
        }

        setImageBackgroundResource(view, resId);
        viewGifLoader.start(gifImageUrl, view, listener, mCacheType);
    }

    /**
     * 加载gif动图，已弃用
     *
     * @param gifImageUrl
     * @param listener
     */
    @Deprecated
    public void loadGifImage(String gifImageUrl, OnGifLoadCompleteListener listener) {
        // Neither a memory lookup nor a placeholder step: the request goes from isNeedLoad
        // straight to start().
        GifLoader gifLoader = new GifLoader(mMemoryCache, mDiskLruCache,
                mNetConnector, mRequestExecutor, mHandler);

        if (!gifLoader.isNeedLoad(gifImageUrl, null, listener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            return ;
        }

        gifLoader.start(gifImageUrl, null, listener, mCacheType);
    }

    /**
     * Does nothing for a null view. For example, a positive resId is set as the image, -2 leaves
     * the image as it is, and 0 or -1 clears it.
     */
    private static void setImageResource(ImageView imageView, int resId) {
        if (null == imageView) {
            return;
        }

        try {
            if (resId > 0) {
                imageView.setImageResource(resId);
            } else if (-2 == resId) {
                // -2：保持当前图片不变
            } else {
                // 其余非正值：清空图片
                imageView.setImageDrawable(null);
            }
        } catch (OutOfMemoryError error) {
            // An OutOfMemoryError while setting the resource is logged and swallowed, so the
            // caller still goes on to start the load.
            SuningLog.e(TAG, error);
        }
    }

    /**
     * Applies the same rules as setImageResource to the background. A positive id that does not
     * resolve throws Resources.NotFoundException, which is logged here as well, so the load still
     * goes ahead.
     */
    private static void setImageBackgroundResource(View view, int resId) {
        if (null == view) {
            return;
        }

        try {
            if (resId > 0) {
                view.setBackgroundResource(resId);
            } else if (-2 == resId) {
                // -2：保持当前背景不变
            } else {
                // 其余非正值：清空背景
                view.setBackgroundDrawable(null);
            }
        } catch (Resources.NotFoundException ex) {
            SuningLog.e(TAG, ex);
        } catch (OutOfMemoryError error) {
            SuningLog.e(TAG, error);
        }
    }

    /**
     * 把对应的imageUrl的Bitmap从内存中移除
     *
     * @param imageUrl
     */
    public void removeFromMemory(String imageUrl) {
        // Returns without touching the memory cache for an empty URL or under ONLY_SDCARD. Because
        // the current mode is checked, entries cached before a switch to ONLY_SDCARD are not
        // removed by this method.
        if (TextUtils.isEmpty(imageUrl) || CacheType.ONLY_SDCARD == mCacheType) {
            return;
        }

        mMemoryCache.recycle(imageUrl);
    }

    /**
     * 清空内存缓存
     *
     */
    public void clearMemoryCache() {
        // Unlike removeFromMemory, this runs whatever the cache type is.
        mMemoryCache.clearAll();
    }

    /**
     * 移除对应的imageUrl的缓存资源
     *
     * @param imageUrl
     */
    public void removeFromSDCard(String imageUrl) {
        // There is no empty-URL or cache-type check here; the URL goes straight to the disk cache.
        mDiskLruCache.deleteCacheFile(imageUrl);
    }

    /**
     * 把对应的imageUrl的Bitmap从内存和本地文件同时移除
     *
     * @param imageUrl
     */
    public void remove(String imageUrl) {
        // Memory first, then disk. The memory step is skipped under the same conditions as
        // removeFromMemory, while the disk step always runs.
        removeFromMemory(imageUrl);
        removeFromSDCard(imageUrl);
    }

    public Bitmap getBitmapFromDiskCache(String imageUrl) {
        // Under ONLY_MEMORY the disk cache is not read and null is returned, even if a file for
        // the URL exists from an earlier mode.
        return (CacheType.ONLY_MEMORY == mCacheType ? null : mDiskLruCache.getImage(imageUrl));
    }

    public byte[] getGifDataFromDiskCache(String imageUrl) {
        return (CacheType.ONLY_MEMORY == mCacheType ? null : mDiskLruCache.getGifImageData(imageUrl));
    }

    /**
     * 得到定制尺寸的Bitmap
     *
     * @param imageUrl
     * @param width
     * @param height
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl, int width, int height) {
        return (CacheType.ONLY_MEMORY == mCacheType ? null : mDiskLruCache.getImage(imageUrl, width, height));
    }

    public static interface OnLoadCompleteListener {
        void onLoadComplete(final Bitmap bitmap, final View view, final String url, ImageLoadedParams params);
    }

    public static interface OnGifLoadCompleteListener {
        void onGifLoadComplete(final String url, final Drawable gifDrawable);
    }

    /**
     * ONLY_MEMORY makes the disk getters return null and ONLY_SDCARD makes removeFromMemory a
     * no-op; new instances start with MEMORY_SDCARD.
     */
    public static enum CacheType {
        ONLY_MEMORY, ONLY_SDCARD, MEMORY_SDCARD
    }

    /**
     * Drops every message and callback still pending on mHandler, removes cancelled tasks from the
     * queue and empties the memory cache. The executor is not shut down, so running and other
     * queued tasks continue, but its idle threads are allowed to time out. The disk cache is left
     * as it is.
     */
    public void destory() {
        // A null token matches every pending callback and message on this Handler.
        mHandler.removeCallbacksAndMessages(null);
        // purge only drops Future tasks that were cancelled; tasks waiting normally stay in the
        // queue.
        mRequestExecutor.purge();
        // With the 1 ms keep-alive, threads that go idle end almost at once. The pool stays usable
        // and starts new threads if more loads are submitted afterwards.
        mRequestExecutor.allowCoreThreadTimeOut(true);
        mMemoryCache.destory();
    }
}
