package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

/**
 * A drawable that knows the URL of the image it shows, so that the same image is not loaded
 * again.
 */
public interface ImageState {

    String getImageUrl();

    boolean isImageValid();
}
