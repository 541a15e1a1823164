/*
 * Eases in quadratically over a scaled input, f = (0.8v)²: v = 0.5 gives 0.16 and v = 1 gives
 * 0.64.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.animation.TimeInterpolator;

public class TransferTimeInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float v) {
        float f = v * 0.8f;
        return f * f;
    }
}
