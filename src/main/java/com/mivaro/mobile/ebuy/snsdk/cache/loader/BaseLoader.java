/*
 * Shared base for resource loaders, holding the memory cache, disk cache, network connector,
 * worker executor and delivery handler. Its cache helpers follow CacheType: ONLY_SDCARD skips the
 * memory cache and ONLY_MEMORY skips the disk. Subclasses run a LoadTask on the executor and
 * implement loadResource. That method hands its result to callback, which posts a CallbackTask on
 * the handler 150 ms later. The task then calls the subclass's loadCallback. Network fetches first
 * pass through supportWebp, and trans2Result converts a network result into a decoded bitmap with
 * timing and status.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.WebpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loader抽象类
 * 
 */
public abstract class BaseLoader<Target, Resource, Callback> implements Loader<Target, Resource, Callback> {

	private static final String TAG = "BaseLoader";

	protected static final int KEY_TAG_IMAGE_POOL = 0xff000001;

	protected static final int KEY_TAG_IMAGE_BACK_POOL = 0xff100001;

	/** key标示符，保存当前imageView的图片URL */
	public static final int KEY_TAG_IMAGE_URL = 0xff000000;

	/** key标示符，保存当前imageView的背景图片URL */
	public static final int KEY_TAG_IMAGE_BACK_URL = 0xff100000;

	/** key标示符，保存当前imageView的图片下载时间 */
	protected static final int KEY_TAG_IMAGE_LOAD_TIME = 0xff000002;

	/** key标示符，保存当前imageView的背景图片下载时间 */
	protected static final int KEY_TAG_IMAGE_BACK_LOAD_TIME = 0xff000002;

	protected final SuningDiskCache diskCache;

	protected final SuningLruCache memoryCache;

	protected final NetConnector netConnector;

	protected final ThreadPoolExecutor requestExecutor;

    protected final Handler handler;

    /** 记录上一个图片的Url的地址 **/
    protected String lastImageUrl = "";

	/**
	 * 两次相同图片的请求的时间间隔
	 */
	protected static final long MIN_LOAD_SAME_TIME = 500;

