/*
 * Binds up to five promoted category images into a one-plus-N layout. Each image sits in a 185 dp
 * tall row with 5 dp right padding and opens its link in a web view when tapped. The list is read
 * at bind and click time, so updateData replaces what both see.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.OnePlusNLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.UnifyWebViewActivity;
import com.mivaro.plaza.entity.Category;
import com.mivaro.plaza.imageloader.GlideImageLoader;
import com.mivaro.plaza.utils.Utils;

import java.util.ArrayList;

public class HomeSuperiorProductsAdapter extends BaseDelegateAdapter {
    private ArrayList<Category> superiorProductist;
    private OnePlusNLayoutHelper onePluslayoutHelper;

    public HomeSuperiorProductsAdapter(Context context, OnePlusNLayoutHelper layoutHelper, int viewTypeItem, ArrayList<Category> superiorProductist) {
        super(context, layoutHelper, R.layout.item_home_activity_img, superiorProductist.size(), viewTypeItem);
        this.superiorProductist = superiorProductist;
        this.onePluslayoutHelper = layoutHelper;
    }

    public void updateData(ArrayList<Category> categoryList) {
        this.superiorProductist = categoryList;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Caps the row count at five: seven categories still give 5, three give 3; entries after
        // the fifth are never bound.
        return superiorProductist.size() <= 5 ? superiorProductist.size() : 5;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        VirtualLayoutManager.LayoutParams mLayoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 185));
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        ImageView ivVLayoutImg = (ImageView) holder.getView(R.id.iv_v_layout_img);
        // The right-hand padding leaves a 5 dp gap beside each image.
        ivVLayoutImg.setPadding(0, 0, Utils.dip2px(mContext, 5), 0);
        new GlideImageLoader().displayImage(mContext, superiorProductist.get(position).getImgUrl(), ivVLayoutImg);
        // The click handler reads the position back from the tag, so the link comes from the
        // position of the latest bind, not one captured when the listener was made.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
                intent.putExtra("loadUrl", superiorProductist.get(position).getHrefUrl());
                mContext.startActivity(intent);
            }
        });

    }

}
