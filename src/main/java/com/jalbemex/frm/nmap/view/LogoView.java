/*
 * Draws a logo image loaded from assets at one of five anchor spots, offset by margins given in dp
 * and converted with Utils.dp2px. By default it sits at the bottom right with a 5 by 5 margin.
 * setPosition and setShowLogo store the new value and ask for a redraw. onDraw works out the
 * position and draws the logo.
 */
package com.jalbemex.frm.nmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.jalbemex.core.utils.BitmapUtils;
import com.jalbemex.core.utils.Utils;

/**
 * logo view
 */
public class LogoView extends View {

    private float logoX = 0;
    private float logoY = 0;
    /**
     * Loaded in the constructor and loaded again in onDraw if it is missing or recycled.
     */
    private Bitmap logo;
    private Paint paint;
    private boolean showLogo = true;

    private LayoutPosition position = new LayoutPosition(LayoutPosition.Align.RIGHT_BOTTOM, 5, 5);

    public LogoView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        logo = BitmapUtils.loadBitmapFromAsset(getContext(),"rtm_nmap_image_logo_40.png");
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
     * 控制logo显示
     */
    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
        postInvalidate();
    }

    /**
     * Both are 0 until the first onSizeChanged, so right, bottom and centre alignment place the
     * logo off-screen before layout.
     */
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
        if (showLogo) {
            // Reloads the asset so a logo recycled elsewhere can still be drawn.
            if (logo == null || logo.isRecycled()) {
                logo = BitmapUtils.loadBitmapFromAsset(getContext(),"rtm_nmap_image_logo_40.png");
            }

            int tmx = Utils.dp2px(getContext(), position.getMarginX());
            int tmy = Utils.dp2px(getContext(), position.getMarginY());
            // Example for RIGHT_BOTTOM with tmx = tmy = 15 px, a 1080 x 1920 view and a 120 x 120
            // logo: logoX = 1080 - 15 - 120 = 945 and logoY = 1920 - 15 - 120 = 1785.
            switch (position.getAlign()) {
                case LEFT_TOP:
                    logoX = tmx;
                    logoY = tmy;
                    break;
                case LEFT_BOTTOM:
                    logoX = tmx;
                    logoY = viewHeight - tmy - logo.getHeight();
                    break;
                case RIGHT_TOP:
                    logoX = viewWidth - tmx - logo.getWidth();
                    logoY = tmy;
                    break;
                case RIGHT_BOTTOM:
                    logoX = viewWidth - tmx - logo.getWidth();
                    logoY = viewHeight - tmy - logo.getHeight();
                    break;
                case CENTER:
                    // For CENTER the margins move the logo left and up from the exact centre, not
                    // outward.
                    logoX = (viewWidth / 2) - tmx - (logo.getWidth() / 2);
                    logoY = (viewHeight / 2) - tmy - (logo.getHeight() / 2);
                    break;
            }

            canvas.drawBitmap(logo, logoX, logoY, paint);
        }
    }

}
