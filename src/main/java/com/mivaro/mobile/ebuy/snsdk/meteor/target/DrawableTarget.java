/*
 * Passes the result of a Glide drawable load to a LoadListener that has no view. The drawable goes
 * straight into an ImageInfo, and a failure is reported as an empty one.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class DrawableTarget extends SimpleTarget<Drawable> {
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
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        if (loadListener != null) {
            // A null resource takes ImageInfo's null branch and is reported as a failure, with
            // size 0×0.
            loadListener.onLoadCompleted(null, new ImageInfo(resource));
        }
    }
}
