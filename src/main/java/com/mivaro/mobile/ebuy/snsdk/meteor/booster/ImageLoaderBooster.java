/*
 * Loads images through the project's ImageLoader, and each booster builds one loader from its
 * Context. The overloads run the URL through LoadUtil.httpFilter and meet in one of two methods:
 * the four-argument view method or the listener-only method. URLs that LoadUtil.isGif accepts go
 * to the GIF calls. Others go to the disk calls when LoadUtil.isFile says so, and to the plain
 * loadImage calls otherwise. An ImageView check chooses between the ImageView calls and the
 * Background variants. The loader's callbacks are wrapped in ImageInfo before reaching the
 * caller's LoadListener. isDestroyed, set by onDestroy and cleared by onStart, gates every entry
 * point and the replacement-URL retry.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * image loader booster
 */
public class ImageLoaderBooster implements Booster {

    /**
     * whether the booster is destroyed
     */
    private boolean isDestroyed;
    /**
     * imageloader
     */
    private ImageLoader imageLoader;
    /**
     * default place holder resource
     */
    private int defaultPlaceHolderResId = -1;

    /**
     * constructor
     */
    public ImageLoaderBooster(Context context, int placeholder) {
        // The loader lasts as long as the booster, and its destory method is called in onDestroy.
        imageLoader = new ImageLoader(context);
        defaultPlaceHolderResId = placeholder;
    }

    @Override
    public void loadImage(String url, View targetView) {
        // This method adds the default placeholder, and the chain ends in the four-argument
        // overload with a null listener.
        loadImage(url, targetView, defaultPlaceHolderResId);
    }

    @Override
    public void loadImage(String url, View targetView, int placeholderResId) {
        // A null callback is allowed, because every wrapper listener checks for it before calling.
        loadImage(url, targetView, placeholderResId, null);
    }

    @Override
    public void loadImage(String url, View targetView, LoadListener callback) {
        loadImage(url, targetView, defaultPlaceHolderResId, callback);
    }

    @Override
    public void loadImage(String url, final View targetView, int placeholderResId, final LoadListener callback) {
        // When the booster is destroyed, the URL is null or empty, or the view is null, the call
        // returns with no load and no callback.
        if (isDestroyed || TextUtils.isEmpty(url) || targetView == null) {
            return;
        }
        String targetUrl = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(targetUrl)) {
            // The GIF callback receives only a Drawable, so it reports the captured targetView,
            // wrapped as ImageInfo(drawable).
            ImageLoader.OnGifLoadCompleteListener gifListener = new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String url, Drawable drawable) {
                    if (callback != null) {
                        callback.onLoadCompleted(targetView, new ImageInfo(drawable));
                    }
                }
            };
            // Only ImageView targets use loadGifImage. Any other View goes to
            // loadGifImageBackground with the same placeholder and listener.
            if (targetView instanceof ImageView) {
                imageLoader.loadGifImage(targetUrl, (ImageView) targetView, placeholderResId, gifListener);
            } else {
                imageLoader.loadGifImageBackground(targetUrl, targetView, placeholderResId, gifListener);
            }
        } else {
            ImageLoader.OnLoadCompleteListener listener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams params) {
                    if (callback != null) {
                        // Resources come from the view that the loader reports. With a null view,
                        // ImageInfo gets null resources along with the bitmap.
                        callback.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, bitmap));
                    }
                }
            };
            // Local files take the disk calls and every other URL takes the regular loadImage
            // calls, each split again by ImageView versus any other View.
            boolean isFile = LoadUtil.isFile(targetUrl);
            if (isFile) {
                if (targetView instanceof ImageView) {
                    imageLoader.loadDiskImage(targetUrl, (ImageView) targetView, placeholderResId, listener);
                } else {
                    imageLoader.loadDiskImageBackground(targetUrl, targetView, placeholderResId, listener);
                }
            } else {
                if (targetView instanceof ImageView) {
                    imageLoader.loadImage(targetUrl, (ImageView) targetView, placeholderResId, listener);
                } else {
                    imageLoader.loadImageBackground(targetUrl, targetView, placeholderResId, listener);
                }
            }
        }
    }

    @Override
    public void loadImage(String url, final LoadListener callback) {
        // No view is required here, so only the destroyed flag and an empty URL stop the call.
        if (isDestroyed || TextUtils.isEmpty(url)) {
            return;
        }
        String targetUrl = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(targetUrl)) {
            // The GIF callback reports a null view, since this overload has no view, and no
            // placeholder is used.
            imageLoader.loadGifImage(targetUrl, new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String url, Drawable drawable) {
                    if (callback != null) {
                        callback.onLoadCompleted(null, new ImageInfo(drawable));
                    }
                }
            });
        } else {
            ImageLoader.OnLoadCompleteListener listener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams params) {
                    // The view passed on is the one the loader reports, which may be null.
                    if (callback != null) {
                        callback.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, bitmap));
                    }
                }
            };
            boolean isFile = LoadUtil.isFile(targetUrl);
            if (isFile) {
                imageLoader.loadDiskImage(targetUrl, listener);
            } else {
                imageLoader.loadImage(targetUrl, listener);
            }
        }
    }

    @Override
    public void loadImage(String url, final LoadOptions loadOptions) {
        if (isDestroyed || TextUtils.isEmpty(url) || loadOptions == null) {
            return;
        }
        String targetUrl = LoadUtil.httpFilter(url);
        // With neither a view nor a callback there is nothing to deliver to, so nothing is loaded.
        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            return;
        }
        if (loadOptions.getView() != null) {
            // With no replaceUrl, only local files are loaded inline, which lets the output width
            // and height reach the loader. Non-file URLs fall back to the four-argument overload,
            // which takes no size.
            if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                final View targetView = loadOptions.getView();
                int placeHolder = loadOptions.getPlaceholderResId();
                boolean isFile = LoadUtil.isFile(targetUrl);
                if (isFile) {
                    ImageLoader.OnLoadCompleteListener listener = new ImageLoader.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams params) {
                            if (loadOptions.getCallback() != null) {
                                loadOptions.getCallback().onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, bitmap));
                            }
                        }
                    };
                    if (targetView instanceof ImageView) {
                        imageLoader.loadDiskImage(targetUrl, (ImageView) targetView, loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeHolder, listener);
                    } else {
                        imageLoader.loadDiskImageBackground(targetUrl, targetView, loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeHolder, listener);
                    }
                } else {
                    loadImage(targetUrl, targetView, placeHolder, loadOptions.getCallback());
                }
            } else {
                // on failure, retry once with the replacement url
                loadImage(targetUrl, loadOptions.getView(), loadOptions.getPlaceholderResId(), new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        // A result arriving after onDestroy is discarded, and this includes a
                        // success.
                        if(!isDestroyed){
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                loadOptions.replaceWith("");
                                loadImage(replaceUrl, loadOptions);
                            }
                        }
                    }
                });
            }
        } else {
            // With no view, only the callback gets the result; the placeholder, output size and
            // replaceUrl are not used on this path.
            loadImage(targetUrl, loadOptions.getCallback());
        }
    }

    @Override
    public void onStart() {
        // Clearing the flag lets the loadImage overloads run again after a later start.
        isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The flag is set before the loader's destory call, so new calls and pending retry
        // listeners return without reaching the loader.
        isDestroyed = true;
        imageLoader.destory();
    }
}
