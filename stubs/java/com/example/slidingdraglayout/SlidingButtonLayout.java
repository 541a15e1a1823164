package com.example.slidingdraglayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the slide-captcha view (not served): a track with a thumb that the user drags to
 * the right end. Dragging works only while the drag flag is on; a thumb let go before the end
 * springs back, one that reaches it reports the drag offset (px) as the captcha code once, until
 * refreshToInitStatus().
 */
public class SlidingButtonLayout extends FrameLayout {

    public interface OnFinshDragListener {
        void onFinshDragDone(String code);
    }

    private final TextView track;
    private final TextView thumb;
    private OnFinshDragListener listener;
    private boolean dragFlag = true;
    private boolean dragging;
    private boolean done;
    private float downX;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        track = new TextView(context);
        track.setGravity(Gravity.CENTER);
        track.setTextColor(Color.parseColor("#666666"));
        addView(track, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        thumb = new TextView(context);
        thumb.setGravity(Gravity.CENTER);
        thumb.setText(">>");
        thumb.setTextColor(Color.WHITE);
        thumb.setBackgroundColor(Color.parseColor("#6f5fe5"));
        addView(thumb, new LayoutParams(height, height));
        refreshToInitStatus();
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        this.listener = listener;
    }

    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
    }

    public void refreshToInitStatus() {
        done = false;
        dragging = false;
        thumb.setTranslationX(0);
        track.setText("请按住滑块，拖动到最右边");
        track.setBackgroundColor(Color.parseColor("#e8e8e8"));
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - thumb.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = dragFlag && !done && event.getX() <= thumb.getRight();
                downX = event.getX();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumb.setTranslationX(Math.min(maxOffset(), Math.max(0, event.getX() - downX)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float offset = Math.min(maxOffset(), Math.max(0, event.getX() - downX));
                if (event.getAction() == MotionEvent.ACTION_UP && maxOffset() > 0 && offset >= maxOffset()) {
                    done = true;
                    thumb.setTranslationX(offset);
                    track.setText("验证通过");
                    track.setBackgroundColor(Color.parseColor("#7ac23c"));
                    if (listener != null) {
                        listener.onFinshDragDone(String.valueOf((int) offset));
                    }
                } else {
                    thumb.setTranslationX(0);
                }
                return true;
            default:
                return dragging;
        }
    }
}
