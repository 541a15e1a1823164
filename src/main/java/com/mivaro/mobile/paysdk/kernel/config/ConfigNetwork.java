/*
 * Holds the network addresses the SDK uses, chosen by environment. The single instance is built
 * when the class loads, and its constructor calls setUrl with the environment KernelConfig holds
 * at that moment. A later KernelConfig.setEnvironment therefore takes effect only when setUrl is
 * called again. setUrl fills the public URL fields and the cookie domain from the private
 * per-environment constants, then passes each URL through local, which can redirect it to a base
 * given by the server.base system property. Callers such as RetrievePayPwdNetDataHelper read
 * sdkServiceUrl from the instance each time they build a request.
 */
package com.mivaro.mobile.paysdk.kernel.config;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

public final class ConfigNetwork
{
    public static final int CONNECT_TIME_OUT = 10000;
    public static final int SO_TIME_OUT = 6000;
    public static final String ENCODE = "UTF-8";
    public static final String PREDOMAIN = ".paysdk-test.example";
    public static final String PRDDOMAIN = ".paysdk.example";
    public static final String NETWORK_RESPONSECODE_SUCCESS = "0000";

    /**
     * Created during class initialisation, so getInstance never returns null and needs no locking.
     */
    private static ConfigNetwork instance = new ConfigNetwork();

    public String COOKIEDOMAIN = "";
    private static final String sdkServicePrd = "https://sdks.paysdk.example/sdkservice/";
    private static final String sdkServicePre = "https://sdkspre.paysdk-test.example/sdkservice/";
    private static final String sdkServiceSit = "https://sdkssit.paysdk-test.example/sdkservice/";
    /**
     * Base for the request paths built in RetrievePayPwdNetDataHelper; each environment constant
     * ends in a slash so paths can be appended directly.
     */
    public String sdkServiceUrl;

    public String authCompleteUrl  = "";
    public String authCompleteSit = "https://mpaysit.paysdk-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String authCompletePre = "https://mpaypre.paysdk-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String authCompletePrd = "https://mpay.paysdk.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String advanceAuthUrl   = "";
    public String advanceAuthSit   = "https://mpaysit.paysdk-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    public String advanceAuthPre   = "https://mpaypre.paysdk-test.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    public String advanceAuthPrd   = "https://mpay.paysdk.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    public String authCompletTarget = "https://www.paysdk.example/paysdk/authstatus/success.htm";

    public String uploadUrl = "";
    public String uploadUrlPre = "https://mpaypre.paysdk-test.example/epwm/realAuth/certImgUploadForAndroid.htm";
    public String uploadUrlPrd = "https://mpay.paysdk.example/epwm/realAuth/certImgUploadForAndroid.htm";

    private final String sitHeadUrl = "http://fiappsit.paysdk-test.example/phonepad/";
    private final String preHeadUrl = "http://fiapppre.paysdk-test.example/phonepad/";
    private final String prdHeadUrl = "http://fiapp.paysdk.example/phonepad/";

    public String ftisHeadUrl = "";

    private ConfigNetwork()
    {
        setUrl(KernelConfig.getEnviroment());
    }

    public static ConfigNetwork getInstance()
    {
        return instance;
    }

    /**
     * 根据环境(prd/pre/sit)设置各服务地址，未知环境时使用正式服务地址
     * @param enviroment
     */
    public void setUrl(String enviroment)
    {
        LogUtils.d("SDK-----use--- " + enviroment + "environment");
        // The constant is the receiver of equals, so a null environment matches no branch and
        // reaches the final else instead of throwing.
        if (KernelConfig.PRD.equals(enviroment))
        {
        	sdkServiceUrl =sdkServicePrd;
        	// The auth prefixes end with a backUrl= query parameter, so appending the success-page
        	// target makes that page the parameter's value, joined as-is without encoding.
        	authCompleteUrl = authCompletePrd+authCompletTarget;
            advanceAuthUrl = advanceAuthPrd;
            COOKIEDOMAIN = PRDDOMAIN;
            uploadUrl = uploadUrlPrd;
            ftisHeadUrl = prdHeadUrl;
        }
        else if (KernelConfig.PRE.equals(enviroment))
        {
        	sdkServiceUrl =sdkServicePre;
        	authCompleteUrl = authCompletePre+authCompletTarget;
            advanceAuthUrl = advanceAuthPre;
            COOKIEDOMAIN = PREDOMAIN;
            uploadUrl = uploadUrlPre;
            ftisHeadUrl = preHeadUrl;
        }
        else if (KernelConfig.SIT.equals(enviroment))
        {
        	sdkServiceUrl =sdkServiceSit;
        	authCompleteUrl = authCompleteSit+authCompletTarget;
            advanceAuthUrl = advanceAuthSit;
        	COOKIEDOMAIN = PREDOMAIN;
            ftisHeadUrl = sitHeadUrl;
        }
        else
        {
        	LogUtils.d("environment  check it");
        	sdkServiceUrl = sdkServicePrd;
        	COOKIEDOMAIN = PRDDOMAIN;
        }
        // Applied after the branch choice so the same rewrite covers whichever environment was
        // picked; server.base is read on every setUrl call, so changing the property only matters
        // for the next call.
        sdkServiceUrl = local(sdkServiceUrl);
        authCompleteUrl = local(authCompleteUrl);
        advanceAuthUrl = local(advanceAuthUrl);
        uploadUrl = local(uploadUrl);
        ftisHeadUrl = local(ftisHeadUrl);
    }

    /** server.base 指向本机替身服务时，scheme://host/path 换成 server.base/host/path */
    private static String local(String url) {
        String base = System.getProperty("server.base");
        if (base != null && url != null) url = url.replaceFirst("^https?://", base + "/");
        return url;
    }

}
