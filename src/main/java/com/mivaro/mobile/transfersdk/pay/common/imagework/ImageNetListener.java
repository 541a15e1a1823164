/*
 * Builds a Volley image listener that shows one drawable in the ImageView both while an image
 * loads and when loading fails.
 */
package com.mivaro.mobile.transfersdk.pay.common.imagework;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Description:加载网络图片
 */
public class ImageNetListener {

    /**
     * @param defualtImageId 默认图片、错误图片
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView imageview,
                                                 final int defualtImageId) {
        return ImageLoader.getImageListener(imageview, defualtImageId,
                defualtImageId);
    }
}
