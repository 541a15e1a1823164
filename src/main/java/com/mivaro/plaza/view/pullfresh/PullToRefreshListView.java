/*
 * ListView version of the pull container. The header and footer bars are added to the list as
 * unselectable header and footer views of height 0, so they scroll with the content. The readiness
 * checks compare the first or last child's edge with the list padding, and pulling the footer
 * keeps the last position selected. The setters forward to the inner ListView, and setEmptyView
 * moves the given view into the wrapper on top of the list.
 */
package com.mivaro.plaza.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的ListView. 提示条作为列表的头/尾, 所以条目位置从1开始(0是头部提示条).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The XML attributes, id included, are also applied to the inner list; clearing its id
        // keeps it from sharing the id the outer container got from the same attributes.
        listView.setId(View.NO_ID);
        // AbsListView params are set before the bars become list headers; setHeight later changes
        // only this height.
        mHeaderLoadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooterLoadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // false makes the bars unselectable; the header still occupies position 0, so adapter rows
        // start at 1.
        listView.addHeaderView(mHeaderLoadingView, null, false);
        listView.addFooterView(mFooterLoadingView, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list counts as being at both edges, so a pull works with no data shown.
        if (list.getChildCount() == 0) {
            return true;
        }
        // The first row must be fully shown, with its top not above the top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        // getCount includes the header and footer, so the last position is the footer bar itself.
        int count = list.getCount();
        if (list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // At the end only when the last position is visible and the last child's bottom lies
        // within the bottom padding.
        return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onFooterPulled() {
        ListView list = getRefreshableView();
        // Selecting the last position, the footer, scrolls it into view as it grows.
        list.setSelection(list.getCount() - 1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * 列表无数据时显示emptyView(放在列表所在位置)
     */
    public void setEmptyView(View emptyView) {
        // A view can have only one parent, so one already attached elsewhere is detached first.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        getRefreshableViewWrapper().addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ListView then switches visibility between itself and emptyView as its adapter
        // becomes empty or not.
        getRefreshableView().setEmptyView(emptyView);
    }
}
