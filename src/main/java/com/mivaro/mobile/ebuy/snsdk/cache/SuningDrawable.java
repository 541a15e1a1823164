/*
 * Wraps a decoded bitmap as a drawable that carries its source URL, so an image view can compare
 * the URL it shows with a new request and check that the bitmap is still usable.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;

/**
 * A loaded bitmap with the URL it came from.
 */
public class SuningDrawable extends BitmapDrawable implements ImageState {

    /**
     * Null until setImageUrl runs, so getImageUrl gives null for a drawable built without it.
     */
    private String mImageUrl;

    public SuningDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public boolean isImageValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
