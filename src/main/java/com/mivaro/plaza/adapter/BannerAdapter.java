/*
 * A one-row delegate adapter whose single row inflates item_home_banner and fills its BannerLayout
 * with the image URL of every advert each time it binds. Tapping a banner page opens that advert's
 * link in UnifyWebViewActivity. updateData swaps in a new list reference and asks for a rebind,
 * which rebuilds the banner from scratch.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.UnifyWebViewActivity;
import com.mivaro.plaza.entity.PlazaAdvert;
import com.mivaro.plaza.imageloader.GlideImageLoader;
import com.mivaro.plaza.view.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseDelegateAdapter {

    private Context mContext;
    private List<PlazaAdvert> adList;

    public BannerAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List<PlazaAdvert> adList) {

        // The count is fixed at 1 because the whole advert list is shown inside this one row.
        super(context, layoutHelper, R.layout.item_home_banner, 1, viewTypeItem);
        this.mContext = context;
        this.adList = adList;
    }

    public void updateData(List<PlazaAdvert> adList) {
        this.adList = adList;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BannerLayout banner = (BannerLayout) holder.getView(R.id.banner);
        // Old pages are cleared first because the row is bound again after each updateData.
        banner.removeAllViews();

        List<String> urls = new ArrayList<String>();
        // With no adverts, the row shows a default background and gets one placeholder entry so
        // the banner still has a page. The click listener then ignores taps through its own size
        // check.
        if (adList.size() == 0) {
            holder.itemView.setBackgroundResource(R.drawable.default_img);
            urls.add("not ad url");
        } else {
            for (int i = 0; i < adList.size(); i++) {
                urls.add(adList.get(i).getUrl());
            }
        }

        // With one page there is nothing to rotate to, so auto-play is turned off.
        if (urls.size() <= 1) {
            banner.setAutoPlay(false);
        }

        banner.setImageLoader(new GlideImageLoader());
        banner.setViewUrls(urls);

        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (adList.size() > 0) {
                    Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
                    // The banner position is used directly as an index into adList, which relies
                    // on urls having been built in the same order.
                    intent.putExtra("loadUrl", adList.get(position).getLink());
                    mContext.startActivity(intent);
                }
            }
        });

    }
}
