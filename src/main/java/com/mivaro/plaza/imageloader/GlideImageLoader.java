/*
 * Loads banner images with Glide into the ImageView that BannerLayout passes in. The default
 * drawable shows both while loading and on error, and disk caching uses the ALL strategy. A null
 * view or the marker string skips the request.
 */
package com.mivaro.plaza.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.plaza.R;
import com.mivaro.plaza.view.BannerLayout;

/**
 * Glide图片加载类
 */

public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // One drawable serves as both placeholder and error image, so a failed load looks the same
        // as one still in progress.
        int placeholderSrc = R.drawable.default_img;
        /**
         *两种缓存方式
         * 1.DiskCacheStrategy.ALL 使用DATA和RESOURCE缓存远程数据，仅使用RESOURCE来缓存本地数据。
         * 2.DiskCacheStrategy.RESOURCE 只使用又采样后的数据
         * 默认采用DiskCacheStrategy.AUTOMATIC
         **/
        options.placeholder(placeholderSrc)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholderSrc);
        // With a null view no request starts and nothing else happens.
        if (imageView != null) {
            // For the marker string no Glide request runs, so the view keeps whatever drawable it
            // already had; the placeholder is applied only by a request.
            if (!TextUtils.equals("not ad url", url)) {
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(imageView);
            }
        }
    }

}
