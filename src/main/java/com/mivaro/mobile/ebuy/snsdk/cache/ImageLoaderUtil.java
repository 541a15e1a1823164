/*
 * Decodes GIF bytes into a looping CompatGifDrawable and sets it as an ImageView's image or a
 * View's background. getGifDrawable reads the bytes with GifDecoder and adds the frames one at a
 * time with their delays. It drops any frame whose sampled pixels are all transparent.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifDecoder;

public class ImageLoaderUtil {

    private static final String TAG = "ImageLoaderUtil";

    public static void setGifImageDrawable(ImageView imageView, byte[] bytes) {
        setGifImageDrawable(imageView, bytes, "");
    }

    public static void setGifImageDrawable(ImageView imageView, byte[] bytes, String url) {
        if (null == imageView || null == bytes) {
            return;
        }
        // If getGifDrawable returns null, the view's image is cleared.
        imageView.setImageDrawable(getGifDrawable(imageView.getResources(), bytes, url));
    }

    public static void setGifBackgroundDrawable(View view, byte[] bytes) {
        setGifBackgroundDrawable(view, bytes, "");
    }

    public static void setGifBackgroundDrawable(View view, byte[] bytes, String url) {
        if (null == view || null == bytes) {
            return;
        }
        view.setBackgroundDrawable(getGifDrawable(view.getResources(), bytes, url));
    }

    public static CompatGifDrawable getGifDrawable(Resources res, byte[] bytes) {
        return getGifDrawable(res, bytes, "");
    }

    /**
     * Returns null for null bytes, or when the decoder returns no frame bitmap.
     */
    public static CompatGifDrawable getGifDrawable(Resources res, byte[] bytes, String url) {
        if (bytes == null) {
            return null;
        }

        GifDecoder decoder = new GifDecoder();
        decoder.read(bytes);
        CompatGifDrawable gifDrawable = null;
        int frameCount = decoder.getFrameCount();
        // Order for 4 frames: i=0 gives index 3, the last frame, which is skipped, then 0, 1 and
        // 2. With 2 frames the order is 1 then 0 and nothing is skipped; with 1 frame, index 0 is
        // kept.
        for (int i = 0; i < frameCount; i++) {
            // 从最后一帧开始依次取帧
            int frameIndex = (frameCount - 1 + i) % frameCount;
            // 帧数大于两帧时，跳过最后一帧
            if (frameCount > 2 && ((frameIndex + 1 ) % frameCount == 0)) {
                continue;
            }

            decoder.setFrameIndex(frameIndex);
            Bitmap nextBitmap = decoder.getNextFrame();
            // The drawable is sized from the first non-null frame, even one judged invalid below,
            // so it can end up with no frames. addFrame is only reached with a non-null bitmap, by
            // which point gifDrawable is set; if no frame yields a bitmap, null is returned.
            if (gifDrawable == null && nextBitmap != null) {
                gifDrawable = new CompatGifDrawable(nextBitmap.getWidth(), nextBitmap.getHeight());
                gifDrawable.setOneShot(false);
                gifDrawable.setImageUrl(url);
            }

            if (isValidBitmap(nextBitmap)) {
                // delay需要取当前帧的下一帧
                gifDrawable.addFrame(new BitmapDrawable(res, nextBitmap), decoder.getDelay((frameIndex + 1) % frameCount));
            } else {
                SuningLog.e(TAG, "Invalid bitmap : " + ((frameIndex + 1) % frameCount) + ", " + url);
            }
        }
        return gifDrawable;
    }

    private static boolean isValidBitmap(Bitmap bitmap) {
        boolean isValid = false;
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Samples 16 random pixels; a single pixel that is not fully transparent (ARGB 0)
            // makes the frame valid. A frame with few opaque pixels may be judged either way on
            // different calls.
            for (int i = 0; i < 16; i++) {
                int x = (int) (Math.random() * bitmapWidth);
                int y = (int) (Math.random() * bitmapHeight);
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }
}
