package com.mivaro.mobile.faceid.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame the card is aligned to, over the preview: the rest is dimmed. Its position, as
 * fractions of the view, is the area the quality check looks at.
 */
public class IDCardIndicator extends View {

    /** width : height of an ID card (85.6 mm x 54 mm) */
    private static final float CARD_RATIO = 85.6f / 54f;
    private final Paint shade = new Paint();
    private final Paint edge = new Paint();

    public IDCardIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        edge.setColor(0xff3399ff);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(4);
    }

    /** The card frame in fractions of the view: 80% of its height, at most 90% of its width, centred. */
    public RectF getPosition() {
        float w = getWidth() > 0 ? getWidth() : 16;
        float h = getHeight() > 0 ? getHeight() : 9;
        float cardH = h * 0.8f;
        float cardW = Math.min(cardH * CARD_RATIO, w * 0.9f);
        cardH = cardW / CARD_RATIO;
        float left = (w - cardW) / 2 / w;
        float top = (h - cardH) / 2 / h;
        return new RectF(left, top, 1 - left, 1 - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF p = getPosition();
        float w = getWidth();
        float h = getHeight();
        RectF card = new RectF(p.left * w, p.top * h, p.right * w, p.bottom * h);
        canvas.drawRect(0, 0, w, card.top, shade);
        canvas.drawRect(0, card.bottom, w, h, shade);
        canvas.drawRect(0, card.top, card.left, card.bottom, shade);
        canvas.drawRect(card.right, card.top, w, card.bottom, shade);
        canvas.drawRect(card, edge);
    }
}
