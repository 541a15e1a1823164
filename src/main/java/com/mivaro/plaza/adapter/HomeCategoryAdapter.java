/*
 * A delegate adapter whose row count follows the size of categoryList rather than the count given
 * to the base class. Each bound row is given full width and a height derived from the screen
 * width. updateData replaces the list reference and rebinds. Layout inflation and click wiring
 * come from BaseDelegateAdapter.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.entity.PlazaCategory;

import java.util.List;

public class HomeCategoryAdapter extends BaseDelegateAdapter {

    private Context mContext;
    private List<PlazaCategory> categoryList;
    private int mViewTypeItem;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public HomeCategoryAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewTypeItem,
                               List<PlazaCategory> categoryList, RecyclerView.RecycledViewPool recycledViewPool) {

        super(context, layoutHelper, layoutId, count, viewTypeItem);
        this.mContext = context;
        this.mViewTypeItem = viewTypeItem;
        this.categoryList = categoryList;
        this.recycledViewPool = recycledViewPool;
    }

    public void updateData(List<PlazaCategory> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This overrides the base count, so the count passed to the constructor has no effect on
        // the number of rows.
        return categoryList.size();
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base call sets the position tag and click listener before the layout params are
        // replaced.
        super.onBindViewHolder(holder, position);
        VirtualLayoutManager.LayoutParams mLayoutParams = new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PlazaApp.mWidth / 2 + 140);
        // The row height is half of PlazaApp.mWidth plus 140, using integer division. For example,
        // a width of 1080 gives 540 + 140 = 680 pixels.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
    }
}
