/*
 * Loads GIFs for an OnGifLoadCompleteListener, with no view target. The Drawable lookups in the
 * memory and disk caches return null, as does decode, and memoryCallback reports nothing handled.
 * All real work is done in the task that start queues. It looks for raw GIF bytes in the memory
 * cache, then on disk, then over the network, and keeps them in the memory cache. It then builds
 * the drawable with LoadUtil.getGifDrawable and delivers it through the shared delayed callback;
 * bytes fetched from the network are written to disk after that callback is posted.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * GIF加载器
 * 
 */
public class GifLoader extends BaseLoader<Void, Drawable, ImageLoader.OnGifLoadCompleteListener> {

	public GifLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor,  Handler handler) {
		super(memoryCache, diskCache, netConnector, requestExecutor, handler);
	}

	@Override
	public Drawable decode(NetResult netResult) {
		// PASS
		return null;
	}

	@Override
	public boolean isNeedLoad(String imageURL, Void target, OnGifLoadCompleteListener callback) {
		// A request needs both a listener and a non-empty URL.
		if (callback == null || TextUtils.isEmpty(imageURL)) {
			return false;
		}
		return true;
	}

	@Override
	public Drawable getFromMemoryCache(String url, CacheType cacheType) {
		// Gif不需要转成Drawable
		return null;
	}

	@Override
	public Drawable getFromDiskCache(String gifImageUrl, CacheType cacheType) {
		// Gif不需要转成Drawable
		return null;
	}

	@Override
	public boolean isValid(Drawable result) {
		return result != null;
	}

	@Override
	public boolean memoryCallback(String imageURL, Void target, OnGifLoadCompleteListener callback, Drawable result) {
		return false;
	}

	@Override
	public void loadCallback(String imageURL, Void target, OnGifLoadCompleteListener callback, Drawable result) {
		if (callback != null) {
			callback.onGifLoadComplete(imageURL, result);
		}
	}

	@Override
	public void start(String imageURL, Void target, OnGifLoadCompleteListener callback, CacheType cacheType) {
		// Once the executor is shut down the request is dropped and the listener is never called.
		if (!requestExecutor.isShutdown()) {
			// With a null target the listener is the handler token, so a newer request with the
			// same listener cancels delivery of an older one still waiting.
			LoadTask task = new LoadTask(imageURL, cacheType, null, callback) {

				@Override
				public void loadResource() throws IOException, OutOfMemoryError {
					byte[] gifData = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
					if (gifData == null) {
						gifData = getGifDataFromDiskCache(mmUrl, mmCacheType);
					}
					// On a network failure the callback is still posted, with null bytes handed to
					// getGifDrawable.
					if (gifData == null) {
						NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
						if (netResult != null && netResult.isSuccess()) {
							gifData = netResult.data;
						}
						if (gifData != null) {
							addByteArrayToMemoryCache(mmUrl, gifData, mmCacheType);
						}
						// 先回调，再保存数据
						callback(LoadUtil.getGifDrawable(null, gifData, mmUrl));
						// 最后保存数据
						if (gifData != null) {
							saveImageInSDCard(gifData, mmUrl, mmCacheType);
						}
					} else {
						// Bytes found in memory or on disk are put back into the memory cache
						// under the same URL before delivery.
						addByteArrayToMemoryCache(mmUrl, gifData, mmCacheType);
						callback(LoadUtil.getGifDrawable(null, gifData, mmUrl));
					}
				}
			};
			requestExecutor.execute(task);
		}
	}
}
