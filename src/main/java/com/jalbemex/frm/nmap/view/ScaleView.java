/*
 * Draws a scale bar. On each draw, a new 120 x 40 px bitmap is made holding a bar, two end ticks
 * and a length label. The bitmap is placed by LayoutPosition in the same way as the compass and
 * logo. setScale and setScaleColor redraw only when the value changes, while setShowScale and
 * setPosition always redraw.
 */
package com.jalbemex.frm.nmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.jalbemex.core.utils.Utils;

/**
 * 比例尺
 */
public class ScaleView extends View {

    private Paint paint;
    /**
     * The label shows this value times the 120 px bar width, cut to an int: 2.5 gives "300 米" and
     * 0.83 gives 99.
     */
    private float scale = 0;
    private boolean showScale = true;

    private float scaleX = 0;
    private float scaleY = 0;

    /**
     * Used for the bar and text inside the bitmap; the black paint field is only used to draw the
     * finished bitmap onto the view.
     */
    private int scaleColor = Color.BLACK;

    /**
     * The 120 horizontal margin matches the bar's width in pixels.
     */
    private LayoutPosition position = new LayoutPosition(LayoutPosition.Align.RIGHT_BOTTOM, 120, 5);

    public ScaleView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
    }

    /**
     * 是否显示
     */
    public void setShowScale(boolean showScale) {
        this.showScale = showScale;
        postInvalidate();
    }


    /**
     * 设置显示位置
     */
    public void setPosition(LayoutPosition lp) {
        // A null position is ignored.
        if (lp != null) {
            position = lp;
            postInvalidate();
        }
    }

    /**
     * 设置比例尺
     */
    public void setScale(float scale) {
        // Exact float comparison; an equal value does not trigger a redraw.
        if (this.scale != scale) {
            this.scale = scale;
            postInvalidate();
        }
    }

    /**
     * 设置比例尺颜色
     */
    public void setScaleColor(int color) {
        if (scaleColor != color) {
            scaleColor = color;
            postInvalidate();
        }
    }

    private Bitmap createScaleBitmap(float scale) {
        // Size is in raw pixels, not dp, so the bar is the same pixel length on every screen
        // density.
        Bitmap bmTemp = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmTemp);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(scaleColor);
        paint.setStrokeWidth(4);

        // End ticks run from y 28 to the bottom edge, 2 px in from each side so the 4 px stroke
        // stays inside.
        canvas.drawLine(2, 28, 2, 40, paint);
        canvas.drawLine(118, 28, 118, 40, paint);

        paint.setStrokeWidth(6);
        // Base line at y 37, drawn across the full width with a 6 px stroke.
        canvas.drawLine(0, 37, 120, 37, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(36);
        float scaleTemp = scale * 120;
        // Centred at x 60 with baseline y 30, above the bar; the text size of 36 is in pixels.
        canvas.drawText((int) scaleTemp + " 米", 60, 30, paint);
        return bmTemp;
    }

    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        if (showScale) {
            // The bitmap is rebuilt on every draw, so scale and colour changes show at once.
            Bitmap bitmap = createScaleBitmap(scale);
            int tmx = Utils.dp2px(getContext(), position.getMarginX());
            int tmy = Utils.dp2px(getContext(), position.getMarginY());
            // Example for RIGHT_BOTTOM with tmx = 360, tmy = 15 and a 1080 x 1920 view: scaleX =
            // 1080 - 360 - 120 = 600 and scaleY = 1920 - 15 - 40 = 1865.
            switch (position.getAlign()) {
                case LEFT_TOP:
                    scaleX = tmx;
                    scaleY = tmy;
                    break;
                case LEFT_BOTTOM:
                    scaleX = tmx;
                    scaleY = viewHeight - tmy - bitmap.getHeight();
                    break;
                case RIGHT_TOP:
                    scaleX = viewWidth - tmx - bitmap.getWidth();
                    scaleY = tmy;
                    break;
                case RIGHT_BOTTOM:
                    scaleX = viewWidth - tmx - bitmap.getWidth();
                    scaleY = viewHeight - tmy - bitmap.getHeight();
                    break;
                case CENTER:
                    scaleX = (viewWidth / 2) - tmx - (bitmap.getWidth() / 2);
                    scaleY = (viewHeight / 2) - tmy - (bitmap.getHeight() / 2);
                    break;
            }
            canvas.drawBitmap(bitmap, scaleX, scaleY, paint);
        }
    }

}
