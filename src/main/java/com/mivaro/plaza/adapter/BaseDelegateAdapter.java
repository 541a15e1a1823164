/*
 * A base for vlayout delegate adapters that show a set number of rows, all from one layout and one
 * view type, arranged by the LayoutHelper passed in. Subclasses override binding and often
 * getItemCount. Clicks go through the adapter itself: binding stores the row position in the
 * view's tag and sets the adapter as listener, and onClick forwards the view and position to the
 * optional OnItemClickListener.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @Description  嵌套recyclerview adapter基类
 */

public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> implements View.OnClickListener {
    public Context mContext;
    /**
     * The -1 defaults are always replaced by the constructor arguments.
     */
    private int mCount = -1;
    private int mLayoutId = -1;
    private LayoutHelper mLayoutHelper;
    private int mViewTypeItem = -1;//单布局时的viewType值
    private OnItemClickListener mOnItemClickListener = null;

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewTypeItem) {
        this.mContext = context;
        this.mCount = count;
        this.mLayoutHelper = layoutHelper;
        this.mLayoutId = layoutId;
        this.mViewTypeItem = viewTypeItem;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the configured view type is inflated, and any other type gets null. getItemViewType
        // reports that one value for every position.
        if (viewType == mViewTypeItem) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The tag holds the position that onClick unboxes. A subclass that later sets its own
        // click listener on the same view takes clicks away from OnItemClickListener.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
