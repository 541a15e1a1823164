/*
 * Base pager adapter that forwards image requests to the ImageWorker given to its constructor. Its
 * overloads cover plain ImageViews, with or without a default size, and DownloadView targets,
 * which implement DownloadCallback.
 */
package com.mivaro.framework.image;

import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

public abstract class AbstractPagerAdapter extends PagerAdapter {

	private ImageWorker mImageWorker;

	/**
	 * Leaves the worker null, so every setImage overload needs the worker constructor.
	 */
	public AbstractPagerAdapter() {
		super();
	}

	public AbstractPagerAdapter(ImageWorker worker) {
		super();
		mImageWorker = worker;
	}

	public void setImage(ImageView view, String url, boolean isHead) {
		mImageWorker.loadImage(url, view, isHead);
	}

	public void setImage(DownloadView view, String url, boolean isHead) {
		mImageWorker.loadImage(url, view, isHead, "");
	}

	public void setImage(ImageView view, String url, boolean isMakeCorner,
			String defaultImgSize) {

		mImageWorker.loadImage(url, view, isMakeCorner, defaultImgSize);
	}
}
