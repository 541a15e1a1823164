/*
 * Declares two methods that each take a view for the empty state.
 */
package com.mivaro.plaza.view.pullfresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

  void setEmptyView(View emptyView);

  void setEmptyViewInternal(View emptyView);
}
