/*
 * Holds the service base URLs and the public key for the current environment in one instance. The
 * constructor runs setUrl with ConfigCashier's environment, which picks values for prd, pre, sit
 * or dev and falls back to prd's service URLs and key for anything else. setUrl then rewrites each
 * URL through local when the server.base system property is set, may take the key from
 * rt.publicKey, and builds smsUrl last from respayUrl. The fields are public and mutable, and
 * callers read them directly once setUrl has run.
 */
package com.mivaro.mobile.rechargepaysdk.pay.config;

import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

/**
 * 网络地址设置 ：dev开发接口，sit开发测试，pre预发布，prd生产 静态属性：各个环境的 url
 */
public final class ConfigNetwork {

	private static ConfigNetwork instance = new ConfigNetwork();

	// 域名连接超时时间
	public static final int CONNECT_TIME_OUT = 10000;
	// Socket超时时间
	public static final int SO_TIME_OUT = 6000;
	// HTTP请求最大尝试次数
	public static final Integer MAX_RETRIES = 0;
	// 请求及返回字符编码
	public static final String ENCODE = "UTF-8";
	
	// SDK服务接口地址
	private static final String sdkServiceDev = "https://10.22.33.60:8898/sdkservice/";

	private static final String sdkServiceSit = "https://sdkssit.shoptest.example/sdkservice/";
	private static final String sdkServicePre = "https://sdkspre.shoptest.example/sdkservice/";
	private static final String sdkServicePrd = "https://sdks.shop.example/sdkservice/";

	// 各环境的 ftis 头地址
	private final String sitHeadUrl = "https://fiappsit.shoptest.example/phonepad/";
	private final String preHeadUrl = "https://fiapppre.shoptest.example/phonepad/";
	private final String prdHeadUrl = "https://fiapp.shop.example/phonepad/";

	// 收银台接口地址
	private static final String respayDev = "https://respaysit.shop.example/";
	private static final String respaySit = "https://respaysit.shop.example/";
	private static final String respayPre = "https://respaypre.shop.example/";
	private static final String respayPrd = "https://respay.shop.example/";

	// SDK服务接口
	public String sdkServiceUrl;
	//收银台接口
	public String respayUrl;
	// 公钥
	public String publicKey;
	// 短信页面地址
	public String smsUrl;
	/**
	 * Appended as is to each environment's authComplete prefix as the backUrl value, with no
	 * encoding.
	 */
	public String authCompletTarget = "https://www.shop.example/paysdk/authstatus/success.htm";
	public String authCompleteUrl = "";
	public String authCompleteSit = "https://mpaysit.shoptest.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
	public String authCompletePre = "https://mpaypre.shoptest.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
	public String authCompletePrd = "https://mpay.shop.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";

	/**
	 * Stays empty until a branch assigns it; only the prd and pre branches do.
	 */
	public String uploadUrl = "";
	//上传图片接口
	public String uploadUrlPre = "https://mpaypre.shoptest.example/epwm/realAuth/certImgUploadForAndroid.htm";
	public String uploadUrlPrd = "https://mpay.shop.example/epwm/realAuth/certImgUploadForAndroid.htm";

	// ftis 头地址
	public String ftisHeadUrl = "";

	private ConfigNetwork() {
		// Uses whatever environment ConfigCashier holds when this class is first initialized;
		// calling setUrl again is the only way to switch afterwards.
		setUrl(ConfigCashier.getInstance().getEnvironment());
	}

	public static ConfigNetwork getInstance() {
		return instance;
	}

	public void setUrl(String environment) {
		LogUtils.d("SDK" + "-----use--- " + environment + "environment");
		// Each branch assigns only the fields it lists, and any field a branch leaves out keeps
		// its value from the initializer or an earlier setUrl call. For example, "dev" sets
		// sdkServiceUrl, respayUrl and publicKey but not authCompleteUrl, uploadUrl or
		// ftisHeadUrl.
		if ("prd".equals(environment)) {
			sdkServiceUrl = sdkServicePrd;
			respayUrl = respayPrd;
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
			authCompleteUrl = authCompletePrd + authCompletTarget;
			uploadUrl = uploadUrlPrd;
			ftisHeadUrl = prdHeadUrl;
		} else if ("pre".equals(environment)) {
			sdkServiceUrl = sdkServicePre;
			respayUrl = respayPre;
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
			authCompleteUrl = authCompletePre + authCompletTarget;
			uploadUrl = uploadUrlPre;
			ftisHeadUrl = preHeadUrl;
		} else if ("sit".equals(environment)) {
			sdkServiceUrl = sdkServiceSit;
			respayUrl = respaySit;
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
			authCompleteUrl = authCompleteSit + authCompletTarget;
			ftisHeadUrl = sitHeadUrl;
		} else if ("dev".equals(environment)) {
			sdkServiceUrl = sdkServiceDev;
			respayUrl = respayDev;
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
		} else {
			LogUtils.d("environment  check it");
			sdkServiceUrl = sdkServicePrd;
			respayUrl = respayPrd;
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
		}
		// Built after the branches so that it follows the chosen respayUrl. Each respay base ends
		// with "/", so the path has no leading slash.
		// 本机替身服务：server.base 设置时 scheme://host/path 换成 server.base/host/path，公钥用替身服务自己的
		sdkServiceUrl = local(sdkServiceUrl);
		respayUrl = local(respayUrl);
		authCompleteUrl = local(authCompleteUrl);
		uploadUrl = local(uploadUrl);
		ftisHeadUrl = local(ftisHeadUrl);
		// The key is replaced only when both properties are present; rt.publicKey on its own is
		// ignored.
		if (System.getProperty("server.base") != null && System.getProperty("rt.publicKey") != null) {
			publicKey = System.getProperty("rt.publicKey");
		}
		// Built after local, so it also carries the server.base prefix when one is set.
		smsUrl = respayUrl + "eppClientApp/html/remind/MobileMsg.html";
	}

	private static String local(String url) {
		String base = System.getProperty("server.base");
		if (base != null && url != null) url = url.replaceFirst("^https?://", base + "/");
		return url;
	}
}
