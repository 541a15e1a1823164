package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

/**
 * A loaded bitmap (null when the load failed) and how it was obtained.
 */
public class ImageLoaderResult {

    public final Bitmap bitmap;
    public final ImageLoadedParams loadedParams;

    public ImageLoaderResult(Bitmap bitmap, ImageLoadedParams loadedParams) {
        this.bitmap = bitmap;
        this.loadedParams = loadedParams;
    }

    public boolean isImageValid() {
        return bitmap != null && !bitmap.isRecycled();
    }
}
