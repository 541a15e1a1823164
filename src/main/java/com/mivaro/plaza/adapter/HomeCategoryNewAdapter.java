/*
 * Shows one row per category: a name label over a nested RecyclerView that gets a new
 * VirtualLayoutManager and DelegateAdapter on every bind. The nested views draw from the recycled
 * pool passed in. The nested grid has one column when type is 0 and two otherwise. Each cell shows
 * a sub-entry's image and opens its hrefUrl in UnifyWebViewActivity. Categories whose name
 * contains "会员商城" also get a title and price strip and taller cells. The outer row height is
 * computed beforehand from the cell height and row count so the nested list fits.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.UnifyWebViewActivity;
import com.mivaro.plaza.entity.PlazaCategory;
import com.mivaro.plaza.imageloader.GlideImageLoader;
import com.mivaro.plaza.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public class HomeCategoryNewAdapter extends BaseDelegateAdapter {

    private Context mContext;
    private List<PlazaCategory> categoryList;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * This is the base for nested view types. Each category row uses 100 plus its own position, so
     * row 3's cells register as type 103 in the shared pool.
     */
    private int CATEGORY_ITEM_IMG_TYPE = 100;

    public HomeCategoryNewAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem,
                                  List<PlazaCategory> categoryList, RecyclerView.RecycledViewPool recycledViewPool) {

        // The base count is taken from the initial list, but getItemCount below overrides it with
        // the current list size.
        super(context, layoutHelper, R.layout.item_home_new_category, categoryList.size(), viewTypeItem);

        this.mContext = context;
        this.categoryList = categoryList;
        this.recycledViewPool = recycledViewPool;
    }

    public void updateData(List<PlazaCategory> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int categoryPostion) {
        super.onBindViewHolder(holder, categoryPostion);

        // 高度=文字区高（42）+ 单个item高度 * 行数
        VirtualLayoutManager.LayoutParams mLayoutParams = new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getTotalheight(categoryList.get(categoryPostion)));
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        // Binding runs again after updateData, which is why the nested layout manager and adapter
        // are rebuilt from scratch below.
        holder.setText(R.id.tv_category_name, categoryList.get(categoryPostion).getName());

        RecyclerView cvRecyclerView = (RecyclerView) holder.getView(R.id.cv_recycler_view);
        // 多布局管理器
        VirtualLayoutManager cvVLayoutManager = new VirtualLayoutManager(mContext);
        // 多布局代理设置
        cvRecyclerView.setLayoutManager(cvVLayoutManager);
        // Because the pool is shared, cells scrapped in one category row can be reused by another
        // row that uses the same view type.
        cvRecyclerView.setRecycledViewPool(recycledViewPool);
        DelegateAdapter cvDelegateAdapter = new DelegateAdapter(cvVLayoutManager, false);
        cvRecyclerView.setAdapter(cvDelegateAdapter);
        // adapter 集合
        List<DelegateAdapter.Adapter> cvAdapterList = new LinkedList<>();
        // 两列一行
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);

        // 单列时布局加载
        if (categoryList.get(categoryPostion).getType() == 0) {
            gridLayoutHelper.setSpanCount(1);
        }

        // The nested cell count equals the number of sub-entries in the category at this position.
        BaseDelegateAdapter homeActivityAdapter = new BaseDelegateAdapter(mContext, gridLayoutHelper, R.layout.item_home_activity_img, categoryList.get(categoryPostion).getCategories().size(), CATEGORY_ITEM_IMG_TYPE + categoryPostion) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // The category is looked up in the current outer list at the captured row index,
                // so a bind after updateData reads the new data.
                final PlazaCategory plazacategory = categoryList.get(categoryPostion);
                if (plazacategory != null) {
                    VirtualLayoutManager.LayoutParams mLayoutParams = new VirtualLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getItemheight(plazacategory));
                    //单列时不判断
                    if (categoryList.get(categoryPostion).getType() == 0) {
                        // A single-column cell gets 5dp on both sides.
                        mLayoutParams.setMargins(Utils.dip2px(mContext, 5), 0, Utils.dip2px(mContext, 5), 0);
                    } else {
                        // 两列时需要判断 两两中的两个的margin 以及最后一行的图片的 margin
                        if (position % 2 == 0) {
                            // In two columns, an even index is the left cell. If it is the last
                            // entry, it sits alone and gets 5dp on both sides. Otherwise it gets
                            // 2.5dp on the right, which meets its partner's 2.5dp left margin.
                            // With 5 entries: indices 0 and 2 get 5/2.5, indices 1 and 3 get
                            // 2.5/5, and index 4 gets 5/5.
                            if (plazacategory.getCategories().size() - 1 == position) {
                                mLayoutParams.setMargins(Utils.dip2px(mContext, 5), 0, Utils.dip2px(mContext, 5), 0);
                            } else {
                                mLayoutParams.setMargins(Utils.dip2px(mContext, 5), 0, Utils.dip2px(mContext, (float) 2.5), 0);
                            }
                        } else {
                            mLayoutParams.setMargins(Utils.dip2px(mContext, (float) 2.5), 0, Utils.dip2px(mContext, 5), 0);
                        }
                    }
                    holder.itemView.setLayoutParams(mLayoutParams);

                    // The price strip is shown only for member-store categories and hidden
                    // otherwise, so recycled cells do not keep a stale strip.
                    if (plazacategory.getName().contains("会员商城")) {
                        holder.getView(R.id.item_home_title_rr).setVisibility(View.VISIBLE);
                        if (plazacategory.getCategories().get(position).getActivitiesinfo() != null) {
                            // String concatenation turns a null title into "null", which is why
                            // the raw value is checked for null afterwards and replaced.
                            String title = "" + plazacategory.getCategories().get(position).getActivitiesinfo().getTitle();
                            // A null mode value would likewise give "null 云钻" and is replaced by
                            // "0 云钻" below.
                            String type = plazacategory.getCategories().get(position).getActivitiesinfo().getModeValue() + " 云钻";

                            if (plazacategory.getCategories().get(position).getActivitiesinfo().getTitle() == null) {
                                title = "未命名";
                            }

                            if (plazacategory.getCategories().get(position).getActivitiesinfo().getModeValue() == null) {
                                type = "0 云钻";
                            }

                            holder.setText(R.id.item_home_activity_title, title);
                            holder.setText(R.id.item_home_activity_price, type);
                        } else {
                            holder.setText(R.id.item_home_activity_title, "未命名");
                            holder.setText(R.id.item_home_activity_price, "0 云钻");
                        }
                    } else {
                        holder.getView(R.id.item_home_title_rr).setVisibility(View.GONE);
                    }

                    ImageView ivVLayoutImg = (ImageView) holder.getView(R.id.iv_v_layout_img);
                    new GlideImageLoader().displayImage(mContext, plazacategory.getCategories().get(position).getImgUrl(), ivVLayoutImg);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
                            // The sub-entry is looked up when the tap happens, not when the cell
                            // binds, so it reflects the category's list at that moment.
                            intent.putExtra("loadUrl", plazacategory.getCategories().get(position).getHrefUrl());
                            mContext.startActivity(intent);
                        }
                    });
                }


            }
        };

        cvAdapterList.add(homeActivityAdapter);
        // 展示区域adapter设置
        cvDelegateAdapter.setAdapters(cvAdapterList);
    }

    /**
     * 获取整个一行的高度
     * 单列 高:文字高 + itemHeight * size
     * 两列 高:文字高 + itemheight * ((size + 1) / 2)
     * @param plazacategory
     * @return
     */
    private int getTotalheight(PlazaCategory plazacategory) {
        int size = 0;
        // Type 0 means one column, so there is one cell per grid row.
        if (plazacategory.getType() == 0) {
            size = plazacategory.getCategories().size();
        } else {
            // 当为两列时需要判断数量为奇数还是偶数
            size = (plazacategory.getCategories().size() + 1) / 2;
        }
        // Worked example: a non-member two-column category with 5 entries has (5+1)/2 = 3 grid
        // rows, so its height is 3 × 125dp plus 42dp for the name label, each converted to pixels
        // separately.
        return getItemheight(plazacategory) * size + Utils.dip2px(mContext, 42);
    }

    /**
     * 获取一个item的高度
     * 会员比其他一个item高 65dp
     * @param plazacategory
     * @return
     */
    private int getItemheight(PlazaCategory plazacategory) {
        // 125dp is the base cell height, and member-store categories get 190dp to make room for
        // the title and price strip.
        int height = 125;

        if (plazacategory.getName().contains("会员商城")) {
            height = 125 + 65;
        }
        return Utils.dip2px(mContext, height);
    }
}
