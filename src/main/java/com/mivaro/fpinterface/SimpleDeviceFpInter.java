/*
 * Collects Android device, app and environment details into a map, turns it into JSON, passes it
 * through Common.transform and Base64-encodes it, then either returns that string or posts it to a
 * fingerprint server. One shared instance comes from getInstance. init must run before collect or
 * getToken, because collection reads the stored context and appCode and the upload reads env and
 * ext. Uploads run on a new thread in SendTask, which picks the endpoint, retries and writes the
 * raw server reply into the shared token field that getFpToken exposes to JavaScript.
 */
package com.mivaro.fpinterface;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备指纹接口的简化实现,只采集设备指纹一部分信息
 */
public class SimpleDeviceFpInter implements DeviceFpInter {
	private Context context;
	/**
	 * Custom server URL, used only when env is null; SendTask may rewrite this field in place when
	 * it uses it.
	 */
	private String ext;
	private DeviceFp.ENV env;

	/**
	 * Raw response body of the latest HTTP 200 upload, not just the token id; set to null when a
	 * background upload starts, so a JavaScript caller sees null until the reply arrives.
	 */
	private String token;
	private String appCode;
	/**
	 * Appended to the excep field of every collected payload when it is not empty.
	 */
	private String reason;
	/**
	 * Sent as initType in every payload.
	 */
	private int initType;

	private static SimpleDeviceFpInter INSTANCE;

	private SimpleDeviceFpInter(int initType, String reason) {
		this.initType = initType;
		this.reason = reason;
	}

	/**
	 * 单例模式，得到SimpleDeviceFpInter实例
	 *
	 * @return SimpleDeviceFpInter实例
	 */
	public synchronized static SimpleDeviceFpInter getInstance(int initType, String reason) {
		// The arguments count only on the first call; later calls return the existing instance
		// with its original initType and reason.
		if (INSTANCE == null) {
			INSTANCE = new SimpleDeviceFpInter(initType, reason);
		}
		return INSTANCE;
	}
	/**
	 * 初始化SimpleDeviceFp
	 *
	 * @param context      context context
	 * @param callback     callback
	 * @param mixAppCode           mixAppCode
	 * @param env          env:调用服务器环境
	 * @param ext          ext: 当env为null且ext为一个有效的url地址时,使用该地址作为调用服务器,否则上传时回调失败
	 */
	@Override
	public void init(Context context, FpInitCallback callback, String mixAppCode, DeviceFp.ENV env, String ext) {
		this.context = context;
		this.appCode = mixAppCode;
		this.env = env;
		this.ext = ext;
		// Reports success synchronously and unconditionally; nothing here contacts the server.
		callback.onSuccess(INSTANCE);
	}

	/**
	 * 收集设备指纹数据，collectMode不为1时同时异步上传到服务器
	 *
	 * @return 加密的，base64编码的 ~~~app设备指纹信息~~~ 数据，collectMode不为1时返回"success"
	 */
	@Override
	@JavascriptInterface
	public String collect(String mixAppCode,int collectMode) {
		return collectDeviceInfo(mixAppCode,collectMode);
	}

	/**
	 * 异步获取设备指纹token
	 *
	 * @param callback 获取token回调接口
	 */
	@Override
	public void getToken(FpTokenCallback callback) {
		// Collection runs on the caller's thread in mode 1, which uses the appCode from init and
		// returns the encoded string; only the upload, with up to 2 retries, moves to a background
		// thread and reports through the callback.
		new Thread(new SendTask(callback, collectDeviceInfo(appCode,1), 2)).start();
	}


