/*
 * Shared ImageView logic for the image loaders: it decides whether a request should run, queues
 * its task, and later tells whether a finished result still belongs to the view. It keeps its
 * state in view tags under three fixed keys: the current URL, the latest queued task and the time
 * of the last request. isNeedLoad records the URL and the time first. Subclass start methods then
 * call executeImageLoadTask, and their delivery code checks isImageUrlChanged before drawing.
 * lastImageUrl is set on every check and is one field on the loader, not one per view.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView 公用加载部分（内存、SD卡、网络、解码 … …）
 *
 * @param <Resource> 返回值类型
 * @param <Callback> 回调函数类型(ImageLoadCompleteListener、GifLoadCompleteListener等)
 */
public abstract class ImageViewLoader<Resource, Callback> extends
        BaseLoader<ImageView, Resource, Callback> {

    private static final String TAG = "ImageViewLoader";

    public ImageViewLoader(SuningLruCache cache, SuningDiskCache diskCache, NetConnector netConnector,
            ThreadPoolExecutor requestExecutor, Handler handler) {
        super(cache, diskCache, netConnector, requestExecutor, handler);
    }

    /**
     * 检查是否需要加载（加载的是否同样的Url、第二次加载时间是否过快）
     *
     * @param url      图片地址
     * @param target   目标View
     * @param callback 回调
     * @return true 继续加载，false 不需要加载。
     */
    @Override
    public boolean isNeedLoad(String url, ImageView target,
            Callback callback) {

        // With no view or an empty URL, no load is needed and no tag is touched.
        boolean isNeed = false;

        if (target != null && !TextUtils.isEmpty(url)) {
            lastImageUrl = putImageUrlToTag(target, url);
            isNeed = isNeedLoad(target, lastImageUrl, url);
        }

        return isNeed;
    }

    /**
     * Target View中的追加数据（或清理）
     *
     * @param target 目标View
     * @param task   加载任务
     */
    protected void executeImageLoadTask(ImageView target, Runnable task) {
        // When the pool is shut down the task is dropped without a word, so no callback runs for
        // it.
        if (requestExecutor.isShutdown()) {
            // 加载线程池已销毁时
            return;
        }
        // 上次的加载任务
        Object lastTask = target.getTag(-16777215);
        if (lastTask != null && lastTask instanceof Runnable) {
            // 从待加载队列里去掉上次的任务
            if (requestExecutor.remove((Runnable) lastTask)) {
                SuningLog.d(TAG, "cancel last load task .");
            }
        }

        target.setTag(-16777215, task);
        requestExecutor.execute(task);
    }

    /**
     * 记录图片下载时的Url，判断是否换了Url(View与Url绑定情况，根据不同情况决定是否显示)
     *
     * @return 上一次是图片Url
     */
    protected String putImageUrlToTag(ImageView target, String url) {
        // Swaps the new URL into the view's tag and returns the old one. It returns an empty
        // string when nothing was stored or the stored value was not a String.
        Object tagObj = target.getTag(-16777216);
        target.setTag(-16777216, url);

        String lastUrl = "";
        if (tagObj != null && tagObj instanceof String) {
            lastUrl = tagObj.toString();
        }
        return lastUrl;
    }

    /**
     * 检查是否需要加载（加载的是否同样的Url、第二次加载时间是否过快）
     * <p>相同的Url时，如果间隔时间大于500毫秒，默认重新加载</P>
     *
     * @param target 目标View
     * @return 是否需要重新加载图片。通常情况下，需要加载。如果图片相同，则检查上次加载时间，一定时间后再重新加载
     */
    protected boolean isNeedLoad(ImageView target, String lastImageUrl, String url) {

        // 上次加载时间
        Object tagTime = target.getTag(-16777214);
        long currentTime = System.currentTimeMillis();
        // The time is written on every call, even when false is returned, so the 500 ms window
        // counts from the previous request, not the previous load. Calls at 0, 400 and 800 ms for
        // one URL each see a gap of 400 ms, and none of them reloads.
        target.setTag(-16777214, currentTime);

        boolean isNeed = false;

        if (tagTime != null && tagTime instanceof Long) {
            // URL不同时，需要加载
            isNeed = isImageChanged(lastImageUrl, url);

            if (!isNeed) {
                // 相同URL时
                // 检查 imageView 中的图片Url是与请求的Url是否相同
                Drawable drawable = target.getDrawable();
                if (drawable != null && drawable instanceof ImageState) {
                    String imageUrl = ((ImageState) drawable).getImageUrl();

                    if (!isImageChanged(imageUrl, url) && ((ImageState) drawable).isImageValid()) {
                        // 相同的URL且ImageView中未被标记回收的图片，不用重复加载
                        return false;
                    }
                }

                // 图片相同时，判断是否需要重复加载或刷新
                long lastTime = (Long) tagTime;
                long val = (currentTime - lastTime);
                isNeed = (val > 500);
            }
        } else {
            // This is the first request on this view, since no time was stored, so it always
            // loads.
            isNeed = true;
        }

        return isNeed;
    }

    /**
     * 检查当前的Url与传入的Url是否相同
     *
     * @param target View
     * @param url    url
     * @return true : 有变化，false : 无变化
     */
    protected static boolean isImageUrlChanged(ImageView target, String url) {
        Object tagObj = target.getTag(-16777216);
        boolean isChanged = true;
        if (tagObj != null && tagObj instanceof String) {
            String lastUrl = (String) tagObj;
            isChanged = isImageChanged(lastUrl, url);
        }
        return isChanged;
    }
}
