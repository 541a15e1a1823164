/*
 * Chooses the endpoint URLs, RSA public key and cookie domain for one run environment and keeps
 * them in public fields of a single instance. That instance is built during class initialization,
 * and its constructor calls setUrl with the environment ConfigCashier holds at that moment. The
 * environment must therefore be set before this class is first used, or setUrl must be called
 * again afterwards. setUrl first assigns per-environment constants, then passes each chosen URL
 * through local so a system property can redirect it, and last derives the SMS and EPWM page URLs
 * from the rewritten prefixes.
 */
package com.mivaro.mobile.paysdk.pay.config;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * 网络配置
 *
 */
public final class ConfigNetwork {
    /***********************登录相关**************************/
    private final static String ebuyPassSit="https://passportsit.paymall-test.example/ids/trustLogin";
    private final static String ebuyPassPre="https://passportpre.paymall-test.example/ids/trustLogin";
    /**
     * Same value as the sit constant; respayDev and epwmDev also match their sit values, so dev
     * differs from sit in the sdk service prefix and in which derived URLs setUrl fills.
     */
    private final static String ebuyPassDev="https://passportsit.paymall-test.example/ids/trustLogin";
    private final static String ebuyPassPrd="https://passport.paymall.example/ids/trustLogin";
    //登录地址
    public String ebuyPassortUrl;

    /***********************畅去服务接口**************************/
    private static final String  sdkServiceSit ="https://sdkssit.paymall-test.example/sdkservice/";
    private static final String sdkServicePre ="https://sdkspre.paymall-test.example/sdkservice/";
    private static final String sdkServiceDev = "https://10.24.5.64:8080/sdkservice/";
    private static final String sdkServicePrd = "https://sdks.paymall.example/sdkservice/";
    /**
     * Like the other public URL fields, this stays empty until setUrl runs (the constructor does
     * this) and may then be rewritten by local.
     */
    public String sdkServiceUrl;


    /***********************付款相关**************************/
    //sit、pre发布域名
    public static final String PREDOMAIN = ".paymall-test.example";
    public static final String PRDDOMAIN = ".paymall.example";
    public static final String ENCODE = "UTF-8";
    // 连接超时
    public static final int CONNECT_TIME_OUT = 10 * 1000;
    // Socket 请求数据超时
    public static final int SO_TIME_OUT = 6 * 1000;

    public static final Integer MAX_RETRIES = 0;  //最大重试次数
    private static final String respaySit = "https://respaysit.paymall.example/";
    private static final String respayPre = "https://respaypre.paymall.example/";
    private static final String respayDev = "https://respaysit.paymall.example/";
    private static final String respayPrd = "https://respay.paymall.example/";

    /**
     * Ends with a slash, and smsUrl is built by appending a relative path to it, so any
     * replacement prefix must keep that trailing slash.
     */
    public String respayUrl; //中间层地址前缀

    /**
     * Set by setUrl: prd and unknown environments get one key literal, and pre, sit and dev share
     * another. A cashier.publicKey property replaces it only when server.base is also set.
     */
    public String publicKey;
    public String smsUrl ; //获取短信支付地址

    /***********************EPWM相关**************************/
    private static final String epwmSit = "https://mpaysit.paymall-test.example/epwm/";
    private static final String epwmPre = "https://mpaypre.paymall-test.example/epwm/";
    private static final String epwmDev = "https://mpaysit.paymall-test.example/epwm/";
    private static final String epwmPrd = "https://mpay.paymall.example/epwm/";
    //配置域名
    public String epwmUrl;

    /**
     * 1.快捷注册地址
     */
    public String epwmRegist;
    /**
     * Target URLs are appended as they are after backUrl= and are never passed through local, so
     * they keep the same host in every environment.
     */
    public String epwmRegistTarget="https://www.paymall.example/paysdk/regist/success.html";
    /**
     * 2.完善信息地址
     */
    public String epwmComplete;
    public String epwmCompleteTarget="https://www.paymall.example/paysdk/activate/success.html";
    /**
     * 3.实名认证地址
     */
    public String epwmIdentity;
    public String epwmIdentityTarget="https://www.paymall.example/paysdk/auth/success.html";

