/*
 * Builds and sends the cashier SDK's network requests: password payment, payment SMS sending,
 * SMS-confirmed payment and the pre-order cashier call. sendNetRequest routes a service code to
 * one private builder. Each builder assembles a JSON string by hand from Bundle values, encrypts
 * it into a single "data" form field and queues a POST through the shared Volley controller.
 * Successful responses go through getRequestObserver, which parses the JSON into the caller's
 * class and hands the wrapped CashierBean to the NetDataListener. Failures go to one of two error
 * listeners, or for the pre-order call to a listener the caller supplies.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyErrorHelper;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.RSACoder;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SdkChannelNetHelper<T> extends SdkNetDataHelperBuilder<T>  {
	
	/**
	 * Log tag used by both error listeners when a NeedLogonError arrives.
	 */
	public static final String TAG = SdkChannelNetHelper.class.getSimpleName();

	// 渠道请求暂无实现
	private void channelNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
	}

	/**
	 * Builds the password payment body: order fields, one payMode entry, the needCert flag and,
	 * when requested, a certSign object. It encrypts the body locally and posts it to
	 * submitTransPays.do. Errors go to handlerPayErrorListener, so the listener also hears about
	 * failures.
	 */
	private void paymentNetRequest(Bundle bundle,final NetDataListener<CashierBean> callbackListener,Class<T> clazz) {

		// 参数明文拼接
		StringBuilder paramBuilder = new StringBuilder();
		// The JSON text is built by hand: it opens with "{", every later fragment is prefixed with
		// ",", and "}" is appended last, so any new field must follow the same comma pattern for
		// the body to stay valid JSON.
		paramBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));

		// 多种支付方式，保留
		ArrayList<Object> payModeList = new ArrayList<Object>();
		Map<String, Object> payModeMap = new HashMap<String, Object>();
		payModeMap.put("rcsCode", bundle.getString("rcsCode"));
		payModeMap.put("providerCode", bundle.getString("provideCode"));
		payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
		payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
		payModeMap.put("payMoney", bundle.getLong("payMoney"));

		// Card fields are added only when a quick-auth id is present; an empty or missing id
		// leaves out both quickAuthId and bankName.
		if(!TextUtils.isEmpty(bundle.getString("quickAuthId"))){
			payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
			payModeMap.put("bankName", bundle.getString("bankName"));
		}

		// payMode is a list of JSON-encoded strings; its toString wraps them in brackets with ", "
		// between entries, so one map gives "[{...}]", and that text becomes the payMode value.
		payModeList.add(JSON.toJSONString(payModeMap));

		paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));

		// 数字证书处理
		paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
		// 需要数字证书签名时才组装参数
		if (bundle.getBoolean("isNeedCert", false)) {
			// certSign is appended only when the isNeedCert key is true, independently of the
			// needCert value written above; when the key is absent it defaults to false and no
			// signature fields are sent.
			Map<String, Object> certSignMap = new HashMap<String, Object>();
			certSignMap.put("sn", bundle.getString("sn"));
			certSignMap.put("signData", bundle.getString("signData"));
			certSignMap.put("signValue", bundle.getString("signValue"));
			
			paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
		}

		paramBuilder.append("}");

		LogUtils.i("paylog", "payment request param built");

		String url = ConfigNetwork.getInstance().sdkServiceUrl + "pays/submitTransPays.do?";
		String params = paramBuilder.toString();

		Map<String, String> paramData = new HashMap<String, String>();
		CashierBeanRequest request = null;
		try {
			// Local PBE encryption of the whole plaintext body; the result becomes the only form
			// field, "data". An exception from encryption or request construction is logged and
			// not rethrown.
			String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
			paramData.put("data", pbeParam);
			request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	/**
	 * 发送支付短信请求
	 * 
	 * @param bundle
	 * @param callbackListener
	 * @param clazz
	 */
	private void smsSendNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {

		// 参数明文拼接
		StringBuilder paramBuilder = new StringBuilder();
		// SMS-send body: order id, SMS type and a single payMode entry, without certificate
		// fields. Unlike the two payment requests, it uses handlerErrorListener, which never calls
		// the callback.
		paramBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType"));

		ArrayList<Object> payModeList = new ArrayList<Object>();

		Map<String, Object> payModeMap = new HashMap<String, Object>();
		payModeMap.put("rcsCode", bundle.getString("rcsCode"));
		
		if(!TextUtils.isEmpty(bundle.getString("quickAuthId"))){
			payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
			payModeMap.put("bankName", bundle.getString("bankName"));
		}
		
		payModeMap.put("providerCode", bundle.getString("providerCode"));
		payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
		payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
		// quickPayScene is sent only with the SMS-send request, not with either payment request.
		payModeMap.put("quickPayScene", bundle.getString("quickPayScene"));
		payModeMap.put("payMoney", bundle.getLong("payMoney"));

		payModeList.add(JSON.toJSONString(payModeMap));

		paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
		/*
		 * ----------------------------数据拼接完毕---------------------
		 */
		paramBuilder.append("}");

		LogUtils.i("paylog", "sms send request param:" + paramBuilder.toString());

		String url = ConfigNetwork.getInstance().sdkServiceUrl + "sdkSendSms/sendTransSms.do?";
		String params = paramBuilder.toString();

		Map<String, String> paramData = new HashMap<String, String>();
		CashierBeanRequest request = null;
		try {
			String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
			paramData.put("data", pbeParam);
			request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	/**
	 * 使用短信确认支付
	 * 
	 * @param bundle
	 * @param callbackListener
	 * @param clazz
	 */
	private void smsPaymentNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {

		// 参数明文拼接
		StringBuilder paramBuilder = new StringBuilder();
		// Confirms a payment with an SMS code. Besides the order fields it carries uuidStr,
		// signature and signTime, an smsInfo object, one or two payMode entries and the optional
		// certSign. It posts to validateSmsAndTransPays.do.
		paramBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature")).append(",")
				.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));

		// 多种支付方式，保留
		ArrayList<Object> payModeList = new ArrayList<Object>();
		Map<String, Object> payModeMap = new HashMap<String, Object>();
		String rcsCode = bundle.getString("rcsCode");
		payModeMap.put("rcsCode", rcsCode);
		
		// Only the quick-auth id is added here; bankName is not sent with this request.
		if(!TextUtils.isEmpty(bundle.getString("quickAuthId"))){
			payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
		}
		
		payModeMap.put("providerCode", bundle.getString("providerCode"));
		payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
		payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
		payModeMap.put("payMoney", bundle.getLong("payMoney"));

		payModeList.add(JSON.toJSONString(payModeMap));

		// A sales-mode parcelable adds a second payMode entry after the main one, giving "[{main},
		// {sales}]"; without it only the main entry is sent.
		SalesModeBean salseBean = bundle.getParcelable("salseMode");
		Map<String, Object> salseModeMap = new HashMap<String, Object>();
		if (salseBean != null) {
			// The sales amount string is parsed as a long outside the try block, so a non-numeric
			// value throws NumberFormatException from this method before any request is built.
			salseModeMap.put("payMoney", Long.parseLong(salseBean.getSalesAmount()));
			salseModeMap.put("payChannelCode", salseBean.getPayChannelCode());
			salseModeMap.put("payTypeCode", salseBean.getPayTypeCode());
			salseModeMap.put("providerCode", salseBean.getProviderCode());
			salseModeMap.put("rcsCode", salseBean.getRcsCode());
			salseModeMap.put("activityCode", salseBean.getActivityCode());
			payModeList.add(JSON.toJSONString(salseModeMap));
		}

		// smsInfo groups the SMS type, code, session id and pay serial number into one nested
		// object.
		Map<String, Object> smsInfoMap = new HashMap<String, Object>();
		smsInfoMap.put("smsType", bundle.getString("smsType"));
		smsInfoMap.put("smsCode", bundle.getString("smsCode"));
		smsInfoMap.put("smsSessionId", bundle.getString("smsSessionId"));
		smsInfoMap.put("paySerialNum", bundle.getString("paySerialNum"));
		paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));

		paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));

		// 数字证书处理
		paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
		// 需要数字证书签名时才组装参数
		if (bundle.getBoolean("isNeedCert", false)) {
			Map<String, Object> certSignMap = new HashMap<String, Object>();
			certSignMap.put("sn", bundle.getString("sn"));
			certSignMap.put("signData", bundle.getString("signData"));
			certSignMap.put("signValue", bundle.getString("signValue"));
			paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
		}

		paramBuilder.append("}");

		LogUtils.i("paylog", "sms payment request param built");

		String url = ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndTransPays.do?";
		String params = paramBuilder.toString();

		Map<String, String> paramData = new HashMap<String, String>();
		CashierBeanRequest request = null;
		try {
			String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
			paramData.put("data", pbeParam);
			request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}

	/**
	 * 错误回调
	 * 
	 * @param callbackListener
	 * @return
	 */
	private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener) {
		// Serves only the SMS-send request. It closes the progress view, then logs a
		// NeedLogonError or shows any other error as a toast. The callback listener is never
		// called, so the caller gets no update on failure.
		Response.ErrorListener mErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 关闭progress
				ProgressView.getInstance().dismissProgress();
				if (error instanceof NeedLogonError) {
					LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
				} else {
					ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
				}

			}
		};
		return mErrorListener;
	}

	/**
	 * Serves both payment requests. It shows the error the same way as handlerErrorListener but
	 * leaves the progress view open. For any error other than NeedLogonError, it passes the
	 * listener a CashierBean holding the error.
	 */
	private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
		Response.ErrorListener mErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NeedLogonError) {
					LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
				} else {
					ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
				}
				// A NeedLogonError is only logged; no bean reaches the listener for it.
				if (callbackListener != null && !(error instanceof NeedLogonError)) {
					CashierBean bean = new CashierBean();
					bean.setError(error);
					callbackListener.onUpdate(bean);
				}
			}
		};
		return mErrorListener;
	}

	/**
	 * request回调
	 * 
	 * @param callbackListener
	 * @param clazz
	 * @return
	 */
	private Response.Listener<CashierBean> getRequestObserver(final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
		// Turns a successful response into the caller's type: fastjson parses the bean's JSON
		// object text into clazz, the result is stored as response data, and the same bean goes to
		// the listener.
		Response.Listener<CashierBean> requestObserver = new Response.Listener<CashierBean>() {

			@Override
			public void onResponse(CashierBean response) {
				if (null == callbackListener) {
					return;
				}
				// A null response reaches the listener as null, while a response whose JSON object
				// is null returns with no callback at all.
				if (null == response) {
					callbackListener.onUpdate(null);
				} else {
					if (response.getJsonObject() == null)
						return;
					LogUtils.i("volley", "request　observer  :" + response.getJsonObject().toString());

					T javabeab;
					try {
						javabeab = JSON.parseObject(response.getJsonObject().toString(), clazz);
						response.setResponseData(javabeab);
						callbackListener.onUpdate(response);
					} catch (Exception e) {
						// A parse failure is reported as a null update, the same as a null
						// response, so listeners must treat null as failure.
						callbackListener.onUpdate(null);
					}
				}
			}

		};
		return requestObserver;
	}

	/**
	 * 按业务编号分发请求
	 * 
	 * @param bundle
	 * @param serviceCode
	 * @param callbackListener
	 * @param clazz
	 */
	@Override
	public void sendNetRequest(Bundle bundle, int serviceCode, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {

		// Routes a service code to one builder; an unmatched code sends nothing.
		switch (serviceCode) {
		case Strs.NETHELP_CHANNEL_CODE:
			// channelNetRequest has an empty body, so this code sends no request.
			channelNetRequest(bundle, callbackListener, clazz);
			break;
		case Strs.NETHELP_PAYMENT_CODE:
			paymentNetRequest(bundle, callbackListener, clazz);
			break;
		case Strs.NETHELP_SENDSMS_CODE:
			smsSendNetRequest(bundle, callbackListener, clazz);
			break;
		case Strs.NETHELP_VALIDASMSPAY_CODE:
			smsPaymentNetRequest(bundle, callbackListener, clazz);
			break;
		default:
			break;
		}

	}

	/**
	 * 调用预下单接口
	 */
	@Override
	public String sendNetRequestWithErrorListener(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {
		// Pre-order cashier call. It sends the order info with device, risk-control and platform
		// details plus a freshly generated clientKey, all encrypted with the configured RSA public
		// key. It uses the caller's error listener rather than one from this class, and it returns
		// the request URL.
		String url = ConfigNetwork.getInstance().sdkServiceUrl;
		StringBuilder paramBuilder = new StringBuilder();
		Map<String, Object> authMap = new HashMap<String, Object>();
		
		paramBuilder.append("{");
		url += "showCashier/sdkTransShowCashier.do?";
		authMap.put("orderInfo", bundle.getString("orderInfo"));
		// Top-level keys go in this order: authInfo, deviceInfo, riskCtlInfo, platformType,
		// platformInfo, clientKey; each fragment except the last is followed by ",".
		paramBuilder.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo")).append(",");
		
		paramBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
		.append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
		.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
		.append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo")).append(",")
		.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"))
		.append("}");// 调用客户端明文拼接
		LogUtils.i("paylog1", "channel request param built");
		String params = paramBuilder.toString();

		Map<String, String> paramData = new HashMap<String, String>();
		CashierBeanRequest request = null;
		try {
			// The RSA output is URL-encoded as UTF-8 before being stored in "data", a step the
			// PBE-encrypted requests above skip.
			String val = RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey);
			paramData.put("data", URLEncoder.encode(val, "UTF-8"));
			request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), errorCallListener);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		LogUtils.i("paylog1", "channel request param url: " + url);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
		// The returned URL ends with the trailing "?" and carries no parameters.
		return url;
	}
	
	/**
	 * Device fields for deviceInfo; the system version is the SDK int turned into a string.
	 */
	private Map<String, Object> deviceInfoMap(){
		//终端信息
		Map<String, Object> deviceInfo = new HashMap<String, Object>();
		deviceInfo.put("deviceId", DeviceInfoUtil.getDeviceId());//设备Id
		deviceInfo.put("deviceName", DeviceInfoUtil.getModel());//设备名称
		deviceInfo.put("deviceSysVersion", DeviceInfoUtil.getVersionSDKINT()+"");//设备系统版本
		deviceInfo.put("serialNumber", DeviceInfoUtil.getSerialNum());//手机唯一序列号
		deviceInfo.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());//Wlan网卡mac地址
		return deviceInfo;
	}

	/**
	 * Risk-control fields for riskCtlInfo; the location and Wi-Fi keys are always present and are
	 * filled with "" when that data is unavailable.
	 */
	protected Map<String, Object> riskCtlInfoMap(){
		Map<String, Object> riskInfo = new HashMap<String, Object>();
		
		KernelSdkLocation location = PayKernelApplication.getLocation();
		if(location != null){
			riskInfo.put("lng", "" +location.getLongitude());
			riskInfo.put("lat", "" +location.getLatitude());
			riskInfo.put("province", location.getProvince());
			riskInfo.put("city", location.getCity());
			
		}else{
			riskInfo.put("lng", "");
			riskInfo.put("lat", "");
			riskInfo.put("province", "");
			riskInfo.put("city", "");
		}
		
		String netType = DeviceInfoUtil.getNetworkType(CashierApplication.getInstance());
		// SSID and Wi-Fi MAC are sent only when the network type equals "WIFI" exactly; the null
		// check comes first, so a null type takes the else branch.
		if(netType != null && netType.equals("WIFI")){
			riskInfo.put("ssid", DeviceInfoUtil.getConnectWifiSsid(CashierApplication.getInstance()));
			riskInfo.put("wmac", DeviceInfoUtil.getMacAddress());
		}else{
			riskInfo.put("ssid", "");
			riskInfo.put("wmac", "");
		}

		riskInfo.put("conType", netType);
		riskInfo.put("devAlias", DeviceInfoUtil.getPhoneInfo());
		riskInfo.put("sysVer", DeviceInfoUtil.getOsInfo());
		riskInfo.put("devId", DeviceInfoUtil.getDeviceId());
		
		// getResolution must return "width/height": "1080/1920" splits into "1080" and "1920". A
		// string without "/" throws ArrayIndexOutOfBoundsException at the height lookup.
		String resolution = DeviceInfoUtil.getResolution(CashierApplication.getInstance());
		String width = resolution.split("/")[0];
		String height = resolution.split("/")[1];

		riskInfo.put("srWidth", width);
		riskInfo.put("srHeight", height);
		// Root status is sent as "1" or "0"; a null IMSI or phone number is sent as "".
		riskInfo.put("isRoot", DeviceInfoUtil.isSystemRoot()?"1":"0");
		riskInfo.put("imsi", DeviceInfoUtil.getIMSI() == null ? "" : DeviceInfoUtil.getIMSI());
		riskInfo.put("mobNum", DeviceInfoUtil.getTelNum() == null ? "" : DeviceInfoUtil.getTelNum());
		riskInfo.put("packageName", CashierApplication.getInstance().getPackageName());
		return riskInfo;
	}
	
	/**
	 * Platform fields; when the caller's bundle lacks appId, a fixed default is written into that
	 * same bundle, where later reads of the bundle will see it.
	 */
	private Map<String, Object> platFormInfoMap(Bundle bundle){
		Map<String, Object> platFormInfo = new HashMap<String, Object>();
		if(!bundle.containsKey("appId")){
			bundle.putString("appId", "120001");
		}
		platFormInfo.put("appId", bundle.getString("appId"));//调用方APPID
		// The SDK version is the constant "2"; the build number comes from KernelConfig.
		platFormInfo.put("sdkVersion", "2");//支付SDK版本号
		platFormInfo.put("builderVersion", KernelConfig.BUILDER_VERSION);//支付SDK编译号
		return platFormInfo;
	}
}
