/*
 * Base list adapter whose setImage hands an image source, a target view and a corner flag to the
 * ImageWorker given to the constructor.
 */
package com.mivaro.framework.image;

import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class AbstractAblumAdapter extends BaseAdapter {

	private ImageWorker mImageWorker;

	/**
	 * Leaves the worker unset, so setImage can only be used after the worker constructor.
	 */
	public AbstractAblumAdapter() {
		super();
	}

	public AbstractAblumAdapter(ImageWorker worker) {
		super();
		mImageWorker = worker;
	}

	public void setImage(ImageView view, Object url, boolean isMakeCorner) {
		mImageWorker.loadImage(url, view, isMakeCorner);
	}
}
