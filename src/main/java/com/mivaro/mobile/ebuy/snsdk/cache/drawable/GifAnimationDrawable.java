/*
 * Turns GIF bytes into a looping AnimationDrawable that can be shown before all of its frames are
 * decoded. The constructor decodes one frame at once, which sets the size and gives the animation
 * its first frame. It then starts a background thread that decodes the remaining frames and posts
 * each addFrame call to the main looper. When bounds change while the animation is stopped, start
 * is posted to the View acting as the drawable's callback.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.view.gif.GifDecoder;

public class GifAnimationDrawable extends AnimationDrawable {
	private int width;
	private int height;
	private Bitmap mTmpBitmap;
	private GifDecoder mGifDecoder;

	public GifAnimationDrawable(byte[] gifData) {
		this.mGifDecoder = new GifDecoder();
		mGifDecoder.read(gifData);
		// Positions the decoder at the last index so the next getNextFrame call yields the frame
		// shown first; that frame is paired with the delay of frame 0.
		mGifDecoder.setFrameIndex(mGifDecoder.getFrameCount() - 1);
		mTmpBitmap = mGifDecoder.getNextFrame();
		// If decoding yields no bitmap, no frame is added and no loader thread starts, so width
		// and height stay 0.
		if (mTmpBitmap != null) {
			height = mTmpBitmap.getHeight();
			width = mTmpBitmap.getWidth();
			addFrame(new BitmapDrawable(mTmpBitmap), mGifDecoder.getDelay(0));
			setOneShot(false);
			setVisible(true, true);
			new Thread(loader).start();
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (!isRunning()) {
			Drawable.Callback c = getCallback();
			if (c != null && c instanceof View) {
				((View) c).post(new Runnable() {
					@Override
					public void run() {
						start();
					}
				});
			}
		}
	}

	// Decodes the remaining frames in the background and appends them to the animation
	private Runnable loader = new Runnable() {
		@Override
		public void run() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// Runs frameCount - 1 times because one frame is already added; with 4 frames, indices
			// 0 to 2 are paired with delays 1 to 3.
			for (int i = 0; i < mGifDecoder.getFrameCount() - 1; i++) {
				mGifDecoder.setFrameIndex(i);
				mTmpBitmap = mGifDecoder.getNextFrame();
				final BitmapDrawable frame = new BitmapDrawable(mTmpBitmap);
				final int delay = mGifDecoder.getDelay(i + 1);
				// The frame is appended on the main thread, and posts keep their order, so frames
				// arrive in decode order.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						addFrame(frame, delay);
					}
				});
			}
			// The decoder reference is dropped once all frames are decoded.
			mGifDecoder = null;
		}
	};

	@Override
	public int getMinimumHeight() {
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}
}
