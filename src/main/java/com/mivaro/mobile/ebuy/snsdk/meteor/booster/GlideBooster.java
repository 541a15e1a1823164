/*
 * Loads images through a Glide RequestManager into a view, or into a target that only reports to a
 * listener. Every loadImage first runs the URL through LoadUtil.httpFilter and picks a pipeline
 * from the filtered URL. URLs that LoadUtil.isGif accepts are fetched as raw bytes with GIF decode
 * options. Other URLs are fetched as a Drawable into a view, or as a Bitmap or Drawable when only
 * a listener is given. The shorter overloads fill in the constructor's default placeholder and
 * delegate. The isDestroyed flag is set by onDestroy and cleared by onStart, and it gates every
 * overload and the replacement-URL retry listeners.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.BitmapTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * glide booster
 */
public class GlideBooster implements Booster {

    /**
     * whether the booster is destroyed
     */
    private boolean isDestroyed;
    /**
     * resource provider
     */
    private RequestManager requestManager;
    /**
     * default place holder resource
     */
    private int defaultPlaceHolderResId = -1;

    /**
     * constructor
     *
     * @param requestManager requestManager
     */
    public GlideBooster(RequestManager requestManager, int placeholder) {
        this.requestManager = requestManager;
        // A placeholder is applied only when its id is greater than 0, so the -1 default and 0
        // both mean no placeholder.
        defaultPlaceHolderResId = placeholder;
    }

    @Override
    public void loadImage(String url, View targetView) {
        // This path adds the default placeholder and attaches no listener.
        loadImage(url, targetView, defaultPlaceHolderResId);
    }

