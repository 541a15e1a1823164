/*
 * Reports keyboard show and hide by watching this layout's own height. onSizeChanged compares each
 * height change against a quarter of the root view's height and flips the shown flag, so each
 * transition is reported once. scrollToBottom is a separate helper that scrolls a container to its
 * end.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的根布局: 高度明显变小为弹出(-3), 恢复为收起(-2)
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener listener;
    private boolean shown;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout, where the old height is 0. Without a listener it neither reports
        // nor updates shown.
        if (oldh == 0 || listener == null) {
            return;
        }
        // For example, a 1920 px root gives a threshold of 480. Shrinking from 1800 to 1000 (a
        // drop of 800) reports SHOW, and growing back by more than 480 reports HIDE.
        int threshold = getRootView().getHeight() / 4;
        if (!shown && oldh - h > threshold) {
            shown = true;
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (shown && h - oldh > threshold) {
            shown = false;
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }

    /**
     * 把滚动容器scroll滚到底, 使其中的内容inner底部可见
     */
    public static void scrollToBottom(final View scroll, final View inner) {
        // Posted so it runs after pending layout and reads current heights. Content shorter than
        // the container scrolls to 0.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                scroll.scrollTo(0, Math.max(0, offset));
            }
        });
    }
}
