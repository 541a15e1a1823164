/*
 * Binds the home screen's module grid: each cell shows a module icon loaded through Glide and the
 * module name. The divider views on each cell's right and bottom edges are switched by where the
 * cell falls in the grid. The layout helper passed in is cast to GridLayoutHelper, so this adapter
 * needs a grid layout to work.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.Module;
import com.mivaro.plaza.imageloader.GlideImageLoader;

import java.util.List;

public class HomeModuleAdapter extends BaseDelegateAdapter {

    private Context mContext;
    private List<Module> modules;
    private GridLayoutHelper gridLayoutHelper;

    public HomeModuleAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List<Module> modules) {
        super(context, layoutHelper, R.layout.item_home_module, modules.size(), viewTypeItem);
        mContext = context;
        this.modules = modules;
        gridLayoutHelper = (GridLayoutHelper) layoutHelper;
    }

    public void updateData(List<Module> modules) {
        this.modules = modules;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Reads the current list, so updateData changes the cell count.
        return modules.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ImageView ivModuleImg = (ImageView) holder.getView(R.id.iv_module_img);
        TextView tvModuleTitle = (TextView) holder.getView(R.id.tv_module_title);

        Module module = modules.get(position);
        new GlideImageLoader().displayImage(mContext, module.getIconUrl(), ivModuleImg);
        tvModuleTitle.setText(module.getName());

        // With span count 4: positions 0 to 2 show both dividers, 3 shows only the bottom one, 4
        // to 6 show only the right one, and 7 onward show neither, so lines are drawn for a
        // two-row grid.
        if (position < gridLayoutHelper.getSpanCount() - 1) {
            holder.setVisible(R.id.view_right, true).setVisible(R.id.view_bottom, true);
        } else if (position == gridLayoutHelper.getSpanCount() - 1) {
            holder.setVisible(R.id.view_right, false).setVisible(R.id.view_bottom, true);
        } else if (position > gridLayoutHelper.getSpanCount() - 1 && position < gridLayoutHelper.getSpanCount() * 2 - 1) {
            holder.setVisible(R.id.view_right, true).setVisible(R.id.view_bottom, false);
        } else {
            holder.setVisible(R.id.view_right, false).setVisible(R.id.view_bottom, false);
        }
    }

}
