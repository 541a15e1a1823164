/*
 * Base support Fragment that gives each subclass an image loader tied to the fragment lifecycle
 * and reports resume, pause and click events to CloudytraceStatisticsProcessor. onCreate builds
 * the cache parameters and then the worker that uses them. onResume lets image tasks run, onPause
 * makes them exit early and flushes the cache, and onDestroy closes the cache.
 */
package com.mivaro.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivaro.framework.image.ImageCache;
import com.mivaro.framework.image.ImageFetcher;
import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.squaremobile.R;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * 本文件描述：fragment的基类，可以继承此类创建自己的fragment类，此基类中已经包含了一些对fragment
 * 的生命周期函数的处理，方便对图片加载对控制
 */
public class BaseFragment<E> extends Fragment {
    /**
     * 图片缓存策略
     */
    protected ImageCache.ImageCacheParams cacheParams;
    protected ImageCache imageCache;

    /**
     * 图片加载工具
     */
    public ImageWorker mImageWorker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化图片缓存参数
        initImageCacheParams();
        // Must follow initImageCacheParams, because initImageWorker passes cacheParams to
        // addImageCache.
        initImageWorker(R.drawable.img_suning_defult_loading);
    }

    /**
     * 初始化图片缓存参数
     */
    private void initImageCacheParams() {
        // 设定图片缓存大小
        cacheParams = new ImageCache.ImageCacheParams(getActivity());
        cacheParams.setMemCacheSizePercent(0.8f);
    }

    /**
     * 初始化图片工具类
     * 调用函数，使用的时候需要在声明的时候传一个默认图片
     *
     * @param defaultImage :默认图片资源文件id
     */
    protected void initImageWorker(int defaultImage) {
        // Uses getActivity(), so it must be called while the fragment is attached; a second call
        // replaces mImageWorker with a new instance.
        mImageWorker = new ImageFetcher(getActivity(), 20);
        mImageWorker.setLoadingImage(defaultImage);
        mImageWorker.addImageCache(getActivity(), cacheParams);
    }

    @Override
    public void onResume() {
        // Null-checked because a subclass may override initImageWorker without assigning
        // mImageWorker.
        if (mImageWorker != null) {
            mImageWorker.setExitTasksEarly(false);
        }
        super.onResume();
        //BICU数据采集
        CloudytraceStatisticsProcessor.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        // 系统事件，暂停 图片加载线程
        if (mImageWorker != null) {
            mImageWorker.setPauseWork(false);
            // Tells pending image tasks to stop early while paused; onResume sets this back to
            // false.
            mImageWorker.setExitTasksEarly(true);
            mImageWorker.flushCache();
        }
        //BICU数据采集
        CloudytraceStatisticsProcessor.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 释放imagefetch
        if (mImageWorker != null) {
            mImageWorker.closeCache();
        }
    }

    /**
     * 填充标题，当前为空实现
     *
     * @param mTitle 标题
     */
    public void setStatisticsTitle(String mTitle) {
    }

    /**
     * 填充button的的clickNo,采用BICU进行数据采集
     *
     * @param clickno clickno
     */
    public void setClickEvent(String clickno) {
        // The reported click number is clickno with CommUtil.getFilterdPlazaId() appended by plain
        // string concatenation.
        CloudytraceStatisticsProcessor.setCustomData("click", "clickno", clickno + CommUtil.getFilterdPlazaId());
    }
}
