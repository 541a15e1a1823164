/*
 * Miscellaneous helpers: building member avatar image URLs, checking whether this app's process is
 * in the foreground, and deciding whether a launch ad image can be shown while queuing a download
 * of a newer one. checkIsNeedVisible shares its cache key with HttpAsyncDownload, which saves the
 * downloaded image under that key and records the ad info again once the download succeeds.
 */
package com.mivaro.plaza.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.framework.application.App;
import com.mivaro.framework.image.LocalCache;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.entity.LaunchADBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CommUtil {
	/**
	 * 获取头像链接
	 * 
	 * @param userid
	 *            [用户ID]
	 * @param sysHeadPicFlag
	 *            [是否是系统图标]
	 * @param sysHeadPicNum
	 *            [图标版本号]
	 * @param pictureSize
	 *            [图片大小]
	 * @return
	 */
	public static String getMemberAvatar(String userid, String sysHeadPicFlag, String sysHeadPicNum, String pictureSize) {
		// Every result starts with the same host and path; the tail depends on the flag. Trimmed
		// flag "0" with a userid gives a custom picture, e.g. userid "123", num "5", size "100"
		// gives .../123_00_100x100.jpg?v=5, with a fixed default when num is empty. Flag "1" with
		// a num gives a system picture under a fixed id segment. Any other combination returns ""
		// rather than the base URL.
		StringBuffer memberAvatarUrl = new StringBuffer();
		memberAvatarUrl.append("http://");
		memberAvatarUrl.append("image.plaza.example");
		memberAvatarUrl.append("/uimg/cmf/cust_headpic/");
		// 1、判断是默认图片，还是自定义图片
		if (!TextUtils.isEmpty(sysHeadPicFlag) && sysHeadPicFlag.trim().equals("0") && !TextUtils.isEmpty(userid)) {
			// 0表示自定义图片
			// 判断版本号（公式）
			sysHeadPicNum = TextUtils.isEmpty(sysHeadPicNum) ? "00000000" : sysHeadPicNum;
			memberAvatarUrl.append(userid).append("_").append("00").append("_").append(pictureSize).append("x").append(pictureSize).append(".jpg?")
					.append("v=").append(sysHeadPicNum);
		} else if (!TextUtils.isEmpty(sysHeadPicFlag) && sysHeadPicFlag.trim().equals("1") && !TextUtils.isEmpty(sysHeadPicNum)) {
			// 1表示系统图片
			memberAvatarUrl.append("0000000000").append("_").append(sysHeadPicNum).append("_").append(pictureSize).append("x").append(pictureSize)
					.append(".jpg?");
		} else {
			return "";
		}
		return memberAvatarUrl.toString();
	}
	
	/**
	 * 判断app是否在前台运行
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnForeground() {
	    ActivityManager activityManager =
	            (ActivityManager)App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = App.getInstance().getPackageName();

	    List<ActivityManager.RunningAppProcessInfo> appProcesses =
	    		activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;

	    // Returns true only if a process named exactly as the package has foreground importance; a
	    // null process list is treated as not in the foreground.
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	        if (appProcess.processName.equals(packageName)
	        		&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * 判断是否显示广告图片
	 * @param launchAdData
	 * @param who
	 * @return
	 */
	public static boolean checkIsNeedVisible(LaunchADBean launchAdData, String who) {
		boolean isNeedVisible = true;
		// The key is the stored plaza code (default "E002" when unset) plus who; the same key
		// names the downloaded file and the CacheData entry.
		String PLAZA_CODE=App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");

		// With a cached image the ad is shown now, and a download starts only when both new and
		// old ad info exist and their URLs differ. Without one the ad is hidden, and a download
		// starts whenever new ad info exists.
		if (LocalCache.ImageCache.getADImagePathFromCache(PLAZA_CODE + who) != null) {
			LaunchADBean oldAdBean = CacheData.getAdInfo(PLAZA_CODE + who);
			if (launchAdData != null) {
				if (oldAdBean != null) {
					if (!launchAdData.url.equals(oldAdBean.url)) {
						// 下载新的广告
						HttpAsyncDownload httpDownload = new HttpAsyncDownload(launchAdData.url, PLAZA_CODE + who,launchAdData);
						httpDownload.execute(PLAZA_CODE);
					}
				}
			}
		} else {
			isNeedVisible = false;
			if (launchAdData != null) {
				// 下载新的广告
				HttpAsyncDownload httpDownload = new HttpAsyncDownload(launchAdData.url, PLAZA_CODE + who,launchAdData);
				httpDownload.execute(PLAZA_CODE);
			}
		}
		// Runs on every path, so the stored ad info is replaced, even by null, before any download
		// finishes.
		CacheData.setAdInfo(launchAdData, PLAZA_CODE + who);

		return isNeedVisible;
	}
	
	//改变图片类型
	public static void switchImageType(String path){
   	 BufferedOutputStream   output   =   null;
           byte[]   data   =   null;    
           try   {    
                   if   (data   ==   null)   {
                           return;
                   }
                   File   file   =   new   File(path);
                   FileOutputStream   stream   =   new   FileOutputStream(file);    
                   output   =   new   BufferedOutputStream(stream);    
                   output.write(data);
           }   catch   (Exception   e)   {    
                   e.printStackTrace();    
           }   finally   {    
                   // output is assigned only after the file stream is built, so close runs only
                   // when that stream exists.
                   if   (output   !=   null)   {    
                           try   {    
                                   output.close();    
                           }   catch   (IOException   e)   {    
                                   e.printStackTrace();    
                           }    
                   }    
           }    
   	 
	}
}
