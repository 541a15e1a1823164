package com.mivaro.mobile.ebuy.snsdk.view.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A container around one content view (e.g. a web view) that a subclass creates; the content
 * fills it.
 */
public abstract class PullBaseView<T extends View> extends LinearLayout {

    private final T mContentView;

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentView = createContentView(context, attrs);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createContentView(Context context, AttributeSet attrs);

    public T getContentView() {
        return mContentView;
    }
}
