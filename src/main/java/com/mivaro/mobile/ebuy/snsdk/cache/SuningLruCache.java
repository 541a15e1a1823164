package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.cache.loader.BaseLoader;

/**
 * The memory cache: bitmaps by URL, sized in KB, and a quarter of that size again for GIF bytes.
 */
public class SuningLruCache extends LruCache<String, Bitmap> {

    private final SuningByteArrayCache mByteArrayCache;

    public SuningLruCache(int maxSizeKB) {
        super(Math.max(1, maxSizeKB));
        mByteArrayCache = new SuningByteArrayCache(Math.max(1, maxSizeKB / 4));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }

    /** The cached bitmap of the URL; a recycled one is dropped and gives null. */
    public Bitmap getImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            remove(url);
            return null;
        }
        return bitmap;
    }

    /**
     * The bitmap of the URL, or, when it is the same image as the view's last URL (the same file
     * on another image host), the bitmap cached under that one.
     */
    public Bitmap reGetImage(String lastImageUrl, String url) {
        Bitmap bitmap = getImage(url);
        if (bitmap == null && !BaseLoader.isImageChanged(lastImageUrl, url)) {
            bitmap = getImage(lastImageUrl);
        }
        return bitmap;
    }

    public void putImage(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null && !bitmap.isRecycled()) {
            put(url, bitmap);
        }
    }

    public byte[] getByteArray(String url) {
        return TextUtils.isEmpty(url) ? null : mByteArrayCache.get(url);
    }

    public void putByteArray(String url, byte[] data) {
        if (!TextUtils.isEmpty(url) && data != null) {
            mByteArrayCache.put(url, data);
        }
    }

    /** Drops the URL's bitmap and bytes from memory (views may still show the bitmap). */
    public void recycle(String url) {
        remove(url);
        mByteArrayCache.remove(url);
    }

    public void clearAll() {
        evictAll();
        mByteArrayCache.evictAll();
    }

    public void destory() {
        evictAll();
        mByteArrayCache.destory();
    }
}
