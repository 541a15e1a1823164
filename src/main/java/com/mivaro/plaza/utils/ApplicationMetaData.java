/*
 * Collects application and device facts for logging and statistics. initialize reads the package
 * version and manifest meta-data into public static fields. getStatisticsSystemData later joins
 * those fields with live device queries into one pipe-separated record, so initialize should run
 * first or channelName stays at its empty default. The other static helpers each query the package
 * manager, Build constants, telephony, Wi-Fi, network interfaces or system properties on their
 * own. The nested Env enum parses the environment meta-data value.
 */
package com.mivaro.plaza.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.framework.utils.LogUtil;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ApplicationMetaData {
	
	public static final String TAG = ApplicationMetaData.class.getSimpleName();
	/**
	 * Manifest meta-data keys read by initialize; the channel id is read as an int, the other two
	 * as strings.
	 */
	private static final String META_ID_TAG = "CHANNEL_ID";
	private static final String META_NAME_TAG = "CHANNEL_NAME";
	private static final String META_ENV_TAG = "ENV";
	public  static String version = "";
	public  static String channelId = "";
	public  static String channelName = "";
	/**
	 * Stays unknown until initialize finds meta-data; fromString also yields unknown for a missing
	 * or unrecognised value.
	 */
	public  static Env  env = Env.unknown;
	private static String terminalType="android";
	
	/**
	 * A NameNotFoundException is only logged, so any field already assigned keeps its new value
	 * and the rest keep their defaults.
	 */
	public static void initialize(Context context) {
		String appName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appName, 0);
			version = packageInfo.versionName;
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(appName, PackageManager.GET_META_DATA);
			// Without meta-data all three channel fields keep their prior values. A missing
			// CHANNEL_ID becomes "0" because getInt defaults to 0, and a missing CHANNEL_NAME sets
			// channelName to null.
			if(applicationInfo != null && applicationInfo.metaData != null) {
				channelId = String.valueOf(applicationInfo.metaData.getInt(META_ID_TAG, 0));
				channelName = applicationInfo.metaData.getString(META_NAME_TAG);
				env = Env.fromString(applicationInfo.metaData.getString(META_ENV_TAG));
			}
			LogUtil.d(TAG, "@initialize" +
					".version:" + version + 
					" channelId:" + channelId + 
					" channelName:" + channelName +
					" env:" + env);
		} catch (NameNotFoundException e) {
			LogUtil.e(TAG, "@initialize:" + e);
		}
	}
	
	
	 /**
	 * 获取系统信息，各项以"|"分隔
	 * @return
	 */
	public static String getStatisticsSystemData(Context cxt,String sessionId) {
		// Ten fields joined by nine "|" separators with no trailing one; each field's position is
		// the record format, so inserting or reordering shifts every later index.
		// StringBuffer.append writes a null field, such as a null IP from getLocalIpAddress, a
		// null sessionId or a channelName left null by initialize, as the text "null".
		StringBuffer systemdata=new StringBuffer();
		systemdata.append(getAppVersionCode(cxt));//版本号
		systemdata.append("|");	
		systemdata.append(terminalType);//系统类型
		systemdata.append("|");	
		systemdata.append(getTelphoneSysVersion(cxt));//Android 版本号
		systemdata.append("|");		
		systemdata.append(getTelphoneModels(cxt));//手机型号
		systemdata.append("|");		
		systemdata.append(getTelphoneIMEI(cxt));//IMEI码
		systemdata.append("|");	
		systemdata.append(channelName);//渠道号
		systemdata.append("|");
	    systemdata.append(getUserIp(cxt));//IP
	    systemdata.append("|");
	    systemdata.append(sessionId);//sessionid
	    systemdata.append("|");
	    // The region field is a constant string, not derived from the device.
	    systemdata.append("南京市");//地区
	    systemdata.append("|");
	    systemdata.append(getSimOperatorName(cxt));//运营商
		return systemdata.toString();	
	}
	
	/**
	 * 获取App版本号
	 * @param ctx
	 * @return
	 */
	public static String getAppVersionCode(Context ctx) {
		// Returns a fixed text prefix followed by the integer versionCode, e.g. versionCode 42
		// yields the prefix plus "42"; on lookup failure the result is empty.
		String mVersionCode = "";
		try {
			String pckName = ctx.getPackageName();
			mVersionCode = "suning v"+ctx.getPackageManager().getPackageInfo(pckName, 0).versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.e("NameNotFoundException", e.getMessage());
		}
		return mVersionCode;
	}
	
	/**
	 * 获取App版本名称
	 * @param ctx
	 * @return
	 */
	public static String getAppVersionName(Context ctx) {
		String mVersionName = "";
		try {
			String pckName = ctx.getPackageName();
			mVersionName = ctx.getPackageManager().getPackageInfo(pckName, 0).versionName;
		} catch (NameNotFoundException e) {
			LogUtil.e("NameNotFoundException", e.getMessage());
		}
		return mVersionName;
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前包的版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 is returned both for a null context and for a failed lookup, so the two cases look
		// the same to callers.
		int verCode = -1;
		try {
			if(null != context) {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				verCode = pi.versionCode;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	/**
	 * 获取系统版本号
	 * @param cxt
	 * @return
	 */
	public static String getTelphoneSysVersion(Context cxt)
    {
        String osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }
	
	/**
	 * 获取手机型号
	 * @param cxt
	 * @return
	 */
    public static String getTelphoneModels(Context cxt)
    {
        String models =Build.MODEL;
        return models;
    }


    /**
     * 获取设备IMEI号
     * @param cxt
     * @return
     */
    public static String getTelphoneIMEI(Context cxt)
    {
        TelephonyManager telephonyManager = (TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty device id is replaced by a fixed placeholder so the statistics field is
        // not blank.
        String imei=telephonyManager.getDeviceId();
        if(imei==null||imei.equals(""))
            imei="0000000000000";        
        return imei;
    }

    /**
     * 唯一标识符idAdroid的值
     * @param cxt
     * @return
     */
    public static String getDeviceAndroidId(Context cxt)
    {
        String androidId="";
        // Concatenating onto "" turns a null ANDROID_ID into the text "null" instead of returning
        // null.
        androidId += Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }
    
    /**
     * 获取IP
     * @param cxt
     * @return
     */
    public static String getUserIp(Context cxt) {
        WifiManager wifiManager = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);        
        // While Wi-Fi is enabled its address is used even if another interface is up; otherwise
        // the first non-loopback interface address is returned, which may be null.
        if(wifiManager.isWifiEnabled()) {     
            WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
            int i =         wifiInfo.getIpAddress();         
            return intToIp(i);//Wifi连接的IP        
        }else {         
            return getLocalIpAddress();        
        } 
    }
    
    /**
     * 获得当前登录运营商
     * @param cxt
     * @return
     */
    public static String getSimOperatorName(Context cxt) {
        String operator = "其他";
        TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        // Classifies the carrier by the IMSI's leading digits; the first branch accepts two
        // prefixes, and a null IMSI or any unmatched prefix keeps the default label.
        String imsi = telephonyManager.getSubscriberId();        
        if ( imsi != null ) {         
       	     if ( imsi.startsWith("46000") || imsi.startsWith("46002")) {          
       		 operator = "移动";
       	     } else if ( imsi.startsWith("46001") ) {          
       		 operator = "联通";     
       	     } else if ( imsi.startsWith("46003") ) {          
       		 operator = "电信";     
       	     }
        } 
        return operator;
   
      }
    
    /**
     * Android设备状态查询
     * @param key 参数名称
     * @return 该参数所对应的值
     */
	public static String getAndroidOsSystemProperties(String key) {
		String ret;
		try {
			// SystemProperties is not part of the public SDK, so it is reached by reflection and
			// its static get(String) is invoked with a null receiver.
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method get = SystemProperties.getMethod("get", String.class);
			ret = (String) get.invoke(null, key);
			// Callers must handle two outcomes: "" when the lookup succeeds without a value, and
			// null when reflection or invocation throws.
			if (null == ret) {
				ret = "";
			}
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}
	
	private static String intToIp(int i)
    {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static String getLocalIpAddress()
    {
        try
        {
            // Returns the first non-loopback address of the first interface, in enumeration order,
            // that has one; this may be an IPv6 address. Each do-while exits by break when its
            // enumeration runs out, and null is returned when nothing qualifies or a
            // SocketException occurs.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            do
            {
                if (!en.hasMoreElements())
                    break;
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                do
                {
                    if (!enumIpAddr.hasMoreElements())
                        break;
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                        return inetAddress.getHostAddress().toString();
                } while (true);
            } while (true);
        }
        catch (SocketException ex)
        {
            LogUtil.e("SocketException", ex.getMessage());
        }
        return null;
    }
	
	public enum Env {
		unknown,
		dev,//开发
		sit,//联调
		pre,//预发布
		prd;//公网
		
		/**
		 * 根据 string 获取 Env 对象
		 * @param env
		 * @return
		 */
		public static Env fromString(String env) {
			// Null or empty maps to unknown; the remaining checks ignore case, so "Prd", "PRD" and
			// "prd" all give prd, and any other text gives unknown.
			if(TextUtils.isEmpty(env)) {
				return unknown;
			}
			if(env.equalsIgnoreCase("dev")) {
				return dev;
			} else if(env.equalsIgnoreCase("SIT")) {
				return sit;
			} else if(env.equalsIgnoreCase("PRE")) {
				return pre;
			} else if(env.equalsIgnoreCase("PRD")) {
				return prd;
			} else {
				return unknown;
			}
		}
	}
}
