/*
 * Passes the result of a Glide bitmap load to a LoadListener that has no view. A failure is
 * reported as an empty ImageInfo and a success wraps the bitmap; both pass null as the view.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class BitmapTarget extends SimpleTarget<Bitmap> {
    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (loadListener != null) {
            // No Resources are passed, so the drawable is built with null, and a recycled bitmap
            // is still reported as a failed load.
            loadListener.onLoadCompleted(null, new ImageInfo(null, resource));
        }
    }
}
