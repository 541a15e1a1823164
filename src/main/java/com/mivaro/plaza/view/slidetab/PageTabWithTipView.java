/*
 * A tab view: a RelativeLayout holding one centred, single-line title TextView, built in every
 * constructor. set() styles that title from resource ids, puts an icon above it, applies a
 * background and gives the tab a quarter of App.mWidth inside a LinearLayout parent. The remaining
 * setters forward straight to the title, and isShowTipText() reports whether set() has run.
 */
package com.mivaro.plaza.view.slidetab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;

public class PageTabWithTipView extends RelativeLayout {
    /**
     * The only child view; every title setter acts on it, so init() must create it before any
     * setter is called.
     */
    private TextView mTvTitle;
    private Drawable mTvTitleTopIcon;
    private CharSequence mTipText;
    private boolean mIsShowTipText = false;

    public PageTabWithTipView(final Context context) {
        super(context);
        init(context);
    }

    public PageTabWithTipView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageTabWithTipView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTvTitle = createTitleView(context);
        // The fixed id lets the title be found by findViewById or used as an anchor in
        // RelativeLayout rules.
        mTvTitle.setId(R.id.tvTitle);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(mTvTitle, layoutParams);
    }

    private TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        // Takes pressed and selected state from the tab, so a state-based text colour follows the
        // tab's own state.
        textView.setDuplicateParentStateEnabled(true);
        return textView;
    }

    private TextView createTipView(Context context) {
        TextView textView = new TextView(context);
        return textView;
    }

    /**
     * titleTextColor, titleTopIconDrawables and tabbgResource are resource ids, not resolved
     * values; titleTextSize is in sp because setTextSize(float) uses scaled pixels.
     */
    public void set(String title, int titleTextSize, int titleTextColor,
                      int titleTopIconDrawables, Context context, int tabbgResource) {
        mIsShowTipText = true;
        mTvTitle.setTextColor(getResources().getColor(titleTextColor));
        mTvTitle.setTextSize(titleTextSize);
        mTvTitle.setText(title);
        mTvTitleTopIcon = getResources().getDrawable(titleTopIconDrawables);
        // setCompoundDrawables draws a drawable only within its bounds, so without this step the
        // icon would not show; the minimum width and height set its size.
        mTvTitleTopIcon.setBounds(0, 0, mTvTitleTopIcon.getMinimumWidth(), mTvTitleTopIcon.getMinimumHeight());
        mTvTitle.setCompoundDrawables(null, mTvTitleTopIcon, null, null);
        setBackgroundDrawable(ContextCompat.getDrawable(context, tabbgResource));
        // The width is a quarter of App.mWidth, for example 1080 gives 270 px; these params assume
        // the tab sits in a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.mWidth/4, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    public void setTipTextBackground(Drawable drawable) {
    }

    public void setTipImg(Drawable drawable) {
    }

    /**
     * unit is a TypedValue.COMPLEX_UNIT_* constant, and size is read in that unit.
     */
    public void setTitleTextSize(int unit, float size) {
        mTvTitle.setTextSize(unit, size);
    }

    public void setTitleTextSize(float size) {
        mTvTitle.setTextSize(size);
    }

    public void setTitleTypeface(Typeface tf, int style) {
        mTvTitle.setTypeface(tf, style);
    }

    public void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    /**
     * The colour then changes with the state this tab passes down to the title.
     */
    public void setTitleTextColor(ColorStateList color) {
        mTvTitle.setTextColor(color);
    }

    public void setTitle(CharSequence cs) {
        mTvTitle.setText(cs);
    }

    /**
     * Starts false and becomes true only once set() has run.
     */
    public boolean isShowTipText() {
        return mIsShowTipText;
    }

    public CharSequence getTipText() {
        return mTipText;
    }
}
