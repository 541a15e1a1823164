/*
 * Grid adapter over a list of local images. Each cell is a square ImageView whose picture is
 * loaded from the item's uri through the base class's ImageWorker.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mivaro.framework.ablum.ImageInfo;
import com.mivaro.framework.image.AbstractAblumAdapter;
import com.mivaro.framework.image.ImageWorker;

import java.util.List;

/**
 * 相册: 每格一张本机图片的缩略图
 */
public class AblumAdapter extends AbstractAblumAdapter {

    private Context mContext;
    /**
     * Must not be null, because getCount and getView read it without a check.
     */
    private List<ImageInfo.SingleImageInfo> mList;

    public AblumAdapter(Context context, List<ImageInfo.SingleImageInfo> list, ImageWorker worker) {
        super(worker);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A quarter of the screen width, so four cells fit across; for example, 1080 px gives
            // cells of 270 by 270 px.
            int side = mContext.getResources().getDisplayMetrics().widthPixels / 4;
            imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
        }
        // Runs for recycled views too, so each reused cell gets the picture for its new position.
        setImage(imageView, mList.get(position).uri, false);
        return imageView;
    }
}
