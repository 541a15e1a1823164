/*
 * Reads a small JSON text that configures the distribution channel, and pulls the CHANNEL_ID and
 * CHANNEL_NAME strings out of it. getMetaChannelJson copies META-INF/config_channel.txt out of the
 * installed package archive into a private app directory the first time. Later calls read that
 * copy. getChannelJson reads a file of the same name from the bundled assets instead. Both getters
 * accept either JSON string and return null when the text is empty or the key is absent.
 */
package com.mivaro.service.ebuy.utils.chanelUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {
	private static final String TAG = "ChannelUtils";
	/**
	 * 渠道配置文件名
	 */
	public final static String CONFIG_CHANNEL = "config_channel.txt";
	public final static String CHANNEL_ID = "CHANNEL_ID";
	public final static String CHANNEL_NAME = "CHANNEL_NAME";


	/**
	 * 获取渠道id
	 */
	public static String getChannelID(String json){
		// Stays null when json is empty, is not valid JSON, or has no CHANNEL_ID entry, because
		// getString throws JSONException for a missing key and that exception is only logged.
		String result=null;
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObejct=new JSONObject(json);
				result=jsonObejct.getString(CHANNEL_ID);
			} catch (JSONException e) {
				SuningLog.e(TAG,e);
			}
		}
		return result;
	}


	public static String getChannelName(String json){
		String result=null;
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObejct=new JSONObject(json);
				result=jsonObejct.getString(CHANNEL_NAME);
			} catch (JSONException e) {
				SuningLog.e(TAG,e);
			}
		}
		return result;
	}

	/**
	 * 获取渠道配置文件的json数据
	 */
	public static String getMetaChannelJson(Context context){
		// Extraction runs only when the copy is missing, so once the file exists the package
		// archive is not opened again.
		String path=getMetaChanelFilePath(context);
		File file = new File(path);
		if(!file.exists()) {
			boolean result = upZipMetaChanelFile(context);//解压META文件
			if(!result) {
				return null;
			}
		}

		String json = TxtUtils.getTxtFileContent(context,path);
		SuningLog.d(TAG, "json=="+json);
		// An empty file gives null, the same value as a failed extraction, so callers need to
		// check for only one "no channel" result.
		if(TextUtils.isEmpty(json)){
			json=null;
		}else{
			//按utf-8重新编码
			try {
				json = new String(json.getBytes(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				SuningLog.w(TAG,e);
			}
		}

		return json;
	}

	private static boolean upZipMetaChanelFile(Context context){
		 boolean result = false;
		try {
			ApplicationInfo appinfo = context.getApplicationInfo();
			String sourceDir = appinfo.sourceDir;// 如：/data/app/com.my.app-1.apk

			SuningLog.i("Tobin", "--UpZipOnlyFile---sourceDir----:" + sourceDir);

			// sourceDir is the path of the installed package file, which is a zip archive, so the
			// channel file can be looked up by its entry path inside it.
			ZipFile  zipfile = new ZipFile(sourceDir);
			ZipEntry zipEntry = zipfile.getEntry("META-INF/config_channel.txt");
			InputStream inStream = null;
			if (zipEntry != null) {
				inStream = zipfile.getInputStream(zipEntry);
			}
			// 没有读到渠道文件时返回false
			if (inStream == null) {
				zipfile.close();
				return false;
			} else {
				SuningLog.i("Tobin", "--UpZipOnlyFile---inStream----:" + inStream);

				String chanelFilePath = ChannelUtils.getMetaChanelFilePath(context);

				File metaAssetsFile = new File(chanelFilePath);

				// The old copy is removed before writing, so the new file holds only the bytes of
				// this archive's entry.
				if(metaAssetsFile.exists()){
					metaAssetsFile.delete();
				}

				SuningLog.i("Tobin", "--chanelFilePath-------:" + chanelFilePath);

				//write the inputStream to a FileOutputStream
				FileOutputStream fs = new FileOutputStream(chanelFilePath);
				byte[] buffer = new byte[1024];
				int byteread;
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// entry. Only byteread bytes are written because the last chunk may be partial.
				while ((byteread = inStream.read(buffer)) != -1) {

					fs.write(buffer, 0, byteread);
				}
				// 文件复制完成
				fs.flush();
				inStream.close();
				fs.close();
				zipfile.close();
				result = true;
			}
		} catch (Exception e) {
			SuningLog.e("Tobin", "--UpZipOnlyFile---复制单个文件操作出错----:");
			SuningLog.w(TAG,e);
		}
		return result;
	}

	public static String getMetaChanelFilePath(Context context){
		// getDir creates the private directory when it is absent, so the returned path can be
		// written to at once.
		File metaUpZIPFile = context.getDir("chanel", Context.MODE_PRIVATE);
		String metaUpZIPFilePackage = metaUpZIPFile.getAbsolutePath();
		String chanelFilePath = metaUpZIPFilePackage + "/"+CONFIG_CHANNEL;
		return chanelFilePath;
	}

    public static String getChannelJson(Context context){
		// Reads the bundled asset and never touches the extracted copy used by getMetaChannelJson.
		String json = TxtUtils.getAssetsFileContent(context, CONFIG_CHANNEL);
		SuningLog.d(TAG, "json=="+json);
		//按utf-8重新编码
		try {
			json = new String(json.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			SuningLog.e(TAG,e);
		}
		return json;
	}
}
