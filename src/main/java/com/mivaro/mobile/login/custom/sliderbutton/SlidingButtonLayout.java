/*
 * A slide-to-confirm control built from sliding_layout_login and styled by the
 * slidingButtonLoginLayout attributes. Touches on the drag button move it along a track as wide as
 * the layout minus the button, with the progress bar following; releasing at or past the track's
 * end finishes the drag, anything less springs back. After finishing, touches are refused until
 * refreshToInitStatus resets it.
 */
package com.mivaro.mobile.login.custom.sliderbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

/**
 * 滑动验证: the user drags the button to the right end of the track. When it gets there the
 * button locks and the listener receives the drag offset in pixels, which the pages send to the
 * server as the slider code; let go before the end, the button springs back.
 */
public class SlidingButtonLayout extends FrameLayout {

    private final ImageView mDragButton;
    private final ProgressBar mProgressBar;
    private final TextView mContentText;
    private final CharSequence mText;
    private final CharSequence mFinishText;
    private final int mTextColor;
    private final int mFinishTextColor;
    private final int mButtonBackground;
    private final int mButtonFinishBackground;
    private final boolean mDragEnabled;

    private float mDownX;
    private boolean mFinished;
    private OnFinshDragListener mListener;

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sliding_layout_login, this, true);
        mDragButton = (ImageView) findViewById(R.id.drag_button);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mContentText = (TextView) findViewById(R.id.content_textview);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slidingButtonLoginLayout);
        mText = a.getText(R.styleable.slidingButtonLoginLayout_login_textview_text);
        mFinishText = a.getText(R.styleable.slidingButtonLoginLayout_login_textview_dragfinish_text);
        mTextColor = a.getColor(R.styleable.slidingButtonLoginLayout_login_textview_textcolor, Color.GRAY);
        mFinishTextColor = a.getColor(R.styleable.slidingButtonLoginLayout_login_textview_dragfinish_textcolor, Color.WHITE);
        mButtonBackground = a.getResourceId(R.styleable.slidingButtonLoginLayout_login_imageview_background, 0);
        mButtonFinishBackground = a.getResourceId(R.styleable.slidingButtonLoginLayout_login_imageview_dragfinish_background, 0);
        // With login_drag_flag false, onDrag refuses every touch; the flag is read only here.
        mDragEnabled = a.getBoolean(R.styleable.slidingButtonLoginLayout_login_drag_flag, true);
        // A TypedArray must be recycled once its values are read.
        a.recycle();

        mDragButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onDrag(event);
            }
        });
        // Applies the start text, text color and button image from the attributes.
        refreshToInitStatus();
    }

    private int track() {
        // Zero or less before layout, when widths are not known yet; then no drag can finish.
        return getWidth() - mDragButton.getWidth();
    }

    private boolean onDrag(MotionEvent event) {
        // Returning false leaves the event unconsumed, so a finished or disabled button gets no
        // further events of that gesture.
        if (mFinished || !mDragEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used because the button itself moves; its own coordinates would
                // shift with every translation.
                mDownX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getRawX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = event.getRawX() - mDownX;
                // The offset passed on is the raw distance, not clamped: with a 600-pixel layout
                // and a 100-pixel button the track is 500, a 530-pixel drag finishes with "530",
                // and a 400-pixel drag springs back to 0.
                if (track() > 0 && offset >= track()) {
                    finishDrag((int) offset);
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x) {
        int track = track();
        // Keeps the button within 0 to track; progress is a percent of the track, so 250 of 500
        // pixels sets 50.
        float clamped = Math.max(0, Math.min(x, track));
        mDragButton.setTranslationX(clamped);
        mProgressBar.setProgress(track > 0 ? (int) (clamped * 100 / track) : 0);
    }

    private void finishDrag(int offset) {
        // Set first so touches during or after the finish are refused.
        mFinished = true;
        moveTo(track());
        mContentText.setText(mFinishText);
        mContentText.setTextColor(mFinishTextColor);
        if (mButtonFinishBackground != 0) {
            mDragButton.setImageResource(mButtonFinishBackground);
        }
        if (mListener != null) {
            // The listener receives the offset as decimal text.
            mListener.onFinshDragDone(String.valueOf(offset));
        }
    }

    /** Back to the start: button on the left, hint text shown, ready for a new drag. */
    public void refreshToInitStatus() {
        // Clearing mFinished lets onDrag accept touches again.
        mFinished = false;
        mDragButton.setTranslationX(0);
        mProgressBar.setProgress(0);
        mContentText.setText(mText);
        mContentText.setTextColor(mTextColor);
        if (mButtonBackground != 0) {
            mDragButton.setImageResource(mButtonBackground);
        }
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        mListener = listener;
    }

    public interface OnFinshDragListener {
        void onFinshDragDone(String offset);
    }
}
