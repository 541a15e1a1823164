/*
 * Fills its shape with the drawable's own paint, for example a bitmap shader. It then strokes the
 * separate border shape given to setRoundRectShape with its own paint on top.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with the paint (e.g. a bitmap shader), with an optional border along the round
 * rectangle.
 */
public class RoundShapeDrawable extends ShapeDrawable {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RoundRectShape mBorderShape;

    public RoundShapeDrawable(Shape shape) {
        super(shape);
        getPaint().setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // With a transparent colour and zero width, no border is drawn until a positive width, a
        // visible colour and a border shape have all been set.
        mBorderPaint.setColor(Color.TRANSPARENT);
        mBorderPaint.setStrokeWidth(0);
    }

    public void setBorderWith(float borderWidth) {
        mBorderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setRoundRectShape(RoundRectShape shape) {
        mBorderShape = shape;
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        // Drawn after super.onDraw, so the stroke lies over the fill. If any of the three settings
        // is missing, the border is skipped.
        if (mBorderShape != null && mBorderPaint.getStrokeWidth() > 0 && mBorderPaint.getColor() != Color.TRANSPARENT) {
            mBorderShape.draw(canvas, mBorderPaint);
        }
    }
}
