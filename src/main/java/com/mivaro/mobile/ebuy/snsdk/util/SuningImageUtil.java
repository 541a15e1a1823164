package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.BitmapFactory;

/**
 * Sample-size arithmetic for decoding bitmaps within a size budget.
 */
public class SuningImageUtil {

    /**
     * The sample size that keeps the decoded image within maxNumOfPixels (-1: no bound) and its
     * shorter side at least minSideLength (-1: no bound). Powers of two up to 8, multiples of 8
     * above.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels <= 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength <= 0 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels <= 0 && minSideLength <= 0) {
            return 1;
        }
        return minSideLength <= 0 ? lowerBound : upperBound;
    }
}
