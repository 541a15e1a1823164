/*
 * Plays GIF bytes through android.graphics.Movie. The constructor decodes the movie and records
 * its natural size. onBoundsChange turns the bounds into scale factors. draw picks the frame from
 * the time elapsed since the first draw, then invalidates itself, so drawing repeats while a
 * callback is attached. Empty or undecodable data leaves mMoive null, and then the drawable draws
 * nothing and reports the superclass intrinsic size.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * GIF动画的Drawable
 * 
 */
public class GifDrawable extends Drawable {
	private static final int DEFAULT_DURATION = 1000;
	private Movie mMoive;
	private int width;
	private int height;
	private long mMovieStart;
	private float scaleX;
	private float scaleY;

	public GifDrawable(byte[] gifData) {
		if (gifData != null && gifData.length > 0) {
			mMoive = Movie.decodeByteArray(gifData, 0, gifData.length);
			if (mMoive != null) {
				width = mMoive.width();
				height = mMoive.height();
			}
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (mMoive != null) {
			int mw = mMoive.width();
			int mh = mMoive.height();
			width = bounds.right - bounds.left;
			if (width <= 0) {
				width = mw;
			}
			// Empty bounds fall back to the movie size, giving scale 1; bounds 200 wide on a
			// 100-wide movie give scaleX 2.0.
			scaleX = width / (float) mw;
			height = bounds.bottom - bounds.top;
			if (height <= 0) {
				height = mh;
			}
			scaleY = height / (float) mh;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mMoive != null) {
			long now = SystemClock.uptimeMillis();
			// A start time of 0 means nothing has been drawn yet; the first draw fixes the clock
			// origin.
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mMoive.duration();
			// A zero duration would make the modulo below divide by zero, so it falls back to one
			// second.
			if (duration == 0) {
				duration = DEFAULT_DURATION;
			}
			// The save count is kept so that restoreToCount undoes the scale before other drawing.
			int status = canvas.getSaveCount();
			canvas.save();
			canvas.scale(scaleX, scaleY);
			// Elapsed time wraps at the duration; 2500 ms elapsed on a 1000 ms movie gives time
			// 500, so playback loops.
			int relTime = (int) ((now - mMovieStart) % duration);
			mMoive.setTime(relTime);
			mMoive.draw(canvas, 0, 0);
			canvas.restoreToCount(status);
			if (getCallback() != null) {
				getCallback().invalidateDrawable(this);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mMoive != null ? width : super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mMoive != null ? height : super.getIntrinsicHeight();
	}

	protected boolean isDrawableValid() {
		return mMoive != null;
	}
}
