/*
 * Notice ticker built on ViewFlipper. Each start call replaces all children with one single-line,
 * end-ellipsized TextView per notice. When there is more than one notice, it flips between them
 * every INTERVAL milliseconds with the given animations. Each TextView's click handler captures
 * its own index and reads onItemClickListener at click time, so a listener set after start still
 * receives the position within the list that was passed in.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Collections;
import java.util.List;

/**
 * 滚动公告: 多条时每3秒上下翻一条, 点击回调当前条目的位置
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Flip period in milliseconds: each notice stays for three seconds before the next one
     * animates in.
     */
    private static final int INTERVAL = 3000;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 单条公告, 不翻动
     */
    public void startWithText(String notice, int animIn, int animOut) {
        // singletonList has size 1, so start adds one view and never enables flipping.
        start(Collections.singletonList(notice), animIn, animOut);
    }

    public void startWithList(List<String> notices, int animIn, int animOut) {
        start(notices, animIn, animOut);
    }

    private void start(List<String> notices, int animIn, int animOut) {
        // Stopping, removing and clearing first lets start be called again with a new list without
        // old views or a running flip cycle remaining.
        stopFlipping();
        removeAllViews();
        clearAnimation();
        for (int i = 0; i < notices.size(); i++) {
            // Copied into a final local so each click handler keeps its own index; with three
            // notices the handlers report 0, 1 and 2.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With zero or one notice no animation or interval is set; an empty list leaves the
        // flipper blank.
        if (notices.size() > 1) {
            setInAnimation(getContext(), animIn);
            setOutAnimation(getContext(), animOut);
            setFlipInterval(INTERVAL);
            startFlipping();
        }
    }
}
