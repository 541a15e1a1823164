/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by URL, which evicts least-recently-used
 * entries once the total size passes the limit.
 */
package com.mivaro.mobile.paysdk.pay.common.imagework;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存（最多 4MB）
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Size is counted in bytes to match the byte-based limit: a 100×100 ARGB_8888 bitmap
            // has 400 row bytes × 100 rows = 40,000 bytes.
            return value.getRowBytes() * value.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