    /***********************EPWM模块化**************************/
    /**
     * 快速认证完成后返回地址
     */
    public String authCompletTarget="https://www.paymall.example/paysdk/authstatus/success.htm";
    /**
     * 快速认证完成地址
     */
    public String authCompleteUrl="";
    /**
     * 快速认证完成地址
     * 注：在此基础上后面附上返回地址参数
     */
    public String authCompleteSit="https://mpaysit.paymall-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    /**
     * Each prefix ends in backUrl=, so setUrl concatenates a target directly after it; the target
     * is not URL-encoded.
     */
    public String authCompletePre="https://mpaypre.paymall-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String authCompletePrd="https://mpay.paymall.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    /*************************反实名成功返回路径****************************************/
    public String activateCompleteUrl="";
    /**
     * 反实名
     */
    public String actCompleteSit="https://mpaysit.paymall-test.example/epwm/identity/toIdentityVerification.htm?backUrl=";
    /**
     * The activation URL reuses authCompletTarget as its return address, because there is no
     * separate target field for it.
     */
    public String actCompletePre="https://mpaypre.paymall-test.example/epwm/identity/toIdentityVerification.htm?backUrl=";
    public String actCompletePrd="https://mpay.paymall.example/epwm/identity/toIdentityVerification.htm?backUrl=";
    /*****************完善信息成功返回************************/
    public String registCompletTarget="https://www.paymall.example/paysdk/authstatus/success.htm";
    public String registCompleteUrl="";
    /*****************注册 ************************/
    public String registCompleteSit="https://mpaysit.paymall-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";
    public String registCompletePre="https://mpaypre.paymall-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";
    public String registCompletePrd="https://mpay.paymall.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";
    /*****************短信修改登录密码返回************************/
    public String modifyPwdTarget="https://www.paymall.example/paysdk/authstatus/success.htm";
    public String modifyPwdUrl="";
    /**
     * 修改登录密码
     */
    public String modifyPwdSit="https://mpaysit.paymall-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";
    public String modifyPwdPre="https://mpaypre.paymall-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";
    public String modifyPwdPrd="https://mpay.paymall.example/epwm/modifyLoginPwd/index.htm?backUrl=";
    /*****************转型返回************************/
    public String shiftCompletTarget="https://www.paymall.example/paysdk/shift/success.htm";
    public String shiftCompleteUrl="";
    /**
     * 转型
     */
    public String shiftCompleteUrlSit="https://mpaysit.paymall-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
    public String shiftCompleteUrlPre="https://mpaypre.paymall-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
    public String shiftCompleteUrlPrd="https://mpay.paymall.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";

    /**
     * No sit or dev value exists, so those branches leave uploadUrl as it was, which is empty on
     * the first call.
     */
    public  String uploadUrl="";
    public String uploadUrlPre="https://mpaypre.paymall-test.example/epwm/realAuth/certImgUploadForAndroid.htm";
    public String uploadUrlPrd="https://mpay.paymall.example/epwm/realAuth/certImgUploadForAndroid.htm";


    /***********************FIS面板接口域名**************************/
    private final String sitHeadUrl = "https://fiappsit.paymall-test.example/phonepad/";
    private final String preHeadUrl = "https://fiapppre.paymall-test.example/phonepad/";
    private final String prdHeadUrl = "https://fiapp.paymall.example/phonepad/";
    /**
     * Filled only for prd, pre and sit; dev and unknown environments leave it as it was, initially
     * empty.
     */
    public String ftisHeadUrl = "";

    /**
     * Built while the class initializes, and the constructor reads ConfigCashier, so loading this
     * class also creates that singleton.
     */
    private static ConfigNetwork instance =new ConfigNetwork();

    private ConfigNetwork() {
        // Cleared before setUrl runs, so dev and unknown environments, which never assign it, end
        // with an empty cookie domain instead of null.
        COOKIEDOMAIN = "";
        setUrl(ConfigCashier.getInstance().getEnvironment());
    }

    public static ConfigNetwork getInstance(){
        return instance;
    }

    /**
     * 公共配置域：cookie用的，有前导“．”
     */
    public String COOKIEDOMAIN;

    /** server.base 指向本机替身服务时，scheme://host/path 换成 server.base/host/path */
    private static String local(String url) {
        // The property is read on every call, so a change to server.base takes effect the next
        // time setUrl runs.
        String base = System.getProperty("server.base");
        if (base != null && url != null) url = url.replaceFirst("^https?://", base + "/");
        return url;
    }

