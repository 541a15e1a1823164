/*
 * Volley ImageLoader bound to the shared request queue from VolleyRequestController and a new
 * BitmapCache per instance, so each ImageWorker keeps its own cache while all its requests share
 * one queue. Both get overrides only delegate to ImageLoader.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.imagework;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyRequestController;

public class ImageWorker extends ImageLoader {
	
	public ImageWorker() {
		this(VolleyRequestController.getInstance().getRequestQueue(),new BitmapCache());
	}

	private ImageWorker(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
	}
	
	@Override
	public ImageContainer get(String requestUrl, ImageListener imageListener,int maxWidth,int maxHeight) {
		return super.get(requestUrl, imageListener, maxWidth, maxHeight);
	}
	
	@Override
	public ImageContainer get(String requestUrl, ImageListener listener) {
		return super.get(requestUrl, listener);
	}

}
