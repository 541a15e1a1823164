/*
 * Wraps one ImageFetcher and the cache parameters it uses behind simpler calls. A context
 * constructor builds the cache parameters; a protected initImageWorker then creates the fetcher,
 * sets its loading image and attaches the cache. The remaining methods pass their arguments
 * straight to that fetcher. The order is required: construct with a context, then call
 * initImageWorker, then anything else.
 */
package com.mivaro.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

/**
 * 该类是对图片加载操作的一些封装。
 *
 */
public class ImageWorkerHelper {
    private static final String TAG = ImageWorkerHelper.class.getSimpleName();
    /**
     * 默认头像尺寸
     */
    private static final String HEAD_DEFAULT_SIZE = "120";

    /**
     * Stays null until initImageWorker runs, so every delegating method throws
     * NullPointerException if called earlier.
     */
    private ImageFetcher mImageResizer;
    private ImageCache.ImageCacheParams cacheParams;

    /**
     * Leaves cacheParams unset, so a later initImageWorker would pass null parameters to
     * addImageCache.
     */
    public ImageWorkerHelper() {
    }

    /**
     * 创建对象，并且初始化缓存参数
     *
     * @param ac
     */
    public ImageWorkerHelper(Context ac) {
        initImageCacheParams(ac);
    }

    /**
     * 创建对象，并且初始化缓存参数
     *
     * @param ac
     */
    public ImageWorkerHelper(FragmentActivity ac) {
        initImageCacheParams(ac);
    }

    /**
     * 初始化缓存参数对象
     *
     * @param ac
     */
    private void initImageCacheParams(FragmentActivity ac) {
        cacheParams = new ImageCache.ImageCacheParams(ac);
        cacheParams.setMemCacheSizePercent(0.8f);
    }

    /**
     * 初始化图片加载工具类
     *
     * @param ac
     */
    protected void initImageWorker(FragmentActivity ac, int defaultImage) {
        mImageResizer = new ImageFetcher(ac, 20);
        // Setting the loading image before addImageCache keeps the order ImageWorker asks for;
        // addImageCache also starts disk cache setup on a background task.
        mImageResizer.setLoadingImage(defaultImage);
        // This form passes the activity to ImageCache.getInstance, unlike the context form below.
        mImageResizer.addImageCache(ac, cacheParams);
    }

    /**
     * 初始化缓存参数对象
     *
     * @param context
     */
    private void initImageCacheParams(Context context) {
        cacheParams = new ImageCache.ImageCacheParams(context);
        cacheParams.setMemCacheSizePercent(0.8f);
    }

    /**
     * 初始化图片加载工具类
     *
     * @param context
     */
    protected void initImageWorker(Context context, int defaultImage) {
        mImageResizer = new ImageFetcher(context, 20);
        mImageResizer.setLoadingImage(defaultImage);
        mImageResizer.addImageCache(cacheParams);
    }

    /**
     * 设置图片加载器的资源默认图片
     *
     * @param resId 资源Id
     */
    public void setLoadingImage(int resId) {
        mImageResizer.setLoadingImage(resId);
    }

    /**
     * 清除所有缓存数据
     */
    public void clearCache() {
        mImageResizer.clearCache();
    }

    public ImageWorker getImageWorker() {
        return mImageResizer;
    }

    /**
     * 设置图片加载器的图片尺寸
     *
     * @param size
     */
    public void setImageSize(int size) {
        mImageResizer.setImageSize(size);
    }

    /**
     * 设置是否自适应
     *
     * @param bool
     */
    public void setAdjustSize(boolean bool){
        mImageResizer.setAdjustSize(bool);
    }

    /**
     * 加载图片，并处理圆角效果
     *
     * @param urlStr
     * @param imageView
     * @param isRoundCorner
     */
    public void setImage(ImageView imageView, String urlStr, boolean isRoundCorner) {
        // Goes through the three-argument loadImage, so the URL is not given the from=mobile query
        // that the two-argument overload adds.
        mImageResizer.loadImage(urlStr, imageView, isRoundCorner);
    }

    /**
     * 取到图片组件中的缓存
     *
     * @param url
     * @return
     */
    public Bitmap getCacheBitmap(String url) {
        // Checks only the soft-reference map and the memory cache, never disk, and returns null on
        // a miss.
        return mImageResizer.getCacheBitmap(url);
    }

    /**
     * 加载图片，并附带额外参数
     *
     * @param imageView
     * @param urlStr
     * @param isRoundCorner 是否需要圆角
     * @param pinfoType
     */
    public void setImage(ImageView imageView, String urlStr, boolean isRoundCorner, String pinfoType) {
        // In ImageWorker, pinfoType becomes faultLayerColor and reaches processBitmap unchanged.
        mImageResizer.loadImage(urlStr, imageView, isRoundCorner, pinfoType);
    }

    /**
     * @param downloadView
     * @param urlStr
     * @param isRoundCorner
     */
    public void setImage(DownloadView downloadView, String urlStr, boolean isRoundCorner) {
        mImageResizer.loadImage(urlStr, downloadView, isRoundCorner);
    }
}
