/*
 * Supplies a single sticky row holding a CategoryTabStrip built from the module title list, or no
 * row when that list is empty. onBindViewHolder stores the strip it binds, so Offset and the click
 * listener reach it only after a bind has happened.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.CategoryPosition;
import com.mivaro.plaza.view.CategoryTabStrip;

import java.util.ArrayList;

public class HomeStickyModuleAdapter extends BaseDelegateAdapter {
    private ArrayList<CategoryPosition> stickyModuleTitleList;
    private CategoryTabStrip.OnCategoryItemClickListener listener;
    private CategoryTabStrip categorytab;
    public HomeStickyModuleAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, ArrayList<CategoryPosition> stickyModuleTitleList) {
        super(context, layoutHelper, R.layout.item_home_sticky_module, 1, viewTypeItem);
        this.stickyModuleTitleList = stickyModuleTitleList;
    }
    /**
     * Forwards a scroll offset to the tab whose index matches the entry carrying this position.
     * Every matching entry is forwarded, and nothing happens before the strip is bound.
     */
    public void Offset(int position, float offset){

        if(stickyModuleTitleList!=null){
            for (int i=0;i<stickyModuleTitleList.size();i++){
                if(position==stickyModuleTitleList.get(i).position){
                    if(categorytab!=null){
                        categorytab.setOffset(i,offset);
                    }
                }
            }
        }
    }
    public void updateData(ArrayList<CategoryPosition> stickyModuleTitleList) {
        this.stickyModuleTitleList = stickyModuleTitleList;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // The size passed to the base constructor is fixed at 1; this decides instead, giving no
        // row for an empty list.
        return stickyModuleTitleList.size() > 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        categorytab = (CategoryTabStrip) holder.getView(R.id.home_category_strip);
        categorytab.setVisibility(View.VISIBLE);
        // Caps the number of tabs sharing the width at 4: six titles give 4, three give 3.
        categorytab.ChlidWidthNum = stickyModuleTitleList.size()<=4?stickyModuleTitleList.size():4;
        categorytab.setText(stickyModuleTitleList);
        categorytab.setOnClick(listener);

    }
    /**
     * Stored and only handed to the strip on the next bind, so set it before the row is bound or
     * refresh afterwards.
     */
    public void setOnClick(CategoryTabStrip.OnCategoryItemClickListener listener){
        this.listener = listener;
    }
}