	/**
	 * 收集设备指纹数据，collectMode不为1时同时调用服务器端收集接口
	 *
	 * @return 加密的，base64编码的 ~~~app设备指纹信息~~~ 数据，collectMode不为1时返回"success"
	 */
	private String collectDeviceInfo(String mixAppCode,int collectMode) {
		Map<String, Object> infos = new HashMap<String, Object>();
		String aesKeyIv = "";
		StringBuilder excepBuffer = new StringBuilder();
		// All collection sits in one try block: the first item that throws skips every later
		// field, and the exception text is still sent in excep.
		try {

			// Mode 1 uses the appCode stored by init; any other mode uses the caller's mixAppCode.
			if(collectMode==1){
				infos.put("appCode",appCode);

			}else {
				infos.put("appCode",mixAppCode);

			}
			infos.put("uptime", SystemClock.uptimeMillis());
			infos.put("androidId", android.os.Build.ID);
			infos.put("apkMd5", DeviceInfoUtils.getSignMd5(context));
			infos.put("basebandVersion", DeviceInfoUtils.getBasebandVersion());
			infos.put("blueMac", DeviceInfoUtils.getBluetoothInfo(context));
			infos.put("brand", android.os.Build.BRAND);
			infos.put("currentTime", System.currentTimeMillis());
			infos.put("debugConnected", Debug.isDebuggerConnected());
			infos.put("device", android.os.Build.DEVICE);
			infos.put("display", android.os.Build.DISPLAY);
			infos.put("hardware", android.os.Build.HARDWARE);
			infos.put("host", android.os.Build.HOST);
			infos.put("imei", DeviceInfoUtils.getIMEI(context));
			infos.put("imsi", DeviceInfoUtils.getIMSI(context));
			infos.put("isRoot", DeviceInfoUtils.hasRoot());
			infos.put("model", android.os.Build.MODEL);
			infos.put("osVersion", android.os.Build.VERSION.RELEASE);
			infos.put("packageName", context.getPackageName());
			infos.put("product", android.os.Build.PRODUCT);
			infos.put("radio", DeviceInfoUtils.getRadioInfo());

			// Read by index as width, height and size in inches; a shorter array throws and ends
			// collection here.
			double[] screenInfos = DeviceInfoUtils.getScreenInfo(context);

			infos.put("screenWidthPix", screenInfos[0]);
			infos.put("screenHeightPix", screenInfos[1]);
			infos.put("screenInch", screenInfos[2]);
			infos.put("fpVersion", "1.4.4");

			infos.put("serial", android.os.Build.SERIAL);
			infos.put("tags", android.os.Build.TAGS);
			infos.put("totalMemory", DeviceInfoUtils.getTotalMem(context));

			// The two storage fields are added only when exactly two values come back; otherwise
			// they are left out without an error.
			long[] sdcardStorageInfo = DeviceInfoUtils.getSdcardStorageInfo();
			if (sdcardStorageInfo != null && sdcardStorageInfo.length == 2) {
				infos.put("sdcardStorage", sdcardStorageInfo[0]);
				infos.put("availableSdcardStorage", sdcardStorageInfo[1]);
			}
			infos.put("wifiMac", DeviceInfoUtils.getWifiMac(context));
			infos.put("user", android.os.Build.USER);
			infos.put("versionCodeName", android.os.Build.VERSION.CODENAME);
			infos.put("sdkType", "android");
			infos.put("manufacturer", android.os.Build.MANUFACTURER); //手机的生产厂商
			infos.put("", android.os.Build.CPU_ABI); //CPU指令集
			infos.put("fingerprint", android.os.Build.FINGERPRINT); //给Build分配一个唯一的字符串
			infos.put("bootloader", android.os.Build.BOOTLOADER); //设备的bootloader版本
			infos.put("board", android.os.Build.BOARD); //主板名称
			// Looks up the host app's own app_name string resource by name; if the package has
			// none, getString throws and the remaining fields are skipped.
			String appName = context.getString(context.getResources()
					.getIdentifier("app_name", "string",
							context.getPackageName()));
			infos.put("appName", appName);
			infos.put("runningApps", DeviceInfoUtils.getRunningApps(context));
			infos.put("appVersionCode", DeviceInfoUtils.getAppVersionCode(context));
			infos.put("appVersionName", DeviceInfoUtils.getAppVersionCodeName(context));
			//初始化类型
			infos.put("initType",initType);
			infos.put("uuid2", DeviceInfoUtils.getUUID(context));
			infos.put("cpuNum",DeviceInfoUtils.getNumberOfCPUCores());
			infos.put("display", android.os.Build.DISPLAY); //设备显示的版本包
			infos.put("sensor", DeviceInfoUtils.getSensorList(context));
			infos.put("systemStorage",DeviceInfoUtils.getSystemStorageInfo());


		} catch (Exception e) {
			excepBuffer.append(e.toString()).append("\n\n");
		}
		if(!TextUtils.isEmpty(reason)){
			excepBuffer.append("reason:"+reason);
		}

		// Added after the try block, even when empty, so collection failures and the reason travel
		// with the payload.
		infos.put("excep", excepBuffer.toString());
		// Pipeline: map to JSON text, then Common.transform with the key string, then the
		// platform-default bytes, then Base64 with DEFAULT flags, which inserts line breaks;
		// SendTask URL-encodes the result for the form body.
		String encryptDeviceInfo =Base64.encodeToString(Common.transform(new JSONObject(infos).toString(), new String(aesKeyIv)).getBytes(), android.util.Base64.DEFAULT);
		// For any mode other than 1 the upload starts in the background with no callback and
		// maxRetryNum 2, and the caller gets only the literal success; the server reply later
		// lands in token.
		if(collectMode!=1){
			token=null;
			new Thread(new SendTask(null,encryptDeviceInfo, 2)).start();
			encryptDeviceInfo="success";
		}
		return encryptDeviceInfo;
	}

	/**
	 * 返回获取到的token值
	 *
	 * @return token值
	 */
	@JavascriptInterface
	public String getFpToken() {
		// Returns whatever the last HTTP 200 exchange stored: null, a body left from an earlier
		// upload, or a body whose code was not a success.
		return token;
	}

