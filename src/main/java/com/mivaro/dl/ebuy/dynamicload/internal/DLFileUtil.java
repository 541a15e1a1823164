/*
 * Helpers for plugin files: MD5 hashing and checking, copying a stream to a file, closing streams,
 * a mounted-storage check and a path character whitelist. verifyFileMd5 hashes through
 * getMD5(File), which opens the file and delegates to getMD5(InputStream). Likewise copy(File,
 * File) opens the source and delegates to copy(InputStream, File). Failures are logged and
 * reported as null or false rather than thrown.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class DLFileUtil {


	private static final Pattern SAFE_FILENAME_PATTERN = Pattern.compile("[\\w%+,./=_-]+");

	public static boolean isSdCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean checkIfMd5Valid(String md5) {
		// Checks only the length of a hex MD5 string (16 bytes as 32 hex digits), not which
		// characters it holds.
		return md5 != null && md5.length() == 32;
	}

	/**
	 * 校验文件的md5
	 *
	 * @param file
	 * @param md5
	 * @return
	 */
	public static boolean verifyFileMd5(File file, String md5) {
		// The comparison is case-sensitive against the lowercase hex that getMD5 produces. A null
		// md5, a missing file or a hashing failure all give false.
		if (md5 != null) {
			String fileMd5 = getMD5(file);
			if (fileMd5 != null) {
				return md5.equals(fileMd5);
			}
		}
		return false;
	}
	/**
	 *
	 * 获取inputstream的md5值
	 *
	 * @param in
	 * @return
	 *
	 */
	public static final String getMD5(InputStream in) {
		String ret = null;
		if (in != null) {
			try {
				in = new BufferedInputStream(in);
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] mdTemp = new byte[32];
				byte[] buffer = new byte[100 * 1024];
				int readed = -1;
				while ((readed = in.read(buffer)) != (-1)) {
					digest.update(buffer, 0, readed);
				}
				mdTemp = digest.digest();

				StringBuilder builder = new StringBuilder(mdTemp.length * 2);
				int i;
				for (i = 0; i < mdTemp.length; i++) {
					// Adding 256 forces three hex digits, so dropping the first leaves a
					// zero-padded pair, e.g. byte 0x0a: 10 + 256 = 266, which gives "10a", then
					// "0a".
					builder.append(Integer.toString((mdTemp[i] & 0xFF) + 256, 16).substring(1));
				}
				ret = builder.toString();
			} catch (Exception e) {
				SuningLog.w("FileUtil:getMD5", e);
			}
		}
		return ret;
	}

	/**
	 * 获取文件的md5值
	 *
	 * @param file
	 * @return
	 */
	public static String getMD5(File file) {
		String ret = null;
		if (file != null && file.exists()) {

			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				ret = getMD5(in);
				in.close();

			} catch (Exception e) {
				ret = null;
				SuningLog.w("FileUtil:getMD5", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						SuningLog.w("FileUtil:getMD5", e);
					}
				}
			}
		}
		return ret;
	}


	public static boolean copy(File srcFile, File desFile){
		boolean ret = false;
		if(srcFile!=null){
			if(!srcFile.exists()){
				SuningLog.w("FileUtil copy", "src file do not exists : " + srcFile.getPath());
			} else if(!srcFile.canRead()){
				SuningLog.w("FileUtil copy", "src file can not read : " + srcFile.getPath());
			} else{
				try {
					InputStream inputStream = new FileInputStream(srcFile);
					try {
						ret = copy(inputStream, desFile);
					} finally {
						inputStream.close();
					}
				} catch (IOException e2) {
					// An IOException from opening or closing the source becomes false without
					// being logged.
					ret = false;
				}
			}
		}
		return ret;
	}

	public static boolean copy(InputStream in, File desFile){
		boolean ret = false;
		if(in!=null && desFile!=null){
			// The caller's stream is closed in the finally block whether or not the copy succeeds,
			// so it cannot be reused after this call.
			if(desFile.exists()){
				desFile.delete();
			}
			BufferedInputStream bin = null;
			FileOutputStream fout = null;
			BufferedOutputStream bout = null;
			try {
				bin = new BufferedInputStream(in);
				fout = new FileOutputStream(desFile);
				bout = new BufferedOutputStream(fout);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = bin.read(buffer)) != -1) {
					bout.write(buffer, 0, count);
				}
				fout.flush();
				bout.flush();
				ret = true;
			} catch (FileNotFoundException e) {
				SuningLog.w("FileUtil:copy", e);
			} catch (IOException e) {
				SuningLog.w("FileUtil:copy", e);
			} finally {
				closeStream(in);
				closeStream(bin);
				closeStream(fout);
				closeStream(bout);
			}
		}
		return ret;
	}

	public static void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				SuningLog.w("FileUtil:closeStream", e);
			}
		}
	}

	/**
	 * Matches the whole path, separators included, so any character outside word characters and %
	 * + , . / = _ - makes it return false. A null file throws.
	 */
	public static boolean isFilenameSafe(File file) {
		// Note, we check whether it matches what's known to be safe,
		// rather than what's known to be unsafe.  Non-ASCII, control
		// characters, etc. are all unsafe by default.
		return SAFE_FILENAME_PATTERN.matcher(file.getPath()).matches();
	}



}
