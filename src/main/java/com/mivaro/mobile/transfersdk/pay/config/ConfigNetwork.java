/*
 * Chooses the server addresses, redirect addresses and public key that the payment SDK uses for
 * one environment, and keeps them in public fields of a single eagerly created instance. The
 * constructor reads the environment from ConfigCashier and calls setUrl. setUrl fills the fields
 * for prd, pre, sit or dev and falls back to the production service, respay address and key for
 * any other name. It then lets JVM system properties point every address at a local server, and
 * derives smsUrl last from respayUrl. Callers read the fields directly, and calling setUrl again
 * re-selects them in place.
 */
package com.mivaro.mobile.transfersdk.pay.config;

import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

/**
 * 支付接口网络配置
 */
public final class ConfigNetwork {
    /**
     * ENCODE 上传数据编码
     */
    public static final String ENCODE = "UTF-8";

    public static final int CONNECT_TIME_OUT = 10000;

    /**
     * MAX_RETRIES 初始化重试次数：0
     */
    public static final Integer MAX_RETRIES = 0;

    /**
     * SO_TIME_OUT 客户端超时时间：6秒
     */
    public static final int SO_TIME_OUT = 6000;

    /**
     * 公钥
     */
    public String publicKey;
    /**
     * Created during class initialization, before the static address constants below are declared.
     * This works because those constants are compile-time constants inlined at each use; if they
     * were computed at runtime, they would still be null when this constructor runs.
     */
    private static ConfigNetwork instance = new ConfigNetwork();
    public String sdkServiceUrl;
    public String respayUrl;
    public String smsUrl;

   /**
     * 实名认证完成后的回调地址
     */
    public String authCompletTarget= "https://www.shop.example/paysdk/authstatus/success.htm" ;
    /**
     * setUrl sets authCompleteUrl, activateCompleteUrl and shiftCompleteUrl only for prd, pre and
     * sit. For dev or any other name they keep their empty start value, or whatever an earlier
     * call set.
     */
    public String authCompleteUrl = "";
    public String authCompleteSit = "https://mpay-sit.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String authCompletePre = "https://mpay-pre.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String authCompletePrd = "https://mpay.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";

    public String activateCompleteUrl = "";
    public String actCompleteSit = "https://mpay-sit.example/epwm/identity/toIdentityVerification.htm?backUrl="; //SIT-地址
    public String actCompletePre = "https://mpay-pre.example/epwm/identity/toIdentityVerification.htm?backUrl="; //PRE-地址
    public String actCompletePrd = "https://mpay.example/epwm/identity/toIdentityVerification.htm?backUrl="; //PRD-地址

    public String shiftCompletTarget= "https://www.shop.example/paysdk/shift/success.htm" ;

    public String shiftCompleteUrl = "";
    public String shiftCompleteUrlSit = "https://mpay-sit.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl="; //SIT-地址
    public String shiftCompleteUrlPre = "https://mpay-pre.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl="; //PRE-地址
    public String shiftCompleteUrlPrd = "https://mpay.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl="; //PRD-地址


    private static final String sdkServiceDev = "https://10.22.33.60:8898/sdkservice/";
    private static final String sdkServiceSit = "https://sdks-sit.example/sdkservice/";
    private static final String sdkServicePre = "https://sdks-pre.example/sdkservice/";
    private static final String sdkServicePrd = "https://sdks.example/sdkservice/";


    private static final String respayDev = "http://respay-sit.example/";
    private static final String respaySit = "http://respay-sit.example/";
    private static final String respayPre = "http://respay-pre.example/";
    private static final String respayPrd = "http://respay.example/";

    public static ConfigNetwork getInstance() {
        return instance;
    }

    private ConfigNetwork() {
        String environment = ConfigCashier.getInstance().getEnvironment();
        setUrl(environment);
    }

    public void setUrl(String environment) {
        LogUtils.d("SDK-----use--- " + environment + "environment");
        if ("prd".equals(environment)) {
            sdkServiceUrl = sdkServicePrd;
            respayUrl = respayPrd;
            // Appends the return target to a prefix that ends in backUrl=, so the whole target
            // becomes that query parameter's value.
            authCompleteUrl = authCompletePrd + authCompletTarget;
            // The activation address uses authCompletTarget as its return target, the same target
            // as the auth address.
            activateCompleteUrl = actCompletePrd + authCompletTarget ;
            shiftCompleteUrl = shiftCompleteUrlPrd + shiftCompletTarget;

            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
        } else if ("pre".equals(environment)) {
            sdkServiceUrl = sdkServicePre;
            respayUrl = respayPre;
            authCompleteUrl = authCompletePre + authCompletTarget;
            activateCompleteUrl = actCompletePre + authCompletTarget ;
            shiftCompleteUrl = shiftCompleteUrlPre + shiftCompletTarget;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";

        } else if ("sit".equals(environment)) {
            sdkServiceUrl = sdkServiceSit;
            respayUrl = respaySit;
            authCompleteUrl = authCompleteSit + authCompletTarget;
            activateCompleteUrl = actCompleteSit + authCompletTarget;
            shiftCompleteUrl = shiftCompleteUrlSit + shiftCompletTarget;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
        } else if ("dev".equals(environment)) {
            sdkServiceUrl = sdkServiceDev;
            respayUrl = respayDev;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
        } else {
            // Any other name, null included, gets the production service, respay address and key,
            // and the three redirect addresses are left as they were.
            LogUtils.d("environment  check it");
            sdkServiceUrl = sdkServicePrd;
            respayUrl = respayPrd;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
        }
        // 本机替身服务：server.base 设置时 scheme://host/path 换成 server.base/host/path，公钥用替身服务自己的
        sdkServiceUrl = local(sdkServiceUrl);
        // local returns each address unchanged unless server.base is set. Addresses that are still
        // empty stay empty because they have no http or https prefix to replace.
        respayUrl = local(respayUrl);
        authCompleteUrl = local(authCompleteUrl);
        activateCompleteUrl = local(activateCompleteUrl);
        shiftCompleteUrl = local(shiftCompleteUrl);
        // The key is replaced only when both server.base and rt.publicKey are set; rt.publicKey
        // alone has no effect.
        if (System.getProperty("server.base") != null && System.getProperty("rt.publicKey") != null) {
            publicKey = System.getProperty("rt.publicKey");
        }
        // Built after the local rewrite so the SMS page follows any server.base override. It is
        // rebuilt from respayUrl on every setUrl call.
        smsUrl = respayUrl + "eppClientApp/html/remind/MobileMsg.html";
    }

    private static String local(String url) {
        String base = System.getProperty("server.base");
        if (base != null && url != null) url = url.replaceFirst("^https?://", base + "/");
        return url;
    }
}
