/*
 * Builds a Volley image listener that shows the same drawable while loading and on error.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.imagework;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public class ImageNetListener {
	
	public static ImageLoader.ImageListener getImageListener(ImageView view,int defualtImageId){
		return ImageLoader.getImageListener(view,defualtImageId,defualtImageId);
	}
}
