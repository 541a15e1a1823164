package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's layout interface: what a refresh listener is handed. */
public interface RefreshLayout {

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout setEnableLoadmore(boolean enable);
}