	/**
	 * One upload of an already encoded payload, run on its own thread; callback may be null, and
	 * then results reach only the token field.
	 */
	private class SendTask implements Runnable {
		private String deviceInfo;
		/**
		 * Counts failed attempts; with maxRetryNum 2 the loop makes at most 3 requests: failures
		 * at counts 0 and 1 raise the count and loop, and the failure at count 2 reports and
		 * stops.
		 */
		private int retryCount = 0;
		private final int maxRetryNum;
		private FpTokenCallback callback;

		public SendTask(FpTokenCallback callback, String deviceInfo, int maxRetryNum) {
			this.callback = callback;
			this.deviceInfo = deviceInfo;
			this.maxRetryNum = maxRetryNum;
		}

		@Override
		public void run() {
			URL SERVER;
			HttpURLConnection conn;
			// Retries loop at once with no delay; each pass rebuilds the URL and opens a new
			// connection.
			do {
				try {
					if (env == DeviceFp.ENV.PRE) {
						SERVER = new URL("https://fp-pre.example/dfprs-collect/fp/android-simple-porto.json");
					} else if (env == DeviceFp.ENV.PRD) {
						SERVER = new URL("https://fp.example/dfprs-collect/fp/android-simple-porto.json");
					} else if (env == DeviceFp.ENV.SIT) {
						SERVER = new URL("https://fp-sit.example/dfprs-collect/fp/android-simple-porto.json");
					} else if (env == DeviceFp.ENV.PREN) {
						SERVER = new URL("https://fp-pren.example/dfprs-collect/fp/android-simple-porto.json");
					} else if (env == DeviceFp.ENV.POC) {
						SERVER = new URL("https://fp-poc.example/dfprs-collect/fp/android-simple-porto.json");
					} else if (env == DeviceFp.ENV.PST) {
						SERVER = new URL("https://fp-pst.example/dfprs-collect/fp/android-simple-porto.json");
					} else if (env == null && !TextUtils.isEmpty(ext) && Patterns.WEB_URL.matcher(ext).matches()) {
						ext = ext.replace("android-porto.json", "android-simple-porto.json");
						SERVER = new URL(ext);
					} else {
						// An endpoint that cannot be resolved fails at once, without retrying.
						if (callback != null)
							callback.onFail("unknown mode");
						return;
					}
					String base = System.getProperty("server.base");
					if (base != null) SERVER = new URL(SERVER.toString().replaceFirst("^https?://", base + "/"));
					conn = (HttpURLConnection) SERVER.openConnection();
					conn.setReadTimeout(3000);
					conn.setConnectTimeout(3000);
					conn.setDoInput(true);// 允许输入流，即允许下载
					conn.setDoOutput(true);// 允许输出流，即允许上传
					conn.setRequestMethod("POST");// 使用post请求
					// appCode is the one stored by init, even when collect got a different
					// mixAppCode; both values are URL-encoded so Base64 symbols and line breaks
					// are escaped, and a null appCode throws here and counts as a failed attempt.
					String content = "appCode=" + URLEncoder.encode(appCode, "UTF-8") + "&feature=" + URLEncoder.encode(deviceInfo, "UTF-8");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", String.valueOf(content.getBytes().length));
					OutputStream outStream = conn.getOutputStream();
					outStream.write(content.getBytes());
					outStream.flush();
					// Only HTTP 200 is parsed; any other status counts as a failed attempt.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						int len;// 设置每次读取的大小为1024byte
						byte[] buffer = new byte[1024];
						while ((len = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
						inputStream.close();
						outputStream.close();
						String retStr = new String(outputStream.toByteArray());
						// The whole body is stored before parsing, so token is set even when the
						// JSON is malformed or reports an error code.
						token = retStr;
						JSONObject jsonObject = new JSONObject(retStr);
						String code = jsonObject.getString("");
						// Success is the code 000000; the callback then gets the token field
						// rather than the whole body.
						if ("000000".equals(code)) {
							String tokenId = jsonObject.getString("token");
							if (callback != null) {
								callback.onSuccess(tokenId);
							}
							return;
						} else {
							if (retryCount >= maxRetryNum) {
								if (callback != null) {
									callback.onFail("server return error:" + jsonObject.getString(""));
								}
								return;
							}
							retryCount++;
						}
					} else {
						if (retryCount >= maxRetryNum) {
							if (callback != null) {
								callback.onFail("server http resp error:" + conn.getResponseCode() + ", " + conn.getResponseMessage());
							}
							return;
						}
						retryCount++;
					}
				} catch (final Exception e) {
					if (retryCount < maxRetryNum) {
						retryCount++;
					} else {
						if (callback != null) {
							callback.onFail(e.toString());
						}
						return;
					}
				}
			} while (true);
		}
	}


}