    /**
     * May be called again to switch environments. Each call overwrites the base prefixes, but any
     * field a branch does not assign keeps its earlier value.
     */
    public void setUrl(String environment){
        LogUtils.d("SDK-----use--- " +environment+  "environment");
        // The comparisons are case-sensitive and null-safe: null, or a value such as PRD, falls
        // through to the last branch.
        if ("prd".equals(environment)) {
            ebuyPassortUrl = ebuyPassPrd;
            sdkServiceUrl = sdkServicePrd;
            respayUrl = respayPrd;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
            epwmUrl = epwmPrd;
            authCompleteUrl=authCompletePrd+authCompletTarget;
            activateCompleteUrl=actCompletePrd+authCompletTarget;
            registCompleteUrl=registCompletePrd+registCompletTarget;
            // The #/userAlias fragment comes after the return address, so it ends the whole URL
            // and is not part of the backUrl value.
            modifyPwdUrl=modifyPwdPrd+modifyPwdTarget+"#/userAlias";
            shiftCompleteUrl=shiftCompleteUrlPrd+shiftCompletTarget;
            uploadUrl=uploadUrlPrd;
            ftisHeadUrl = prdHeadUrl;
            COOKIEDOMAIN = PRDDOMAIN;
        } else if ("pre".equals(environment)) {
            ebuyPassortUrl = ebuyPassPre;
            sdkServiceUrl = sdkServicePre;
            respayUrl = respayPre;
            publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = epwmPre;
            authCompleteUrl=authCompletePre+authCompletTarget;
            activateCompleteUrl=actCompletePre+authCompletTarget;
            registCompleteUrl=registCompletePre+registCompletTarget;
            modifyPwdUrl=modifyPwdPre+modifyPwdTarget+"#/userAlias";
            shiftCompleteUrl=shiftCompleteUrlPre+shiftCompletTarget;
            uploadUrl=uploadUrlPre;
            ftisHeadUrl = preHeadUrl;
            COOKIEDOMAIN = PREDOMAIN;
        } else if ("sit".equals(environment)) {
            ebuyPassortUrl = ebuyPassSit;
            sdkServiceUrl = sdkServiceSit;
            respayUrl = respaySit;
            publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = epwmSit;
            authCompleteUrl=authCompleteSit+authCompletTarget;
            activateCompleteUrl=actCompleteSit+authCompletTarget;
            registCompleteUrl=registCompleteSit+registCompletTarget;
            modifyPwdUrl=modifyPwdSit+modifyPwdTarget+"#/userAlias";
            shiftCompleteUrl=shiftCompleteUrlSit+shiftCompletTarget;
            ftisHeadUrl = sitHeadUrl;
            // sit uses the same test cookie domain as pre.
            COOKIEDOMAIN = PREDOMAIN;
        } else if("dev".equals(environment)){

            // dev assigns only the five base values, so the completion, upload and panel URLs and
            // the cookie domain keep what they held before, initially empty.
            ebuyPassortUrl = ebuyPassDev;
            sdkServiceUrl = sdkServiceDev;
            respayUrl = respayDev;
            publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = epwmDev;

        }
        else {
            // Unknown environments fall back to the production prefixes and key, but like dev they
            // leave the completion URLs, panel URL and cookie domain untouched.
            LogUtils.d("environment " + " check it");
            ebuyPassortUrl = ebuyPassPrd;
            sdkServiceUrl = sdkServicePrd;
            respayUrl = respayPrd;
            publicKey= "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
            epwmUrl = epwmPrd;

        }
        // Rewriting happens after the branch and before the derived URLs below are built, so those
        // derived URLs inherit the redirected host.
        ebuyPassortUrl = local(ebuyPassortUrl);
        sdkServiceUrl = local(sdkServiceUrl);
        respayUrl = local(respayUrl);
        epwmUrl = local(epwmUrl);
        authCompleteUrl = local(authCompleteUrl);
        activateCompleteUrl = local(activateCompleteUrl);
        registCompleteUrl = local(registCompleteUrl);
        modifyPwdUrl = local(modifyPwdUrl);
        shiftCompleteUrl = local(shiftCompleteUrl);
        uploadUrl = local(uploadUrl);
        ftisHeadUrl = local(ftisHeadUrl);
        // 本机替身服务用自己的 RSA 密钥对，公钥随 server.base 一起给出
        if (System.getProperty("server.base") != null && System.getProperty("cashier.publicKey") != null) {
            publicKey = System.getProperty("cashier.publicKey");
        }
        // Example: if local turned respayUrl into B/respay-host/, smsUrl becomes
        // B/respay-host/eppClientApp/html/remind/MobileMsg.html.
        smsUrl = respayUrl +"eppClientApp/html/remind/MobileMsg.html";
        // Rebuilt from epwmUrl on every call, so these three follow environment switches and local
        // rewriting, while their fixed target suffixes do not.
        epwmRegist=epwmUrl+"regist/doRegistInit.htm?backUrl="+epwmRegistTarget;
        epwmComplete=epwmUrl+"complete/doCompleteUserInfoInit.htm?backUrl="+epwmCompleteTarget;
        epwmIdentity=epwmUrl+"identity/toIdentityVerification.htm?backUrl="+epwmIdentityTarget;
    }
}
