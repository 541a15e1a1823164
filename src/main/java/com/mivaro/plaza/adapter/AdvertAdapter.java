/*
 * Supplies the pages of an advert image pager, building each page as a full-size ImageView when
 * asked for it and removing it again in destroyItem. The view is returned as the page key, and
 * isViewFromObject matches it by identity. Images load through the shared ImageWorker. Tapping a
 * page whose advert has a link records a click statistic and opens the link in
 * UnifyWebViewActivity.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.framework.image.AbstractPagerAdapter;
import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.plaza.activity.UnifyWebViewActivity;
import com.mivaro.plaza.entity.PlazaAdvert;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.ArrayList;
import java.util.List;

public class AdvertAdapter extends AbstractPagerAdapter {
    private List<PlazaAdvert> plazaAdverts;
    private ImageWorker mWorker;
    private Context context;

    public AdvertAdapter(Context ctx, ImageWorker worker, List<PlazaAdvert> adverts) {
        this.context = ctx;
        this.mWorker = worker;
        // When the given list counts as empty, one blank PlazaAdvert is used instead, so getCount
        // starts at 1 and the modulo in instantiateItem has a non-zero divisor.
        if (CommUtil.isEmpty(adverts)) {
            plazaAdverts = new ArrayList<PlazaAdvert>();
            plazaAdverts.add(new PlazaAdvert());
        } else {
            // The caller's own list is kept, so a later setAdverts clears and refills that same
            // list object.
            plazaAdverts = adverts;
        }
    }

    public void setAdverts(List<PlazaAdvert> adverts) {
        // The copy is taken before clear because the argument may be the very list held in
        // plazaAdverts, and clearing first would empty the source too. A null argument leaves the
        // list empty, so getCount becomes 0.
        List<PlazaAdvert> incoming = adverts == null ? null : new ArrayList<PlazaAdvert>(adverts);
        plazaAdverts.clear();
        if (incoming != null) {
            plazaAdverts.addAll(incoming);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plazaAdverts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The position is wrapped into the list range. For example, with 5 adverts, position 7
        // shows advert 2.
        final int pos = position % plazaAdverts.size();
        final PlazaAdvert advert = plazaAdverts.get(pos);
        ImageView mImageView = new ImageView(this.context);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(advert.getLink())) {
                    // The click number is 292001001 plus the wrapped index, written in decimal and
                    // followed by the filtered plaza id. Index 2 gives "292001003" and then the
                    // id.
                    CloudytraceStatisticsProcessor.setCustomData("click", "clickno", String
                            .valueOf(292001001 + pos) +
                            CommUtil.getFilterdPlazaId());
                    Intent intent = new Intent(context, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", advert.getLink());
                    context.startActivity(intent);
                }

            }
        });

        mWorker.loadImage(advert.getUrl(), mImageView);
        // The page is inserted at index 0 of the container, and the same view is returned as the
        // key that destroyItem later removes.
        container.addView(mImageView, 0);
        return mImageView;
    }
}
