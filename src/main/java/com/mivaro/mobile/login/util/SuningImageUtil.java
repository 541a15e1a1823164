package com.mivaro.mobile.login.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class SuningImageUtil {

    /** The picture stored at this path, or null when there is none or it cannot be decoded. */
    public static Bitmap getBitmapFromSd(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
