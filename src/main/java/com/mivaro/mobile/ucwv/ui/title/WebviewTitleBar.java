/*
 * Builds a horizontal title bar in code, from left to right: back, close, a title that takes the
 * leftover width, a menu label, and a small unread mark after the menu. Callers attach click
 * listeners to the three buttons, switch their visibility and set the title text. The close button
 * also follows a flag: once it is disabled, later showClose calls leave it hidden. destory drops
 * all three listeners.
 */
package com.mivaro.mobile.ucwv.ui.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The web page's title bar: back, close, the title, a menu button with an unread mark.
 */
public class WebviewTitleBar extends LinearLayout {

    private final TextView mBack;
    private final TextView mClose;
    private final TextView mTitle;
    private final TextView mMenu;
    private final View mUnread;
    /**
     * Starts true, so showClose works until enableShowClose(false) is called; hideClose hides the
     * button without changing this flag.
     */
    private boolean mCloseEnabled = true;

    public WebviewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBack = addText("返回", 0);
        mClose = addText("关闭", 0);
        mTitle = addText("", 1);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMenu = addText("更多", 0);
        mUnread = new View(context);
        mUnread.setBackgroundColor(Color.RED);
        // A 12 by 12 pixel square. INVISIBLE keeps its space in the row, unlike GONE.
        addView(mUnread, new LayoutParams(12, 12));
        mUnread.setVisibility(INVISIBLE);
    }

    /**
     * Adds a one-line label to the end of the row. When the weight is above zero the width is 0,
     * so the weight alone sizes it; the title's weight of 1 against the others' 0 gives it all the
     * spare width.
     */
    private TextView addText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(24, 0, 24, 0);
        view.setSingleLine(true);
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    public void showTitleTxt(String title) {
        mTitle.setText(title);
    }

    public void showTitle(TitleInfo titleInfo) {
        // Only the title field of the info is used.
        mTitle.setText(titleInfo.title);
    }

    public void setBackListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void setMenuListener(OnClickListener listener) {
        mMenu.setOnClickListener(listener);
    }

    public void hideBack() {
        mBack.setVisibility(GONE);
    }

    public void enableShowClose(boolean enable) {
        // Disabling also hides the button at once. Enabling doesn't show it; that waits for
        // showClose.
        mCloseEnabled = enable;
        if (!enable) {
            mClose.setVisibility(GONE);
        }
    }

    public void showClose() {
        if (mCloseEnabled) {
            mClose.setVisibility(VISIBLE);
        }
    }

    public void hideClose() {
        mClose.setVisibility(GONE);
    }

    public void hideMenu() {
        mMenu.setVisibility(GONE);
    }

    /** The unread message mark on the menu. */
    public void setURVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        mUnread.setVisibility(visibility);
    }

    public void destory() {
        mBack.setOnClickListener(null);
        mClose.setOnClickListener(null);
        mMenu.setOnClickListener(null);
    }
}
