/*
 * Glide target that puts each drawable of a request's lifecycle (placeholder, error, result) onto
 * the view through setDrawable. It tells an optional listener when the load ends, with an empty
 * ImageInfo on failure.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Shows a loaded drawable in an ImageView, or as the background of any other view (the Drawable
 * form of ViewBitmapTarget).
 */
public class ViewDrawableTarget extends ViewTarget<View, Drawable> {
    private LoadListener loadListener;

    public ViewDrawableTarget(View view) {
        super(view);
    }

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
        // An ImageView gets the drawable as its content; any other view gets it as its background,
        // and a null drawable clears either one.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Shows the placeholder, or clears the view when the request has none (null).
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setDrawable(errorDrawable);
        // A failure still ends the load for the listener: it gets the view and an empty ImageInfo,
        // so one callback covers both outcomes.
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Glide clears a target when it cancels or reuses it; putting the placeholder back keeps
        // the view from showing a drawable Glide may have released.
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The view shows the image before the listener runs.
        setDrawable(resource);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo(resource));
        }
    }
}
