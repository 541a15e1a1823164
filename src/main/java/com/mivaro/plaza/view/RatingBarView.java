/*
 * Read-only five-star rating. setStar clamps the score to 0..5 and redraws, and onMeasure sizes
 * the row from 14dp stars with half-star gaps. onDraw rebuilds the shared Path for each star
 * position, paints the star grey, then overpaints the clipped filled fraction in orange.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星级: 五颗星, 按分值填色(可有半颗), 只显示不可改
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starNum;

    public RatingBarView(Context context) {
        super(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float starNum) {
        // Clamped, so 7 becomes 5 and -1 becomes 0, which keeps every per-star fraction in onDraw
        // within 0..1.
        this.starNum = Math.max(0, Math.min(STAR_COUNT, starNum));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        // Width is five stars plus four half-size gaps: at density 2, size 28 gives 140 + 14 * 4 =
        // 196 px.
        setMeasuredDimension(resolveSize(size * STAR_COUNT + size / 2 * (STAR_COUNT - 1), widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star size follows the laid-out height rather than the measured 14dp, and each gap is
        // half of it.
        float size = getHeight();
        float gap = size / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            buildStar(left, size);
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(star, paint);
            // Fraction of this star to fill: for a score of 3.5, stars 0 to 2 get 1, star 3 gets
            // 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, starNum - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the left part of this star's box draws a partial star without
                // needing a second shape.
                canvas.clipRect(left, 0, left + size * fill, size);
                paint.setColor(Color.parseColor("#ffa200"));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        float cx = left + size / 2;
        float cy = size / 2;
        // Ten vertices 36 degrees apart alternate between outer radius size/2 and inner radius
        // size/5, starting straight up at -90 degrees.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? size / 2 : size / 5;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
