/*
 * Helpers for image URLs: adding a scheme to protocol-relative URLs, spotting GIFs by path suffix,
 * spotting local paths, and building GIF drawables through ImageLoaderUtil.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class LoadUtil {
    public static String httpFilter(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            return "http:" + url;
        } else {
            return url;
        }
    }

    public static boolean isGif(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                URL url = new URL(imageUrl);
                if (url.getPath().toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                    return true;
                }
            } catch (MalformedURLException e) {
                SuningLog.e("LoadUtil : isGif", e);
            }
        }
        return false;
    }

    public static boolean isFile(String imageUrl) {
        // A protocol-relative "//host/a.jpg" also starts with "/" and passes this test.
        return !TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("/");
    }

    public static Drawable getGifDrawable(Resources res, byte[] data) {
        return getGifDrawable(res, data, "");
    }

    public static Drawable getGifDrawable(Resources res, byte[] data, String imageUrl) {
        return ImageLoaderUtil.getGifDrawable(res, data, imageUrl);
    }

}
