/*
 * Declares the setters a pull-to-refresh loading layout exposes: the pull, release, refreshing and
 * last-updated labels, the loading drawable, and the typeface of its text.
 */
package com.mivaro.plaza.view.pullfresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

  public abstract void setLastUpdatedLabel(CharSequence label);

  public abstract void setLoadingDrawable(Drawable drawable);

  public abstract void setPullLabel(CharSequence charSequence);

  public abstract void setRefreshingLabel(CharSequence charSequence);

  public abstract void setReleaseLabel(CharSequence charSequence);

    /**
     * 设置文字字体
     */
   public abstract void setTextTypeface(Typeface typeface);
}
