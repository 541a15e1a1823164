/*
 * Base for loaders whose target is a View background, keeping per-view state in View tags. One key
 * holds the URL most recently requested, one the time of the last request, and one the pending
 * task. isNeedLoad records the new URL and decides from the old URL, the current background and
 * the elapsed time whether to load. executeImageBackLoadTask replaces the view's pending task
 * before queueing it, and isImageBackUrlChanged lets a finishing task see whether the view has
 * moved on to another URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ViewLoader<Resource, Callback> extends BaseLoader<View, Resource, Callback> {
    public ViewLoader(
            SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector,
            ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    private static final String TAG = "ImageViewLoader";

    @Override
    public boolean isNeedLoad(String imageUrl, View target, Callback callback) {
        boolean ret = false;
        // A null view or empty URL returns false. The previous URL is swapped out of the tag
        // before the check and also kept in lastImageUrl, which the subclasses' memory-cache
        // lookups read.
        if (target != null && !TextUtils.isEmpty(imageUrl)) {
            lastImageUrl = putImageBackUrlToTag(target, imageUrl);
            ret = isBackNeedLoad(target, lastImageUrl, imageUrl);
        }
        return ret;
    }

    protected final void executeImageBackLoadTask(View view, Runnable task) {
        // After shutdown the task is dropped silently and no callback is made.
        if (requestExecutor.isShutdown()) {
            return;
        }
        // 控件tag中保存的上一个背景加载任务
        Object targetTask = view.getTag(-15728639);
        // remove succeeds only while the old task is still queued; a task already running is not
        // stopped and relies on isImageBackUrlChanged to discard its result.
        if (targetTask != null && targetTask instanceof Runnable) {
            if (requestExecutor.remove((Runnable) targetTask)) {
                SuningLog.d(TAG, "cancel last back load task .");
            }
        }
        view.setTag(-15728639, task);
        requestExecutor.execute(task);

    }

    protected String putImageBackUrlToTag(View target, String url) {
        // 控件tag中保存的背景图片地址
        Object oLasturl = target.getTag(-15728640);
        target.setTag(-15728640, url);
        // Anything other than a String in the tag is read as an empty previous URL.
        return oLasturl == null ? "" : (oLasturl instanceof String ? oLasturl.toString() : "");
    }

    /**
     * 判断控件背景是否需要加载：
     * 1.第一次加载，或图片地址发生变化时，需要加载
     * 2.控件背景已经是同一地址的有效图片时，不需要加载
     * 3.否则距上次加载超过500ms时才加载
     */
    protected boolean isBackNeedLoad(View target, String newtag, String url) {
        // 控件tag中保存的上次加载时间
        Object oLoadTime = target.getTag(-16777214);
        long current = System.currentTimeMillis();
        // The time is stored before any check, so every call restarts the 500 ms window even when
        // it returns false. For example, with calls at 0, 300 and 900 ms for the same URL and no
        // valid background, the second call sees 300 ms and returns false, and the third sees 600
        // ms and returns true.
        target.setTag(-16777214, current);
        if (oLoadTime != null && oLoadTime instanceof Long) {
            if (isImageChanged(newtag, url)) {
                return true;
            }
            Drawable imagedraw = target.getBackground();
            if (imagedraw != null && imagedraw instanceof ImageState) {
                String curUrl = ((ImageState) imagedraw).getImageUrl();
                if (!isImageChanged(curUrl, url) && ((ImageState) imagedraw).isImageValid()) {
                    return false;
                }
            }
            long min = current - (Long) oLoadTime;
            return min > 500;
        }
        return true;
    }

    protected static boolean isImageBackUrlChanged(View target, String url) {
        Object ouri = target.getTag(-15728640);
        // A missing or non-String tag counts as changed, so a result is shown only while the tag
        // still holds a URL that isImageChanged matches.
        return ouri == null ? true : (ouri instanceof String ? isImageChanged((String) ouri, url) : true);
    }
}
