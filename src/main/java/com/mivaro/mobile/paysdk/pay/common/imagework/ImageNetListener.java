/*
 * Wraps Volley's ImageLoader.getImageListener, passing one resource id as both the placeholder and
 * the error image.
 */
package com.mivaro.mobile.paysdk.pay.common.imagework;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片加载监听，加载中和失败都显示默认图
 */
public class ImageNetListener {

    public static ImageLoader.ImageListener getImageListener(ImageView imageview, int defaultImageId) {
        return ImageLoader.getImageListener(imageview, defaultImageId, defaultImageId);
    }
}
