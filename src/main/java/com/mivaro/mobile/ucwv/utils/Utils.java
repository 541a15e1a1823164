package com.mivaro.mobile.ucwv.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers for uploads from pages.
 */
public class Utils {

    public static byte[] bitmap2byteArr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The folder where pictures taken for pages are kept. */
    public static File getImageFilePath(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "images");
        dir.mkdirs();
        return dir;
    }
}
