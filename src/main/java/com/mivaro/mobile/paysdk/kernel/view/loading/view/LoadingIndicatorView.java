/*
 * A View that redraws continuously while attached. A repeating ValueAnimator stores its 0..1 value
 * and invalidates, and onDraw hands that fraction and a shared blue Paint to the indicator.
 * Nothing is drawn until setIndicator supplies one.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;

/**
 * 加载动画视图，绘制交给 BallAlphaIndicator
 */
public class LoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BallAlphaIndicator indicator;
    private ValueAnimator animator;
    private float fraction;

    /**
     * Only the inflation constructor exists, so the view comes from a layout or needs an explicit
     * AttributeSet.
     */
    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF2F86F6"));
    }

    public void setIndicator(BallAlphaIndicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach because the previous one is cancelled on detach.
        // One cycle lasts 750 ms.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(750);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops the update callbacks, so a detached view is no longer invalidated.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null) {
            indicator.draw(canvas, paint, getWidth(), getHeight(), fraction);
        }
    }
}
