package com.megvii.idcardquality;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in (Megvii SDK, not served): the quality verdict on one preview frame.
 */
public class IDCardQualityResult {

    public enum IDCardFailedType {
        OUT_OF_BOUNDARY, NO_CARD, TOO_DARK, TOO_BRIGHT
    }

    /** The reasons the frame failed, first the main one; null when it passed. */
    public final List<IDCardFailedType> fails;
    private final Bitmap cropped;

    IDCardQualityResult(List<IDCardFailedType> fails, Bitmap cropped) {
        this.fails = fails;
        this.cropped = cropped;
    }

    public boolean isValid() {
        return fails == null;
    }

    /** The card area of a frame that passed. */
    public Bitmap croppedImageOfIDCard() {
        return cropped;
    }
}
