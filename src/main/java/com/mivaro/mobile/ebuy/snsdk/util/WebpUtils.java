package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;

/**
 * WebP decoding for systems whose BitmapFactory lacks it (API 17 and below) needs a native
 * library that this build does not ship: it reports not loaded and decodes nothing, so callers
 * use BitmapFactory.
 */
public class WebpUtils {

    public static boolean isLibraryLoadSuccess() {
        return false;
    }

    public static Bitmap webpToBitmap(byte[] data) {
        return null;
    }
}
