package com.mivaro.mobile.ebuy.snsdk.view.gif;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Reads a GIF and decodes its frames one by one (Glide's GIF decoder). Each frame comes as a new
 * bitmap.
 */
public class GifDecoder {

    private final StandardGifDecoder mDecoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    });

    /** Returns the read status (0 = ok). */
    public int read(byte[] data) {
        return mDecoder.read(data);
    }

    public int getFrameCount() {
        return mDecoder.getFrameCount();
    }

    /** The next getNextFrame() decodes this frame. */
    public void setFrameIndex(int index) {
        mDecoder.resetFrameIndex();
        for (int i = 0; i <= index; i++) {
            mDecoder.advance();
        }
    }

    /** The current frame, or null when it can't be decoded. */
    public Bitmap getNextFrame() {
        return mDecoder.getNextFrame();
    }

    /** The display time of frame n in ms, -1 for no such frame. */
    public int getDelay(int n) {
        return mDecoder.getDelay(n);
    }
}
