/*
 * Shows a Glide bitmap load in a view and reports the outcome to a LoadListener. An ImageView gets
 * the image as its content, and any other view gets it as its background. Each phase first clears
 * the shown bitmap with setResource(null), then shows the placeholder or error drawable. Only
 * failure and success reach the listener, and both pass the view.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class ViewBitmapTarget extends ViewTarget<View, Bitmap> {
    private LoadListener loadListener;

    public ViewBitmapTarget(View view) {
        super(view);
    }


    /**
     * Left empty, so lifecycle start and stop events do nothing here.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    protected void setResource(Bitmap resource) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(resource);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), resource));
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Clearing first gives a non-ImageView an empty BitmapDrawable as its background.
        // setDrawable then replaces it with the placeholder, or with null if there is none.
        setResource(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResource(null);
        setDrawable(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setResource(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        setResource(resource);
        if (loadListener != null) {
            // Resources come from the view when there is one; with a null view, null Resources are
            // passed on to ImageInfo.
            loadListener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, resource));
        }
    }

}
