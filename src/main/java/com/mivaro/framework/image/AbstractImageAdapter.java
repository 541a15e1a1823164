/*
 * Base list adapter that keeps an ImageWorker and forwards each setImage call to its loadImage,
 * with or without a default image size string. The worker is protected, so subclasses can call it
 * directly.
 */
package com.mivaro.framework.image;

import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class AbstractImageAdapter extends BaseAdapter {

	private static final String HEAD_DEFAULT_SIZE = "120";

	protected ImageWorker mImageWorker;

	/**
	 * Leaves mImageWorker null; setImage needs a subclass or the other constructor to supply a
	 * worker first.
	 */
	public AbstractImageAdapter() {
		super();
	}

	public AbstractImageAdapter(ImageWorker worker) {
		super();
		mImageWorker = worker;
	}

	public void setImage(ImageView view, String url, boolean isHead) {
		mImageWorker.loadImage(url, view, isHead);
	}

	public void setImage(ImageView view, String url, boolean isHead,
			String defaultImgSize) {

		mImageWorker.loadImage(url, view, isHead, defaultImgSize);
	}
}
