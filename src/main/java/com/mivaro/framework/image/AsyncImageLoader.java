/*
 * Downloads images into a local cache, reads them back as Drawables, and answers whether a URL or
 * path is already cached. Each URL maps to one cache file: the MD5 of the URL placed under
 * LocalCache.ImageCache.IMAGE_CACHE_PATH. A download either copies the raw bytes to that file or,
 * for rounded corners, decodes the stream, rounds the bitmap, re-encodes it as PNG and frees it.
 * In both cases the returned Drawable is decoded again from the file. The second loadImageFromUrl
 * also checks for HTTP 200 and reports connection failures to a DownloadCallback.
 */
package com.mivaro.framework.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.framework.utils.LogUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AsyncImageLoader {

	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	
	public static Drawable loadImageFromUrl(String imageUrl,
			boolean isMakeCorner) {
		// getFileName returns null for a null or empty URL, so nothing is downloaded.
		String fileName = getFileName(imageUrl);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		// The cache directory must exist before the file is opened for writing; if it cannot be
		// created, the method gives up.
		File filePath = new File(fileName).getParentFile();
		if (!filePath.exists()) {
			if (!filePath.mkdirs()) {
				Log.d("may", "path: " + filePath.getAbsolutePath()
						+ " is not exist and create failed.");
				return null;
			}
		}
		Log.d("may", "loadImageFromUrl, url: " + imageUrl);

		InputStream in = null;
		try {
			URL url = new URL(imageUrl);
			URLConnection connection = SNInstrumentation.openConnection(url);
			// The 10000 ms limit applies to connecting only.
			connection.setConnectTimeout(10000);
			in = connection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every exception above leaves in null, so all connection failures end at this single
		// check.
		if (in == null) {
			Log.d(TAG, "load url: " + imageUrl + " failed, an error occur.");
			return null;
		}

		Log.i("may", "write image to local, path: " + fileName);
		// Rounding needs the whole image in memory. The stream is closed in finally even when
		// decoding throws OutOfMemoryError.
		if (isMakeCorner) {
			Bitmap roundBitmap = null;
			try {
				roundBitmap = BitmapFactory.decodeStream(in);
				roundBitmap = BitmapUtil.getRoundedCornerBitmap(roundBitmap,
						15.0f, 15.0f);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A failed decode or OutOfMemoryError leaves roundBitmap null, so no file is written.
			if (roundBitmap == null) {
				return null;
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(fileName));
				roundBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				// Nulling bos after a successful close keeps finally from closing it a second
				// time.
				bos = null;
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file so it is not taken as a cached image.
				new File(fileName).delete();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The bitmap is released once saved; the Drawable below is built again from the file.
			BitmapUtil.recyleBitmap(roundBitmap);
		} else {
			writeToLocal(fileName, in);
		}

		Drawable drawable = null;
		try {
			// On OutOfMemoryError, the fallback reads the file through LocalCache bitmap options.
			drawable = new BitmapDrawable(
					LocalCache.ImageCache.getImageFromLocal(fileName));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.d(TAG, "out of memory, then load from local, url: " + imageUrl);
			drawable = loadImageFromLocal(imageUrl);
		}
		return drawable;
	}

	/**
	 * Copies the stream in 1024-byte chunks and closes both streams. On an IOException it closes
	 * what is open and deletes the partial file.
	 */
	private static void writeToLocal(String filePath, InputStream in) {
		if (null == in) {
			return;
		}
		FileOutputStream out = null;
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			out = new FileOutputStream(filePath);
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			out = null;
			in.close();
			in = null;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (out != null) {
					out.close();
				}
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			new File(filePath).delete();
		}
	}

	/**
	 * 根据url生成相应的存储路径
	 * 
	 * @param url
	 *            图片地址
	 * @return 存储图片的完整路径。
	 */
	public static String getFileName(String url) {
		// Same URL gives the same path; e.g. any non-empty url becomes IMAGE_CACHE_PATH + "/" +
		// MD5 of url, so query strings are part of the key.
		String fileName = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			String path = MD5Util.getMD5(url);
			fileName = new StringBuilder().append(LocalCache.ImageCache.IMAGE_CACHE_PATH)
					.append("/").append(path).toString();
			return fileName;
		}
	}

	/**
	 * 判断本地是否有该url对应的图片。
	 * 
	 * @param url
	 *            图片地址
	 * @return True 本地有图片，False 本地没有图片。
	 */
	public static boolean hasInLocal(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		// A string starting with "http" (including "https") is treated as a URL and mapped to its
		// cache path; anything else is used as a file path.
		String fileName = url;
		if (fileName.startsWith("http")) {
			fileName = getFileName(fileName);
		}

		File file = new File(fileName);
		if (!file.exists()) {
			Log.w("may", "file not exist. path: " + fileName);
			// Retries without "/mnt", removing every occurrence, e.g. "/mnt/sdcard/a" becomes
			// "/sdcard/a".
			fileName = fileName.replace("/mnt", "");
			file = new File(fileName);
			if (!file.exists()) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Builds decode options from the file before opening it. Returns null if the file is missing
	 * or decoding runs out of memory.
	 */
	private static Drawable innerLoadImageFromLocal(String path) {
		Drawable drawable = null;
		BitmapFactory.Options options = LocalCache.ImageCache.getBitmapOptions(new File(path));
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			drawable = Drawable.createFromResourceStream(null, null,
					fis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e(TAG, "load file OOM: " + path);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * 从本地加载图片
	 * 
	 * @param path
	 *            本地存储的路径或图片地址。
	 * @return 图片Drawable
	 */
	public static Drawable loadImageFromLocal(String path) {
		Drawable drawable = null;
		if (hasInLocal(path)) {
			// URLs are turned into their cache path, the same way hasInLocal does it.
			drawable = innerLoadImageFromLocal(path.startsWith("http") ? getFileName(path) : path);
		}
		return drawable;
	}
	

	/**
	 * msgId is only logged. The callback is called once, with (0, 0, false, true), only when an
	 * exception occurs before download. Rounded corners here use radius 8 rather than 15.
	 */
	public static Drawable loadImageFromUrl(String msgId, String imageUrl,
			boolean isMakeCorner,DownloadCallback callback) {
		String fileName = getFileName(imageUrl);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		File filePath = new File(fileName).getParentFile();
		if (!filePath.exists()) {
			if (!filePath.mkdirs()) {
				return null;
			}
		}

		LogUtil.i(TAG,"msgId= "+msgId+" url= "+imageUrl+" roundCorner= "+isMakeCorner);
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) SNInstrumentation.openConnection(url);
			urlConnection = (HttpURLConnection) SNInstrumentation.openConnection(url);
			urlConnection.setConnectTimeout(10000);
			
			// getResponseCode connects. A status other than 200 returns null without calling the
			// callback, while an IOException goes to the catch.
			if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
				urlConnection.disconnect();
				return null;
			}
			in = urlConnection.getInputStream();
			if (in == null) {
				urlConnection.disconnect();
				return null;
			}
			urlConnection.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onDownload(0, 0, false, true);
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			return null;
		}

		if (isMakeCorner) {
			Bitmap roundBitmap = null;
			try {
				roundBitmap = BitmapFactory.decodeStream(in);
				roundBitmap = BitmapUtil.getRoundedCornerBitmap(roundBitmap, 8.0f, 8.0f);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The connection is disconnected only after its stream is closed; the plain branch
				// does the same at 415.
				urlConnection.disconnect();
			}
			if (roundBitmap == null) {
				return null;
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(fileName));
				roundBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				bos = null;
			} catch (IOException e) {
				e.printStackTrace();
				new File(fileName).delete();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			BitmapUtil.recyleBitmap(roundBitmap);
		} else {
			writeToLocal(fileName, in);
			urlConnection.disconnect();
		}
		
		Drawable drawable = null;
		try {
			drawable = new BitmapDrawable(
					LocalCache.ImageCache.getImageFromLocal(fileName));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
