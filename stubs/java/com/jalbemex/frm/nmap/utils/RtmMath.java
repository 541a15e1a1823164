package com.jalbemex.frm.nmap.utils;

import java.math.BigDecimal;

/** Stand-in for the SDK's rounding helper. */
public class RtmMath {

    /** v rounded half-up to the given number of decimals. */
    public static float toScaleNumber(float v, int digits) {
        return new BigDecimal(Float.toString(v)).setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
