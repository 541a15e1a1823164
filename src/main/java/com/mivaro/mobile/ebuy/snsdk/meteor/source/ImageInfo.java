/*
 * Holds the outcome of one image load: a drawable and its width and height. A null drawable with a
 * 0×0 size stands for failure. The bitmap constructor takes its size from the bitmap and wraps it
 * in a SuningDrawable, while the drawable constructor uses the drawable's intrinsic size.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;

public class ImageInfo {
    public final Drawable drawable;
    public final int imageWidth;
    public final int imageHeight;

    public ImageInfo() {
        this.drawable = null;
        this.imageWidth = 0;
        this.imageHeight = 0;
    }

    /**
     * A null or recycled bitmap gives the same empty result as the no-argument constructor.
     */
    public ImageInfo(Resources res, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            this.drawable = null;
            this.imageWidth = 0;
            this.imageHeight = 0;
        } else {
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            this.drawable = new SuningDrawable(res, bitmap);
        }
    }

    public ImageInfo(Drawable drawable) {
        if (drawable != null) {
            this.drawable = drawable;
            // A drawable with no intrinsic size reports -1 here, so the width and height can be
            // negative.
            this.imageWidth = drawable.getIntrinsicWidth();
            this.imageHeight = drawable.getIntrinsicHeight();
        } else {
            this.drawable = null;
            this.imageWidth = 0;
            this.imageHeight = 0;
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Returns null unless the drawable is a BitmapDrawable whose bitmap has not been recycled.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap.isRecycled()) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Success only means a drawable exists; the size is not checked.
     */
    public boolean isLoadSuccess() {
        return drawable != null;
    }
}
