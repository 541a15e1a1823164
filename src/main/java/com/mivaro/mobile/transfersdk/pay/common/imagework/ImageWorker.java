/*
 * Volley ImageLoader that uses the SDK's shared request queue and a BitmapCache; its get overrides
 * only pass through to ImageLoader.
 */
package com.mivaro.mobile.transfersdk.pay.common.imagework;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyRequestController;

/**
 * 图片下载类
 */
public class ImageWorker extends ImageLoader {
    public ImageWorker() {
        // Each ImageWorker gets its own new BitmapCache instance, while the request queue comes
        // from the controller singleton.
        this(VolleyRequestController.getInstance().getRequestQueue(), new BitmapCache());
    }

    private ImageWorker(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
        return super.get(requestUrl, imageListener, maxWidth, maxHeight);
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener listener) {
        return super.get(requestUrl, listener);

    }
}
