/*
 * Plays a GIF from raw bytes by handing them to ImageLoaderUtil, which sets the drawable. The view
 * then starts or stops that drawable only when it is an AnimationDrawable.
 */
package com.mivaro.mobile.ebuy.snsdk.view.gif;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderUtil;

/**
 * An ImageView that plays a GIF given as bytes.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        // Whatever drawable ImageLoaderUtil sets decides whether startAnimation() and clear() have
        // anything to start or stop.
        ImageLoaderUtil.setGifImageDrawable(this, bytes);
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        // Any other drawable, or none, is left as it is.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /** Stops the animation and shows nothing. */
    public void clear() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        // Removing the drawable after stopping it leaves the view empty and no longer holding the
        // animation.
        setImageDrawable(null);
    }
}
