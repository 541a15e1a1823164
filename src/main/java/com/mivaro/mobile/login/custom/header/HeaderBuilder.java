/*
 * Inflates the common header once and offers setters that change its back icon, title and
 * background; the caller places getHeaderView() in its own layout. Action views go into a row on
 * the right in the order they are added.
 */
package com.mivaro.mobile.login.custom.header;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

/**
 * 页面标题栏: back action on the left, title in the middle, action views on the right.
 */
public class HeaderBuilder {

    private final View mHeaderView;
    private final ImageView mBackView;
    private final TextView mTitleView;
    private final LinearLayout mActionsView;

    public HeaderBuilder(Activity activity) {
        // Inflated without a parent, so the root's layout attributes are dropped and the caller's
        // container decides the header's size.
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.layout_common_header, null);
        mBackView = (ImageView) mHeaderView.findViewById(R.id.iv_back);
        mTitleView = (TextView) mHeaderView.findViewById(R.id.tv_title);
        mActionsView = (LinearLayout) mHeaderView.findViewById(R.id.ll_actions);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setBackActionListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    /**
     * Each call appends at the end of the row; nothing here removes actions.
     */
    public void addActionView(View actionView) {
        mActionsView.addView(actionView);
    }

    public void setHeaderBackgroundColor(int color) {
        // Color and resource both replace the whole background, so whichever is called last wins.
        mHeaderView.setBackgroundColor(color);
    }

    public void setHeaderBackgroundResource(int resid) {
        mHeaderView.setBackgroundResource(resid);
    }

    public void setBackActionBitmap(Bitmap bm) {
        // The three back-image setters replace one another; the last call decides the icon.
        mBackView.setImageBitmap(bm);
    }

    public void setBackActionDrawable(Drawable drawable) {
        mBackView.setImageDrawable(drawable);
    }

    public void setBackActionImageResource(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setBackActionVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; GONE also frees the space in the header.
        mBackView.setVisibility(visibility);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }
}
