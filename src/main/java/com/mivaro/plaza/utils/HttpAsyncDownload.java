/*
 * Downloads one URL into the ad image cache directory on an AsyncTask worker thread, then records
 * the given ad info in CacheData if the download succeeds. The constructor's path is a bare file
 * name that doInBackground turns into a full path through getFileName, which also creates the
 * parent directory. An optional OnProgressListener, set before execute, receives start, progress,
 * exception and completion callbacks.
 */
package com.mivaro.plaza.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.framework.image.LocalCache;
import com.mivaro.framework.net.OnProgressListener;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.entity.LaunchADBean;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步下载文件
 */
public class HttpAsyncDownload extends AsyncTask<String, Integer, Boolean> {
	private static String LOG_TAG = "HttpDownload";

	/** 下载地址 */
	private String downloadURL_;

	/** 下载保存路径 */
	private String path_;
	
	/** 图片名(可包含路径) */
	private String picName;

	/** 进度监听器 */
	private OnProgressListener listener_;

	/** 文件总大小 */
	private long totalSize_;

	/** 已下载大小 */
	private long progress_;
	
	private LaunchADBean launchADBean;

	public HttpAsyncDownload(String url, String path, LaunchADBean launchADBean) {
		super();
		downloadURL_ = url;
		path_ = path;
		totalSize_ = 0;
		progress_ = 0;
		// picName keeps the bare name, used both as the CacheData key in onPostExecute and as
		// input to getFileName, because path_ is overwritten with the full path.
		picName = path;
		this.launchADBean = launchADBean;
	}

	public void setOnProgressListener(OnProgressListener listener) {
		listener_ = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener_ != null)
			listener_.onPreExecute();

		Log.i(LOG_TAG, "Downloading File...");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean result = false;

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(downloadURL_);

		// 获取磁盘缓存路径
		path_ = getFileName(picName);

		try {
			HttpResponse resp = SNInstrumentation.execute(httpclient, httpget);
			HttpEntity entity = resp.getEntity();
			Log.i(LOG_TAG, "走进了doInBackground");
			if (null != entity) {

				// getContentLength is negative when the length is unknown, and the percentage
				// below then stays 0.
				totalSize_ = entity.getContentLength();
				OutputStream out = new FileOutputStream(path_);

				InputStream stream = null;
				try {
				stream = entity.getContent();
				int cn = 0; // 已读取次数

				byte[] buf = new byte[1024];
				int count = 0;
				while ((count = stream.read(buf, 0, buf.length)) > 0) {
					cn++;
					progress_ += count;

					// e.g. 51200 of 102400 bytes gives 50; float division keeps the ratio from
					// truncating to 0 before the multiply.
					int progress = totalSize_ > 0 ? (int) ((progress_ / (float) totalSize_) * 100) : 0;
					out.write(buf, 0, count);
					// Progress is published only on every 40th read, so listeners get sparse
					// updates and may never see 100.
					if (cn % 40 == 0) {
						publishProgress(progress);
					}
				}
				out.close();
				result = true;
				} finally {
					// Closes the input and then the file even if a read or write throws; the file
					// is also closed before result is set, and closing it again has no effect.
					try {
						if (stream != null)
							stream.close();
					} finally {
						out.close();
					}
				}
			} else {
				Log.v(LOG_TAG, "entity is null");
			}
		} catch (Exception e) {
			// Any failure leaves result false; onException runs on the worker thread, not the UI
			// thread.
			Log.v(LOG_TAG, String.valueOf(e.getMessage()));
			if (listener_ != null)
				listener_.onException(e);
		} finally {
			// Shuts the client down on every path so its connections are released.
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (listener_ != null)
			listener_.onProgressUpdate(progress_, totalSize_, progress[0]);
		Log.v(LOG_TAG, String.format("%d%%", progress[0]));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener_ != null)
			listener_.onPostExecute(result);
		// Only a successful download records the ad info, keyed by the bare picture name.
		if (result) {
			CacheData.setAdInfo(launchADBean, picName);
			Log.v(LOG_TAG, "Completed");
		} else {
			Log.v(LOG_TAG, "Failure");
		}
	}
	
	/**
	 * 根据广告图片名组装其磁盘缓存路径
	 * @param picName AD图片名
	 * @return 广告磁盘文件路径
	 */
	public static String getFileName(String picName){
		// Returns null for an empty name; otherwise AD_IMAGE_CACHE_PATH + "/" + name, creating
		// missing parent directories as a side effect. The 23 is only the builder's initial
		// capacity.
		String ADImageFilePath = null;
		if (TextUtils.isEmpty(picName)) {
			return null;
		} else {
			ADImageFilePath = new StringBuilder(23)
					.append(LocalCache.ImageCache.AD_IMAGE_CACHE_PATH)
					.append("/")
					.append(picName)
					.toString();
			checkDirectory(ADImageFilePath);
		}

		return ADImageFilePath;
	}
	
	/**
	 * Check whether current directory has been created.
	 *
	 * @param path 创建目录的路径
	 */
	private static boolean checkDirectory(String path) {
		// Returns the mkdirs result when the parent directory is missing, otherwise whether the
		// existing parent is writable.
		File dir = new File(path).getParentFile();
		if (!dir.exists()) {
			return dir.mkdirs(); // create directory
		}
		return dir.canWrite();
	}
}