	public BaseLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
		this.memoryCache = memoryCache;
		this.diskCache = diskCache;
		this.netConnector = netConnector;
		this.requestExecutor = requestExecutor;
        this.handler = handler;
	}

	@Override
	public final NetResult getFromNetServer(String url, CacheType cacheType) throws IOException, OutOfMemoryError {
		// The connector always receives the URL with the from=mobile query parameter added by
		// supportWebp.
		return netConnector.connect(supportWebp(url));
	}

	protected Bitmap getBitmapFromMemoryCache(String lastImageURL, String url, CacheType cacheType) {
		if (TextUtils.isEmpty(url) || cacheType == CacheType.ONLY_SDCARD) {
			return null;
		}

		// With no previous URL this is a plain lookup; otherwise both URLs go to reGetImage.
		return TextUtils.isEmpty(lastImageURL) ? memoryCache.getImage(url) : memoryCache.reGetImage(lastImageURL, url);
	}

	/**
	 * 从内存中查找同一图片在其他图片服务器域名下的缓存
	 */
	protected Bitmap getBitmapFromMemoryCache2(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			URL imageUrl = new URL(url);
			String protocol = imageUrl.getProtocol();
			if (!protocol.startsWith("http")) {
				return null;
			}

			// Lower-casing the host with a fixed locale keeps the match independent of the device
			// language.
			String host = imageUrl.getHost().toLowerCase(Locale.ENGLISH);
			Pattern pattern = Pattern.compile("^image[1-5].suning.cn");
			Matcher matcher = pattern.matcher(host);

			// 外网苏宁图片域名
			if (matcher.find()) {
				StringBuffer buffer = new StringBuffer(protocol);
				buffer.append("://").append(host);
				String hostStr = buffer.toString();
				// 域名后截取
				String fileName = url.substring(hostStr.length());
				// imageX.suning.cn 中的X取值
				Integer imageNo = Integer.valueOf(host.substring(5, 6));

				for (int i = 1; i <= 5; i++) {
					if (i != imageNo) {
						StringBuffer otherBuffer = new StringBuffer(protocol);
						otherBuffer.append("://image").append(i);
						otherBuffer.append(".suning.cn").append(fileName);
						String otherUrl = otherBuffer.toString();
						// Only a cached bitmap that is present and not recycled counts; the first
						// such sibling host wins, tried from image1 to image5.
						Bitmap bitmap = memoryCache.get(otherUrl);
						if (bitmap != null && !bitmap.isRecycled()) {
							return memoryCache.getImage(otherUrl);
						}
					}
				}
			}
		} catch (MalformedURLException e) {
			SuningLog.e(TAG, e);
		}
		return null;
	}

	public byte[] getByteArrayFromMemoryCache(String gifImageUrl, CacheType cacheType) {
		if (TextUtils.isEmpty(gifImageUrl) || cacheType == CacheType.ONLY_SDCARD) {
			return null;
		}
		return memoryCache.getByteArray(gifImageUrl);
	}

	public byte[] getGifDataFromDiskCache(String gifImageUrl, CacheType cacheType) {
		if (cacheType == CacheType.ONLY_MEMORY) {
			return null;
		}
		return diskCache.getGifImageData(gifImageUrl);
	}

	protected void addBitmapToMemoryCache(String url, Bitmap bitmap, CacheType cacheType) {
		if (TextUtils.isEmpty(url) || cacheType == CacheType.ONLY_SDCARD || bitmap == null) {
			return;
		}
		memoryCache.putImage(url, bitmap);
	}

	protected void addByteArrayToMemoryCache(String gifImageUrl, byte[] gifData, CacheType cacheType) {
		if (TextUtils.isEmpty(gifImageUrl) || cacheType == CacheType.ONLY_SDCARD || gifData == null) {
			return;
		}
		memoryCache.putByteArray(gifImageUrl, gifData);
	}

	protected void saveImageInSDCard(byte[] data, String url, CacheType cacheType) {
		if (cacheType == CacheType.ONLY_MEMORY) {
			return;
		}
		diskCache.saveImage(data, url);
	}

	/**
	 * Static and synchronized, so decoding through this method runs one at a time across all
	 * loaders. The WebP library path is used only when the library loaded, SDK is 17 or lower and
	 * the content type is image/webp. On failure the result has a null bitmap, duration -2 and
	 * response code -1 when there was no result at all.
	 */
	protected static synchronized ImageLoaderResult trans2Result(NetResult netResult) {
		if (netResult != null && netResult.isSuccess()) {
			Bitmap bitmap;
			if (WebpUtils.isLibraryLoadSuccess() && Build.VERSION.SDK_INT <= 17 && isWebpBitmap(netResult.contentType)) {
				bitmap = WebpUtils.webpToBitmap(netResult.data);
			} else {
				bitmap = BitmapFactory.decodeByteArray(netResult.data, 0, netResult.data.length);
			}
			return new ImageLoaderResult(bitmap, new ImageLoadedParams(netResult.duration, netResult.responseCode, ""));

		} else {
			int responseCode = -1;
			if (netResult != null) {
				responseCode = netResult.responseCode;
			}
			return new ImageLoaderResult(null, new ImageLoadedParams(-2L, responseCode, ""));
		}
	}

	/**
	 * 判断图片是否一样，同一个图片存在多个图片服务器上
	 */
	public static boolean isImageChanged(String lastImageURL, String currentImageURL) {
		if (TextUtils.isEmpty(lastImageURL) || TextUtils.isEmpty(currentImageURL)) {
			return true;
		} else {
			if (lastImageURL.length() != currentImageURL.length()) {
				return true;
			}
			if (lastImageURL.equals(currentImageURL)) {
				return false;

			} else {
				try {
					URL url1 = new URL(lastImageURL);
					URL url2 = new URL(currentImageURL);
					if (url1.getProtocol().equals(url2.getProtocol()) && url1.getFile().equals(url2.getFile()) && url1.getPort() == url2.getPort()) {
						String host1 = url1.getHost().toLowerCase(Locale.ENGLISH);
						String host2 = url2.getHost().toLowerCase(Locale.ENGLISH);
						Pattern pattern = Pattern.compile("image[1-5].suning.cn");
						if (pattern.matcher(host1).find() && pattern.matcher(host2).find()) {
							return false;
						}
					}
				} catch (MalformedURLException e) {
					SuningLog.w(TAG, e);
				}
			}
			return true;
		}
	}

	/**
	 * Puts from=mobile first in the query unless it is already present: a.jpg becomes
	 * a.jpg?from=mobile, a.jpg? becomes a.jpg?from=mobile, and a.jpg?w=1 becomes
	 * a.jpg?from=mobile&w=1. An empty URL yields "".
	 */
	protected static String supportWebp(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int index = url.indexOf('?');
		if (index == -1) {
			return url + "?from=mobile";
		}
		String query = url.substring(index + 1);
		if (!query.contains("from=mobile")) {

			String prefix = url.substring(0, index + 1);
			if (query.length() == 0) {
				url = prefix + "from=mobile";
			} else {
				url = prefix + "from=mobile&" + query;
			}
		}
		return url;
	}

	/**
	 * One queued request. run lowers the worker's priority and only logs IOException and
	 * OutOfMemoryError, so a load that throws delivers no callback.
	 */
	protected abstract class LoadTask implements Runnable {

		protected final String mmUrl;
		protected final CacheType mmCacheType;
		protected final Target mmTarget;
		protected final Callback mmCallback;

		protected LoadTask(String imageURL, CacheType cacheType, Target target, Callback callback) {
			super();
			mmUrl = imageURL;
			mmCacheType = cacheType;
			mmTarget = target;
			mmCallback = callback;
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			SuningLog.i(TAG, "start to load : " + mmUrl);
			try {
				loadResource();
			} catch (IOException e) {
				SuningLog.w(TAG, e);
			} catch (OutOfMemoryError e) {
				SuningLog.w(TAG, e);
			}
		}

		public abstract void loadResource() throws IOException, OutOfMemoryError;

		protected final void callback(Resource resource) {
			// The target, or failing that the callback, serves as the handler token. Removing
			// messages for that token cancels any result still pending for it, so only the latest
			// request for a target is delivered. With no token, nothing is cancelled.
			Object token = mmTarget == null ? mmCallback : mmTarget;
			if (token == null) {
				handler.postDelayed(new CallbackTask(this, resource), 150);
			} else {
				handler.removeCallbacksAndMessages(token);
				handler.postAtTime(new CallbackTask(this, resource), token, SystemClock.uptimeMillis() + 150);
			}
		}
	}

	/**
	 * Captures the task's URL, target and callback with the result so that delivery on the handler
	 * thread no longer depends on the task.
	 */
	protected class CallbackTask implements Runnable {
		protected final Target mmTarget;
		protected final Callback mmCallback;
		protected final Resource mmResource;
		protected final String mmUrl;

		protected CallbackTask(LoadTask loadTask, Resource resource) {
			mmUrl = loadTask.mmUrl;
			mmTarget = loadTask.mmTarget;
			mmCallback = loadTask.mmCallback;
			mmResource = resource;
		}

		@Override
		public void run() {
			SuningLog.i(TAG, "load completed callback : " + mmUrl);
			loadCallback(mmUrl, mmTarget, mmCallback, mmResource);
		}
	}

	protected static boolean isWebpBitmap(String contentType) {
		return "image/webp".equals(contentType);
	}
}
