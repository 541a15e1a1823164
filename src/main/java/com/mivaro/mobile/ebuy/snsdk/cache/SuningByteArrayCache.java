/*
 * An LRU cache of byte arrays keyed by string, sized in whole KB, that logs each removal.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class SuningByteArrayCache extends LruCache<String, byte[]> {

    private static final String TAG = "SuningByteArrayCache";

    public SuningByteArrayCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue) {
        SuningLog.d(TAG, "entryRemoved : " + key);
    }

    @Override
    protected int sizeOf(String key, byte[] data) {
        int size = 0;
        if (data != null) {
            // Uses integer division: 2500 bytes counts as 2, and any array under 1024 bytes counts
            // as 0.
            size = data.length / 1024;
        }
        return size;
    }

    protected void destory() {
        evictAll();
    }
}
