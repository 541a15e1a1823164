/*
 * Fills a rectangle with rounded corners of one radius, optionally enlarging the drawn rectangle
 * so that only one chosen corner's rounding falls within the shape's bounds.
 */
package com.mivaro.mobile.login.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public class CornerRectShape extends RectShape {
    private float radius = 0.0F;
    private int cornerType = TYPE_NONE;
    public static final int TYPE_NONE = 1;
    public static final int TYPE_LEFT_TOP = 2;
    public static final int TYPE_RIGHT_TOP = 3;
    public static final int TYPE_LEFT_BOTTOM = 4;
    public static final int TYPE_RIGHT_BOTTOM = 5;

    public CornerRectShape(float radius) {
        this(radius, TYPE_NONE);
    }

    public CornerRectShape(float radius, int type) {
        this.radius = radius;
        setCorenrType(type);
    }

    public void setCorenrType(int type) {
        this.cornerType = type;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Copying rect() keeps handleRoundType's edge shifts off the shape's stored bounds, so
        // repeated draws don't keep enlarging it.
        RectF round = handleRoundType(new RectF(rect()));
        canvas.drawRoundRect(round, radius, radius, paint);
    }

    // Pushes the other edges out by the radius so only the chosen corner stays rounded inside the bounds.
    private RectF handleRoundType(RectF rectf) {
        // Example: bounds 0,0,100,50 with radius 10 and TYPE_LEFT_TOP become 0,0,110,60, pushing
        // the other three rounded corners past the right and bottom edges; TYPE_NONE or any
        // unmatched value leaves the copy unchanged, so all four corners are rounded.
        if (cornerType == TYPE_LEFT_TOP) {
            rectf.bottom += radius;
            rectf.right += radius;
        } else if (cornerType == TYPE_RIGHT_TOP) {
            rectf.bottom += radius;
            rectf.left -= radius;
        } else if (cornerType == TYPE_LEFT_BOTTOM) {
            rectf.top -= radius;
            rectf.right += radius;
        } else if (cornerType == TYPE_RIGHT_BOTTOM) {
            rectf.top -= radius;
            rectf.left -= radius;
        }

        return rectf;
    }
}
