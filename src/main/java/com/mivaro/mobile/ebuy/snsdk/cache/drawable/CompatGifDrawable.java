package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.drawable.AnimationDrawable;

/**
 * The frames of a GIF as an animation of the GIF's size, with the URL it came from.
 */
public class CompatGifDrawable extends AnimationDrawable implements ImageState {

    private final int mWidth;
    private final int mHeight;
    private String mImageUrl;

    public CompatGifDrawable(int width, int height) {
        mWidth = width;
        mHeight = height;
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
        return getNumberOfFrames() > 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }
}
