package com.mivaro.framework.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.mivaro.framework.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class wraps up completing some arbitrary long running work when loading a
 * bitmap to an ImageView. It handles things like using a memory and disk cache,
 * running the work in a background thread and setting a placeholder image.
 */
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    public static final String LOG_TAG = "ImageWorker_TAG";// 打印log
    private static final int FADE_IN_TIME = 200;

    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;
    /**
     * This map is static, so it is shared by every ImageWorker. Entries are put under
     * String.valueOf(data). Values are soft references and may be cleared by the garbage collector
     * at any time, so a hit must be checked for null.
     */
    static final HashMap<String, SoftReference<BitmapDrawable>> mImages = new HashMap<String, SoftReference<BitmapDrawable>>();

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * There are four worker threads. Image tasks run here rather than on AsyncTask's default
     * serial executor, so several downloads can proceed at once.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors
            .newFixedThreadPool(4, sThreadFactory);

    private ImageCache.ImageCacheParams mImageCacheParams; // 缓存参数
    private boolean mFadeInBitmap = false; // 是否显示渐现动画
    private Bitmap mLoadingBitmap; // 缺省图片
    private boolean isAdjustSize; // 图片是否按照高度缩放自适应宽度

    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    protected Resources mResources;
    private ImageCache mImageCache;
    int vh = 0; // 布局中的固定高度

    protected Context mContext; // 配置环境参数

    /**
     * 从内存缓存中获取数据
     *
     * @param key
     *            url
     * @return 缓存中的图片，不存在时为null
     */
    public Bitmap getCacheBitmap(Object key) {
        // Only the soft map and the memory cache are checked. This never reads the disk and never
        // starts a load.
        if (key == null)
            return null;
        BitmapDrawable drawable = null;
        SoftReference<BitmapDrawable> reference;
        synchronized (mImages) {
            reference = mImages.get(key);
        }
        if (reference != null) {
            drawable = reference.get();
        }
        if (drawable != null) {
            Log.i("json", "value is not null");
            return drawable.getBitmap();
        } else {
            if (mImageCache != null) {
                drawable = mImageCache.getBitmapFromMemCache(String
                        .valueOf(key));
                if (drawable != null) {
                    LogUtil.i(LOG_TAG, "Cache数据存在");
                    return drawable.getBitmap();
                }
            }
        }
        return null;
    }

    /**
     * 创建初始化图片加载框架
     *
     * @param context
     */
    protected ImageWorker(Context context) {
        mResources = context.getResources();
        mContext = context;
    }

    /**
     * 加载图片设置到ImageView或DownloadView中
     *
     * @param data
     *            url
     * @param imageView
     */
    public void loadImage(Object data, DownloadView imageView) {
        loadImage(data, imageView, false, "");
    }

    public void loadImage(Object data, DownloadView imageView,
                          boolean isRoundCorner) {
        loadImage(data, imageView, isRoundCorner, "");
    }

    /**
     * Only this overload appends the from=mobile parameter; the others pass data through
     * unchanged. For example, "a.jpg" becomes "a.jpg?from=mobile" and "a.jpg?w=1" becomes
     * "a.jpg?w=1&from=mobile". The suffixed string is the cache key, so getCacheBitmap needs the
     * suffixed url to hit. Null data is ignored.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data != null) {
            String data_ = "";
            if (data.toString().contains("?")) {
                data_ = data.toString() + "&from=mobile";
            } else {
                data_ = data.toString() + "?from=mobile";
            }
            loadImage(data_, imageView, false);
        }
    }

    public void loadImage(Object data, ImageView imageView, boolean isRoundCorner) {
        loadImage(data, imageView, isRoundCorner, "");
    }

    public void loadImage(Object data, ImageView imageView,
                          boolean isRoundCorner, String faultLayerColor) {
        DownloadView view = new DownloadView();
        view.imageView = imageView;
        view.showProgress = false;
        loadImage(data, view, isRoundCorner, faultLayerColor);
    }

    /**
     * 加载图片到指定的DownloadView
     *
     * @param data
     *            URL地址
     * @param downloadView
     */
    public void loadImage(Object data, DownloadView downloadView,
                          boolean isRoundCorner, String faultLayerColor) {
        /*
		 * 1.检查缓存 2.AsyncTask下载图片
		 */
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;
        ImageView imageView = downloadView.imageView;
        // Check the soft-reference map first
        SoftReference<BitmapDrawable> reference;
        synchronized (mImages) {
            reference = mImages.get(String.valueOf(data));
        }
        if (reference != null) {
            value = reference.get();
        }

        if (value != null) {
            showImage(downloadView, value);
        } else {
            // Without an image cache, a miss in the soft map leaves the view unchanged and no load
            // starts.
            if (mImageCache != null) {
                value = mImageCache.getBitmapFromMemCache(String
                        .valueOf(data));
                if (value != null) {
                    LogUtil.i(LOG_TAG, "Cache数据存在");
                    showImage(downloadView, value);
                } else if (cancelPotentialWork(data, imageView)) { // 如果imageview中不存在此data对应的下载任务
                    LogUtil.i(LOG_TAG, "Cache数据不存在");
                    final BitmapWorkerTask task = new BitmapWorkerTask(
                            downloadView);

                    final Drawable asyncDrawable;
                    // createAsyncDrawable returns null for a null bitmap. This branch still
                    // installs an AsyncBitmapDrawable with no bitmap, so the task can be found
                    // from the view.
                    if (mLoadingBitmap == null) {
                        asyncDrawable = new AsyncBitmapDrawable(mResources,
                                mLoadingBitmap, task);
                    } else {
                        asyncDrawable = createAsyncDrawable(imageView,
                                mLoadingBitmap, task);
                    }
                    // The AsyncDrawable must be on the view before the task runs.
                    // getAttachedImageView and cancelPotentialWork find the task only through the
                    // view's current drawable.
                    imageView.setImageDrawable(asyncDrawable);
                    // The parameter order is relied on by doInBackground: the data, then a Boolean
                    // cast from params[1], then params[2].
                    task.executeOnExecutor(DUAL_THREAD_EXECUTOR, data,
                            isRoundCorner, faultLayerColor);
                }
            }
        }
    }

    /**
     * 显示图片
     *
     * @param downloadView
     * @param value
     */
    private void showImage(DownloadView downloadView, Drawable value) {
        // Width is computed as vh * width / height. For example, vh=100 with a 300x150 drawable
        // gives 200. With vh at its default of 0, the minimum width becomes 0.
        if (isAdjustSize)
            downloadView.imageView.setMinimumWidth((vh * value
                    .getMinimumWidth()) / value.getMinimumHeight());

        if (downloadView.showProgress)
            downloadView.onDownload(2147483647L, 2147483647L, true, false);
        downloadView.imageView.setImageDrawable(value);
    }

    /**
     * 兼容9patch格式
     *
     * @param imageView
     * @param bitmap
     * @param task
     * @return
     */
    private Drawable createAsyncDrawable(final ImageView imageView,
                                         Bitmap bitmap, BitmapWorkerTask task) {
        Drawable drawable = null;
        if (bitmap == null) {
        } else {
            byte[] chunk = bitmap.getNinePatchChunk();
            // An ordinary bitmap has a null chunk, and isNinePatchChunk rejects it. Only real
            // 9-patch placeholders get a stretchable drawable.
            if (NinePatch.isNinePatchChunk(chunk)) {
                drawable = new AsyncNinePatchDrawable(imageView.getResources(),
                        bitmap, chunk, task);
            } else {
                drawable = new AsyncBitmapDrawable(mResources, bitmap, task);
            }
        }
        return drawable;
    }

    /**
     * Subclasses should override this to define any processing work that must
     * happen to produce the final bitmap. This will be executed in a background
     * thread and be long running. For example, you could resize a large bitmap
     * here, or pull down an image from the network.
     *
     * @param data
     *            The data to identify which image to process, as provided by
     *            {@link ImageWorker#loadImage(Object, ImageView)}
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(Object data,
                                            DownloadCallback downloadCallback,
                                            boolean isRoundCorner, Object faultLayerImgId);

    private interface AsyncDrawable {
        void clear();

        BitmapWorkerTask getBitmapWorkerTask();
    }

    /**
     * AsyncBitmapDrawable *
     */
    private static class AsyncBitmapDrawable extends BitmapDrawable implements
            AsyncDrawable {
        /**
         * The reference is weak so the placeholder drawable does not keep a finished task, and
         * through it the DownloadView, alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncBitmapDrawable(Resources res, Bitmap bitmap,
                                   BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        @Override
        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }

        @Override
        public void clear() {
            bitmapWorkerTaskReference.clear();
        }
    }

    /**
     * AsyncNinePatchDrawable *
     */
    private static class AsyncNinePatchDrawable extends NinePatchDrawable
            implements AsyncDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncNinePatchDrawable(Resources resources, Bitmap bitmap,
                                      byte[] chunk, BitmapWorkerTask bitmapWorkerTask) {
            super(resources, bitmap, chunk, new Rect(), null);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        @Override
        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }

        @Override
        public void clear() {
            bitmapWorkerTaskReference.clear();
        }
    }

    /**
     * Sets the image to use when task is not yet completed
     *
     * @param resId
     */
    public void setLoadingImage(int resId) {
        // -1 means no placeholder. On OutOfMemoryError the previous mLoadingBitmap is kept.
        if (resId != -1)
            try {
                mLoadingBitmap = BitmapFactory
                        .decodeResource(mResources, resId);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
    }

    /**
     * Sets the image to use when task is not yet completed
     *
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * 需要在setLoadingImage后调用
     */
    public void addImageCache(Activity ac,
                              ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        mImageCache = ImageCache.getInstance(ac, mImageCacheParams);
        // execute runs on AsyncTask's serial executor, so later clear, flush and close requests
        // run after this init, in submission order.
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        mImageCache = ImageCache.getInstance(mImageCacheParams);
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the
     * background thread.
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * If set to true, pending tasks skip loading and their results are
     * discarded. Also resumes paused work.
     *
     * @param exitTasksEarly
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Resuming wakes paused tasks so they can see the exit flag and return without loading.
        setPauseWork(false);
    }

    /**
     * Called when the processing is complete and the final drawable should be
     * set on the ImageView, optionally with a fade-in transition.
     *
     * @param imageView
     * @param drawable
     */
    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (mFadeInBitmap) {
            // Transition drawable with a transparent drwable and the final
            // drawable
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), drawable});

            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            // The fade-in path sets the transition drawable without adjusting the width.
            if (isAdjustSize)
                imageView.setMinimumWidth(drawable.getMinimumWidth()
                        * vh / drawable.getMinimumHeight());
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * The actual AsyncTask that will asynchronously download the image.
     */
    private class BitmapWorkerTask extends
            AsyncTask<Object, Object, BitmapDrawable>
            implements DownloadCallback {
        private Object data;
        private final SoftReference<DownloadView> imageViewReference;
        private DownloadView mView;

        public BitmapWorkerTask(DownloadView downLoadView) {
            imageViewReference = new SoftReference<DownloadView>(downLoadView);
            mView = downLoadView;
            DownloadView view = imageViewReference.get();
            if (view == null) {
                Log.i("json", "downLoadView is null");
            }
        }

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(Object... params) {
            data = params[0];
            Log.d(TAG, "--->doInBackground - starting work, url: " + data);
            final String dataString = String.valueOf(data);
            Bitmap bitmap = null;
            BitmapDrawable drawable = null;

            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Try and get the bitmap from the cache
            ImageCache imageCache = mImageCache;
            if (imageCache != null && !isCancelled()
                    && getAttachedImageView() != null && !mExitTasksEarly) {
                bitmap = imageCache.getBitmapFromDiskCache(dataString, this);
            }

            // If the bitmap was not found in the cache,start download image
            if (bitmap == null && !isCancelled()
                    && getAttachedImageView() != null && !mExitTasksEarly) {
                bitmap = processBitmap(params[0], this,
                        (Boolean) params[1], params[2]);
            }

            // If the bitmap was processed, add it to the soft-reference map
            // and, if available, to the image cache
            if (bitmap != null) {
                drawable = new RecyclingBitmapDrawable(mResources, bitmap);
                synchronized (mImages) {
                    mImages.put(dataString, new SoftReference<BitmapDrawable>(
                            drawable));
                }
                imageCache = mImageCache;
                if (imageCache != null) {
                    imageCache.addBitmapToCache(dataString, drawable);
                }
            }

            Log.d(TAG, "doInBackground - finished work isCancel= "
                    + isCancelled());
            return drawable;
        }

        /**
         * Once the image is processed, associates it to the imageView 绑定到ImageView
         */
        @Override
        protected void onPostExecute(BitmapDrawable value) {
            LogUtil.e("json1", "value= " + value + " data= " + data);
            // if cancel was called on this task or the "exit early" flag is set
            // then we're done
            if (isCancelled() || mExitTasksEarly) {
                value = null;
            }

            ImageView imageView = null;
            DownloadView downloadView = getAttachedImageView();
            if (downloadView != null) {
                imageView = downloadView.imageView;
            }

            // A null result with an attached view means failure or cancellation. The view's weak
            // task link is cleared and error=true is reported.
            if (value == null && downloadView != null) {
                clearBitmapworkerTask();
                downloadView.onDownload(2147483647L, 2147483647L, false,
                        true);
            } else if (value != null && imageView != null) {
                Log.d(TAG, "onPostExecute - setting bitmap");
                setImageDrawable(imageView, value);
                if (downloadView.showProgress)
                    downloadView.onDownload(2147483647L, 2147483647L,
                            true, false);
            }
        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the
         * ImageView's task still points to this task as well. Returns null
         * otherwise.
         *
         * @return
         */
        private DownloadView getAttachedImageView() {
            // mView holds a strong reference to the same DownloadView, so this soft reference
            // cannot be cleared while the task is reachable. The fallback is kept, but it leaves
            // imageView null, and the method then returns null.
            DownloadView downloadView = imageViewReference.get();
            ImageView imageView = null;
            if (downloadView != null) {
                imageView = downloadView.imageView;
            } else {
                downloadView = mView;
                Log.i("json", "getAttachedImageView view is null");
            }

            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            // Only the task whose AsyncDrawable is still on the view counts as attached. If the
            // view has been rebound to other data, this returns null and the stale result is not
            // shown.
            if (this == bitmapWorkerTask) {
                return downloadView;
            }

            return null;
        }

        /**
         * 删除ImageWorker存在于ImageView中的绑定信息
         */
        private void clearBitmapworkerTask() {
            DownloadView view = imageViewReference.get();
            ImageView imageView = null;
            if (view != null) {
                imageView = view.imageView;
            } else {
                view = mView;
            }
            AsyncDrawable asyncDrawble = getAsyncDrawable(imageView);
            asyncDrawble.clear();

            BitmapWorkerTask bitmapWorkderTask = getBitmapWorkerTask(imageView);
            if (bitmapWorkderTask == null) {
                Log.e("ImageWorker", "bitmapWorkerTask == null");
            } else {
                Log.e("ImageWorker", "bitmapWorkerTask != null");
            }
        }

        @Override
        public void onDownload(long length, long transforred,
                               boolean isDone, boolean error) {
            LogUtil.i(TAG, "onDownLoad length= " + length + " transforred= "
                    + transforred);
            // This is called on the background thread by the disk cache or processBitmap.
            // publishProgress hands the values to onProgressUpdate on the UI thread in the order
            // length, transferred, isDone, error.
            this.publishProgress(length, transforred, isDone, error);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            DownloadView view = imageViewReference.get();
            LogUtil.i(TAG, "onProgressUpdate + showProgress= "
                    + view.showProgress);
            if (view != null && view.showProgress)
                view.onDownload((Long) values[0], (Long) values[1],
                        (Boolean) values[2], (Boolean) values[3]);
        }
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // Passing true interrupts a running doInBackground, which also ends a pause wait.
            bitmapWorkerTask.cancel(true);
            final Object bitmapData = bitmapWorkerTask.data;
            Log.d(TAG, "cancelWork - cancelled work for " + bitmapData);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on the imageView. Returns false if the work in
     * progress deals with the same data. The work is not stopped in that case.
     *
     * @param data
     *            URL
     * @param imageView
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        if (imageView != null) {
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (bitmapWorkerTask != null) {
                final Object bitmapData = bitmapWorkerTask.data;
                // A task's data is assigned only when doInBackground starts, so a task still
                // queued on the executor has null data and is cancelled even when it was started
                // for this same url.
                if (bitmapData == null || !bitmapData.equals(data)) {
                    bitmapWorkerTask.cancel(true);
                    Log.d(TAG, "--->cancelPotentialWork - cancelled work for "
                            + data);
                } else {
                    // The same work is already in progress.
                    return false;
                }
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Returns the bitmap download task associated with a particular imageView.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Returns the AsyncDrawable currently set on the imageView, or null.
     */
    private static AsyncDrawable getAsyncDrawable(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return (AsyncDrawable) drawable;
            }
        }
        return null;
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could be
     * paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling
     * smooth.
     * <p/>
     * If work is paused, be sure setPauseWork(false) is called again before
     * your fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the background
     * thread will never finish.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    protected void initDiskCacheInternal() {
        if (mImageCache != null) {
            mImageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            // Setting the field to null makes loads and the other cache operations skip the cache
            // once close has run.
            mImageCache = null;
        }
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        // mImages is static, so this empties the soft map for all ImageWorker instances, not just
        // this one.
        synchronized (mImages) {
            mImages.clear();
        }
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    /**
     * Sets whether the image width is adjusted to keep the aspect ratio at the
     * fixed height.
     */
    public void setAdjustSize(boolean isAdjustSize) {
        this.isAdjustSize = isAdjustSize;
    }

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Runs cache operations (clear, init disk cache, flush, close) off the UI
     * thread.
     */
    protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be an Integer. Values other than the four MESSAGE_ constants do
            // nothing.
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_INIT_DISK_CACHE:
                    initDiskCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
            }
            return null;
        }
    }

    /**
     * Removes the cached entry for the given url.
     *
     * @param string
     */
    public void clearCache(String string) {
        mImageCache.clearCache(string);
    }
}
