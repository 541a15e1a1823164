/*
 * Draws three filled circles in a row, centred in the given size, with alpha pulsing in offset
 * phases.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 三个圆点依次变淡的加载动画
 */
public class BallAlphaIndicator {

    private float circleSpace = 4;

    public void setCircleSpace(float circleSpace) {
        this.circleSpace = circleSpace;
    }

    /** fraction 为 0..1 的动画进度 */
    public void draw(Canvas canvas, Paint paint, int width, int height, float fraction) {
        // The radius makes three diameters plus two gaps fit the width, and one diameter fit the
        // height. Width 100, height 40 and gap 4 give min(15.33, 20).
        float radius = Math.min((width - circleSpace * 2) / 6, height / 2f);
        float x = width / 2f - radius * 2 - circleSpace;
        for (int i = 0; i < 3; i++) {
            float phase = (fraction + i / 3f) % 1f;
            // Alpha is 255 at phase 0 or 1 and falls to 76 at phase 0.5. Each circle is offset by
            // a third of a cycle.
            paint.setAlpha((int) (255 * (0.3f + 0.7f * Math.abs(1 - 2 * phase))));
            canvas.drawCircle(x + i * (radius * 2 + circleSpace), height / 2f, radius, paint);
        }
    }
}
