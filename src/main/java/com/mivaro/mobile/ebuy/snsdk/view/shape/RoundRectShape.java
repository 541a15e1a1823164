/*
 * Keeps a rounded-rectangle path that is rebuilt on every resize and filled on draw. The round
 * type chooses which corners get the (rx, ry) radii. A call to setRoundType changes the outline
 * only at the next onResize, because draw just replays the stored path.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * A rectangle whose corners are rounded by the radii (rx, ry): all four, or the two of one side
 * (RoundImageView's TYPE_ROUND_* kinds).
 */
public class RoundRectShape extends Shape {

    private final float mRadiusX;
    private final float mRadiusY;
    private int mRoundType = RoundImageView.TYPE_ROUND_NORMAL;
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();

    public RoundRectShape(float radiusX, float radiusY) {
        mRadiusX = radiusX;
        mRadiusY = radiusY;
    }

    public void setRoundType(int roundType) {
        mRoundType = roundType;
    }

    @Override
    protected void onResize(float width, float height) {
        mRect.set(0, 0, width, height);
        // Each flag drops one side. TYPE_ROUND_TOP makes bottom false, so only top-left and
        // top-right keep their radii. A type other than the four side types keeps all four corners
        // round.
        boolean top = mRoundType != RoundImageView.TYPE_ROUND_BOTTOM;
        boolean bottom = mRoundType != RoundImageView.TYPE_ROUND_TOP;
        boolean left = mRoundType != RoundImageView.TYPE_ROUND_RIGHT;
        boolean right = mRoundType != RoundImageView.TYPE_ROUND_LEFT;
        // Path.addRoundRect reads x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, hence the indexes 0, 2, 4 and 6.
        float[] radii = new float[8];
        setCorner(radii, 0, top && left);
        setCorner(radii, 2, top && right);
        setCorner(radii, 4, bottom && right);
        setCorner(radii, 6, bottom && left);
        mPath.reset();
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
    }

    private void setCorner(float[] radii, int index, boolean round) {
        // A square corner gets 0 in both its x and y entries.
        radii[index] = round ? mRadiusX : 0;
        radii[index + 1] = round ? mRadiusY : 0;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(mPath, paint);
    }
}
