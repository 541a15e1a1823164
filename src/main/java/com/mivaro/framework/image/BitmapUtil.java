/*
 * Builds a rounded-corner copy of a bitmap and recycles a bitmap only when it has not been
 * recycled yet; neither method keeps any state.
 */
package com.mivaro.framework.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理工具
 */
public class BitmapUtil {

    /**
     * A copy of the bitmap with rounded corners; null for a null bitmap.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundX, float roundY) {
        if (bitmap == null) {
            return null;
        }
        // The output is always ARGB_8888 so the pixels outside the rounded shape can stay
        // transparent, whatever the source config.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), roundX, roundY, paint);
        // SRC_IN keeps source pixels only where the rounded rect was already drawn, so the bitmap
        // must be drawn second to be clipped to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
