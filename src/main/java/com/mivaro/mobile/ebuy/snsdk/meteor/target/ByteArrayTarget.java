/*
 * Passes the result of a Glide byte-array load to a LoadListener that has no view, turning the
 * bytes into a drawable through LoadUtil.getGifDrawable.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class ByteArrayTarget extends SimpleTarget<byte[]> {
    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            // A failure is reported as an empty ImageInfo, so isLoadSuccess returns false.
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }

    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        if (loadListener != null) {
            // Decoding gets null Resources and an empty URL. If it returns null, the listener sees
            // the same empty result as a failure.
            loadListener.onLoadCompleted(null, new ImageInfo(LoadUtil.getGifDrawable(null, resource)));
        }
    }
}
