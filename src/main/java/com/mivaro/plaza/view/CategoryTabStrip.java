/*
 * Shows a horizontally scrolling row of equal-width text tabs and draws a sliding underline under
 * the current one. setText builds the tabs. setOffset stores the position and fractional offset,
 * recolors the tabs, scrolls to center the target, and requests a redraw. onDraw paints the
 * underline from that stored state. Tab clicks only report their index, so moving the selection is
 * left to callers through setOffset.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.plaza.entity.CategoryPosition;

import java.util.ArrayList;

/**
 * 分类页签条(首页悬停): 每屏显示ChlidWidthNum个页签, 选中的页签变色并有下划线,
 * setOffset(i, offset)把下划线移到第i个页签(offset为向下一个页签移动的比例)
 */
public class CategoryTabStrip extends HorizontalScrollView {

    public interface OnCategoryItemClickListener {
        void onItemClick(int position);
    }

    /** 一屏显示的页签数 */
    public int ChlidWidthNum = 4;

    private static final int SELECTED_COLOR = Color.parseColor("#6f5de5");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private OnCategoryItemClickListener listener;
    private int currentPosition;
    private float currentOffset;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's own width.
        setFillViewport(true);
        // As a ViewGroup this view would skip onDraw, which the underline needs.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setOnClick(OnCategoryItemClickListener listener) {
        this.listener = listener;
    }

    public void setText(ArrayList<CategoryPosition> titles) {
        tabsContainer.removeAllViews();
        // Tab width is the screen width split by ChlidWidthNum, so set ChlidWidthNum before
        // calling this; for example, 1080 px / 4 gives 270 px per tab. Math.max(1, ...) prevents a
        // divide by zero.
        int tabWidth = getResources().getDisplayMetrics().widthPixels / Math.max(1, ChlidWidthNum);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the previous selection when it is still in range and otherwise clamps it to the
        // last tab. An empty list gives 0, and setOffset then finds no child and skips scrolling.
        currentPosition = Math.min(currentPosition, Math.max(0, titles.size() - 1));
        setOffset(currentPosition, 0);
    }

    public void setOffset(int position, float offset) {
        currentPosition = position;
        currentOffset = offset;
        // Colors only the whole position, so the offset never blends tab colors.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            int tabWidth = tab.getLayoutParams().width;
            // Centers the tab shifted by offset. With a 270 px tab, a 1080 px strip, position 3
            // and offset 0, the target is 810 - 405 = 405.
            smoothScrollTo((int) (tabWidth * (position + offset)) - (getWidth() - tabWidth) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float indicatorHeight = 2 * getResources().getDisplayMetrics().density;
        // The underline spans the middle half of the tab, is 2dp tall at the bottom, and is
        // shifted by offset tab widths. For example, left 540, width 270 and offset 0.5 give x
        // from 742.5 to 877.5.
        float left = tab.getLeft() + currentOffset * tab.getWidth();
        canvas.drawRect(left + tab.getWidth() / 4f, getHeight() - indicatorHeight,
                left + tab.getWidth() * 3 / 4f, getHeight(), indicatorPaint);
    }
}
