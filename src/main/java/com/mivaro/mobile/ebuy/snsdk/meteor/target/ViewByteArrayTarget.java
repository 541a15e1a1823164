/*
 * Shows a Glide byte-array load in a view through ImageLoaderUtil's GIF helpers and reports the
 * outcome to a LoadListener. ImageViews get the image as content and other views get it as
 * background. Each phase clears the shown data with setResource(null) before showing the
 * placeholder or error drawable, and only failure and success notify the listener.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderUtil;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class ViewByteArrayTarget extends ViewTarget<View, byte[]> {
    private LoadListener loadListener;


    public ViewByteArrayTarget(View view) {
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

    /**
     * Called with null in the start, failure and clear callbacks, each time just before
     * setDrawable.
     */
    protected void setResource(byte[] resource) {
        if (view instanceof ImageView) {
            ImageLoaderUtil.setGifImageDrawable((ImageView) view, resource);
        } else {
            ImageLoaderUtil.setGifBackgroundDrawable(view, resource);
        }

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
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
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        // The bytes go to the view first, then LoadUtil.getGifDrawable turns them into a separate
        // drawable for the listener.
        setResource(resource);
        if (loadListener != null) {
            // If getGifDrawable returns null, the listener sees a failed load even though
            // onResourceReady ran.
            loadListener.onLoadCompleted(view, new ImageInfo(LoadUtil.getGifDrawable(view != null ? view.getResources() : null, resource)));
        }
    }
}
