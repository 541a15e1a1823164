package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.manager.BoosterManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.GlideManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.ImageLoaderManager;

/**
 * service for meteor package
 *
 * 调用使用方法：
 * 1、init方法：
 *          boolean useImageLoader = true;
 *          Meteor.get().init(useImageLoader,placeholder);
 *
 * 2、init方法是可选的，如果不调用也会使用默认初始化模式ImageLoader加载方式；
 *          如果需要切换加载方式建立先调用init方法，第一个参数为选择不同的加载方式，第二个参数为默认的占位图
 *
 *     如果选择使用ImageLoader：
 *          如果直接使用Meteor.with方法，默认使用ImageLoader加载方式
 *     如果使用Glide：
 *          需要先在Application的onLowMemory、onTrimMemory方法中增加Glide相应的处理
 *          如下：
 *          public void onLowMemory() {
 *               super.onLowMemory();
 *               Glide.get(this).onLowMemory();
 *           }
 *
 *          @Override
 *          public void onTrimMemory(int level) {
 *              super.onTrimMemory(level);
 *              Glide.get(this).onTrimMemory(level);
 *          }
 */
public class Meteor {
    /**
     * tag for Meteor
     */
    private static final String TAG = "Meteor";
    /**
     * volatile is needed for the double-checked locking in get(), so no thread sees a reference to
     * a Meteor that is not fully built.
     */
    private static volatile Meteor meteor;
    /**
     * boosterManger
     */
    private volatile BoosterManager boosterManager;
    /**
     * default place holder
     */
    private int defaultPlaceHolderResId = -1;

    /**
     * get the singleton Meteor
     *
     * @return Meteor instance
     */
    public static Meteor get() {
        if (meteor == null) {
            synchronized (Meteor.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // still create only one instance.
                if (meteor == null) {
                    meteor = new Meteor();
                }
            }
        }
        return meteor;
    }

    /**
     * init the image loader
     */
    public void init(boolean useImageLoader, int placeHolder) {
        // Replaces whatever manager is set, including one created lazily by with(). Only later
        // with() calls use the new manager.
        if (useImageLoader) {
            boosterManager = new ImageLoaderManager(placeHolder);
        } else {
            boosterManager = new GlideManager(placeHolder);
        }
        // Without init this stays -1, and the lazy default manager gets -1.
        defaultPlaceHolderResId = placeHolder;
    }

    /**
     * create a booster
     *
     * @param context context
     * @return booster object
     */
    public static Booster with(Context context) {
        // Never works on a null manager, because getBoosterManager() creates the ImageLoader one
        // on first use.
        return get().getBoosterManager().getBooster(context);
    }

    /**
     * create a booster
     *
     * @param activity activity
     * @return booster object
     */
    public static Booster with(Activity activity) {
        return get().getBoosterManager().getBooster(activity);
    }

    /**
     * create a booster
     *
     * @param fragment fragment
     * @return booster object
     */
    public static Booster with(android.app.Fragment fragment) {
        return get().getBoosterManager().getBooster(fragment);
    }

    /**
     * get booster manager
     *
     * @return booster manager
     */
    private BoosterManager getBoosterManager() {
        if (boosterManager == null) {
            synchronized (this) {
                if (boosterManager == null) {
                    // Fallback when init was never called: ImageLoader loading with the stored
                    // placeholder, -1 by default.
                    boosterManager = new ImageLoaderManager(defaultPlaceHolderResId);
                }
            }
        }
        return boosterManager;
    }
}
