/*
 * Adapts BannerLayout.ImageLoader to ImageWorker: each displayImage call passes the path and
 * ImageView to the wrapped worker's loadImage.
 */
package com.mivaro.plaza.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mivaro.framework.image.ImageWorker;
import com.mivaro.plaza.view.BannerLayout;

public class MyIamgeLoader implements BannerLayout.ImageLoader {
	private ImageWorker mImageWorker;

	public MyIamgeLoader(ImageWorker mImageWorker) {
		this.mImageWorker = mImageWorker;
	}

	@Override
	public void displayImage(Context context, String path,
			ImageView imageView) {
		mImageWorker.loadImage(path, imageView);
	}

}
