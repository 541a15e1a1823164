/*
 * A Volley ImageLoader bound to the request queue held by VolleyRequestController, with a new
 * BitmapCache object for each instance. Both get overloads hand their arguments straight to
 * ImageLoader.
 */
package com.mivaro.mobile.paysdk.pay.common.imagework;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;

/**
 * DESC：网络图片下载
 */

public class ImageWorker extends ImageLoader {

    /**
     * The public constructor is the only way to build one, and each call creates a fresh
     * BitmapCache object.
     */
    public ImageWorker() {
        this(VolleyRequestController.getInstance().getRequestQueue(),
                new BitmapCache());
    }

    private ImageWorker(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }


    public ImageContainer get(String requestUrl, ImageListener imageListener,
                              int maxWidth, int maxHeight) {
        return super.get(requestUrl, imageListener, maxWidth, maxHeight);
    }


    public ImageContainer get(String requestUrl, ImageListener listener) {
        return super.get(requestUrl, listener);
    }

}