    @Override
    public void loadImage(String url, View targetView, int placeholderResId) {
        // When the booster is destroyed, the URL is null or empty, or the view is null, no request
        // is made and nothing is reported.
        if (isDestroyed || TextUtils.isEmpty(url) || targetView == null) {
            return;
        }
        // The filtered URL, not the caller's, drives both the GIF check and the request.
        String targetUrl = LoadUtil.httpFilter(url);
        // For a GIF, a byte[] request is handed to ViewByteArrayTarget, and the
        // decodeTypeOf(GifDrawable) options and the placeholder go on that request.
        if (LoadUtil.isGif(targetUrl)) {
            RequestBuilder<byte[]> builder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeholderResId > 0) {
                options = options.placeholder(placeholderResId);
            }
            builder.apply(options);
            builder.load(targetUrl).into(new ViewByteArrayTarget(targetView));
        } else {
            // Static images go through the Drawable pipeline into ViewDrawableTarget.
            RequestBuilder<Drawable> builder = requestManager.asDrawable();
            if (placeholderResId > 0) {
                builder.apply(RequestOptions.placeholderOf(placeholderResId));
            }
            builder.load(targetUrl).into(new ViewDrawableTarget(targetView));
        }
    }

    @Override
    public void loadImage(String url, View targetView, LoadListener callback) {
        loadImage(url, targetView, defaultPlaceHolderResId, callback);
    }

    @Override
    public void loadImage(String url, View targetView, int placeholderResId, LoadListener callback) {
        if (isDestroyed || TextUtils.isEmpty(url) || targetView == null) {
            return;
        }
        String targetUrl = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(targetUrl)) {
            RequestBuilder<byte[]> builder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeholderResId > 0) {
                options = options.placeholder(placeholderResId);
            }
            builder.apply(options);
            ViewByteArrayTarget target = new ViewByteArrayTarget(targetView);
            // The callback is handed to the target, and the target decides when it fires. A null
            // callback is passed along unchanged.
            target.setLoadListener(callback);
            builder.load(targetUrl).into(target);
        } else {
            RequestBuilder<Drawable> builder = requestManager.asDrawable();
            if (placeholderResId > 0) {
                builder.apply(RequestOptions.placeholderOf(placeholderResId));
            }
            ViewDrawableTarget target = new ViewDrawableTarget(targetView);
            target.setLoadListener(callback);
            builder.load(targetUrl).into(target);
        }
    }

    @Override
    public void loadImage(String url, LoadListener callback) {
        // No view is needed here. Results reach only the callback, through ByteArrayTarget for a
        // GIF and BitmapTarget otherwise, and no placeholder is applied.
        if (isDestroyed || TextUtils.isEmpty(url)) {
            return;
        }
        String targetUrl = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(targetUrl)) {
            // Unlike the view overloads, this GIF request sets no decode options.
            RequestBuilder<byte[]> builder = requestManager.as(byte[].class);
            ByteArrayTarget target = new ByteArrayTarget();
            target.setLoadListener(callback);
            builder.load(targetUrl).into(target);
        } else {
            RequestBuilder<Bitmap> builder = requestManager.asBitmap();
            BitmapTarget target = new BitmapTarget();
            target.setLoadListener(callback);
            builder.load(targetUrl).into(target);
        }
    }

    @Override
    public void loadImage(String url, final LoadOptions loadOptions) {
        if (isDestroyed || TextUtils.isEmpty(url) || loadOptions == null) {
            return;
        }
        String targetUrl = LoadUtil.httpFilter(url);
        // With neither a view nor a callback there is nothing to receive the result, so the call
        // returns before any Glide request is built.
        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            return;
        }
        if (LoadUtil.isGif(targetUrl)) {
            RequestBuilder<byte[]> builder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            options.skipMemoryCache(loadOptions.isSkipMemoryCache());
            options.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0) {
                options = options.placeholder(loadOptions.getPlaceholderResId());
            }
            builder.apply(options);
            if (loadOptions.getView() != null) {
                ViewByteArrayTarget target = new ViewByteArrayTarget(loadOptions.getView());
                // With no replacement URL, the caller's callback is attached directly. With one, a
                // wrapping listener takes the result first and decides between forwarding it and
                // retrying.
                if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    target.setLoadListener(loadOptions.getCallback());
                } else {
                    // on failure, retry once with the replacement url
                    target.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            // A result that arrives after onDestroy is dropped, and this includes
                            // a success meant for the caller.
                            if(!isDestroyed){
                                // On success the result goes to the caller's callback if there is
                                // one. On failure the caller hears nothing yet, and the
                                // replacement URL is tried instead.
                                if (imageInfo.isLoadSuccess()) {
                                    if (loadOptions.getCallback() != null) {
                                        loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                    }
                                } else {
                                    String replaceUrl = loadOptions.getReplaceUrl();
                                    // replaceUrl is cleared on the shared LoadOptions before the
                                    // recursive call, so the retried call takes the
                                    // direct-callback branch and at most one retry happens.
                                    // Example: A fails with replaceUrl B; B is then loaded with
                                    // replaceUrl "", and whatever B yields goes straight to the
                                    // caller's callback. B is filtered and GIF-checked again, so
                                    // it may take the static branch. The caller's LoadOptions is
                                    // left with an empty replaceUrl.
                                    loadOptions.replaceWith("");
                                    loadImage(replaceUrl, loadOptions);
                                }
                            }
                        }
                    });
                }
                builder.load(targetUrl).into(target);
            } else {
                // This listener-only GIF load does not consult replaceUrl, so a failure here is
                // never retried.
                ByteArrayTarget target = new ByteArrayTarget();
                target.setLoadListener(loadOptions.getCallback());
                builder.load(targetUrl).into(target);
            }
        } else {
            // On the static path each RequestOptions call's result is reassigned. The skip-cache
            // flag, the output width and height as given, and the placeholder all build on one
            // options object.
            RequestBuilder<Drawable> builder = requestManager.asDrawable();
            RequestOptions options = RequestOptions.skipMemoryCacheOf(loadOptions.isSkipMemoryCache());
            options = options.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0) {
                options = options.placeholder(loadOptions.getPlaceholderResId());
            }
            builder.apply(options);
            if (loadOptions.getView() != null) {
                ViewDrawableTarget target = new ViewDrawableTarget(loadOptions.getView());
                // The retry scheme here is the same as in the GIF branch: one wrapped attempt,
                // then a direct callback.
                if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    target.setLoadListener(loadOptions.getCallback());
                } else {
                    // on failure, retry once with the replacement url
                    target.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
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
                builder.load(targetUrl).into(target);
            } else {
                // Listener-only static loads use DrawableTarget here, whereas the two-argument
                // listener overload uses BitmapTarget. replaceUrl is not consulted.
                DrawableTarget target = new DrawableTarget();
                target.setLoadListener(loadOptions.getCallback());
                builder.load(targetUrl).into(target);
            }
        }
    }

    @Override
    public void onStart() {
        // Clearing the flag lets a booster marked destroyed accept requests again when its owner
        // starts again.
        isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // After this, every overload returns at its guard and the retry listeners discard their
        // results. This method does not cancel requests already handed to Glide.
        isDestroyed = true;
    }
}
