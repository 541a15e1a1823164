/*
 * Builds the server URLs for the advanced-auth flow from the environment flag returned by
 * AdvancedAuthHelper.instance.auth.getEnv(). Each getter maps "sit", "pre" or "prd", ignoring
 * case, to its own host with the same path, and any other flag, including null, leaves the URL
 * null. Every result goes through toServer, which can redirect the request to a base taken from
 * the server.base system property. getVolleyError turns Volley failures into short messages for
 * display.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class UrlUtils {
    public static String getCardUploadUrl() {
        String flag = AdvancedAuthHelper.instance.auth.getEnv();
        String url = null;
        // equalsIgnoreCase on the literal accepts a null flag and simply returns false.
        if("sit".equalsIgnoreCase(flag)){
            url="https://api-sit.example/phonepad/ocr/ocrIdentity.do?service=ocrIdentity";
        }else if("pre".equalsIgnoreCase(flag)){
            url="https://api-pre.example/phonepad/ocr/ocrIdentity.do?service=ocrIdentity";
        }else if("prd".equalsIgnoreCase(flag)){
            url="https://api.example/phonepad/ocr/ocrIdentity.do?service=ocrIdentity";
        }
        // A null url from an unknown flag comes back unchanged as null.
        return toServer(url);
    }

    public static String getAuthUploadUrl() {
        String flag = AdvancedAuthHelper.instance.auth.getEnv();
        String url = null;
        if("sit".equalsIgnoreCase(flag)){
            url="https://api-sit.example/phonepad/ocr/applyByFace.do?service=applyByFace";
        }else if("pre".equalsIgnoreCase(flag)){
            url="https://api-pre.example/phonepad/ocr/applyByFace.do?service=applyByFace";
        }else if("prd".equalsIgnoreCase(flag)){
            url="https://api.example/phonepad/ocr/applyByFace.do?service=applyByFace";
        }
        return toServer(url);
    }

    /**
     * Endpoint for the combined front, back and hand-held image upload.
     */
    public static String getPreVersionAuthUploadUrl() {
        String flag = AdvancedAuthHelper.instance.auth.getEnv();
        String url = null;
        if("sit".equalsIgnoreCase(flag)){
            url="https://api-sit.example/phonepad/ocr/certImgUpload.do?service=uploadImgAndAdvancedRealAuth";
        }else if("pre".equalsIgnoreCase(flag)){
            url="https://api-pre.example/phonepad/ocr/certImgUpload.do?service=uploadImgAndAdvancedRealAuth";
        }else if("prd".equalsIgnoreCase(flag)){
            url="https://api.example/phonepad/ocr/certImgUpload.do?service=uploadImgAndAdvancedRealAuth";
        }
        return toServer(url);
    }

    public static String getAuthStatusUrl() {
        String flag = AdvancedAuthHelper.instance.auth.getEnv();
        String url = null;
        if("sit".equalsIgnoreCase(flag)){
            url="https://api-sit.example/phonepad/ocr/findAuthInfoStatus.do?service=findAuthInfoStatus";
        }else if("pre".equalsIgnoreCase(flag)){
            url="https://api-pre.example/phonepad/ocr/findAuthInfoStatus.do?service=findAuthInfoStatus";
        }else if("prd".equalsIgnoreCase(flag)){
            url="https://api.example/phonepad/ocr/findAuthInfoStatus.do?service=findAuthInfoStatus";
        }
        return toServer(url);
    }

    /**
     * Endpoint queried for the server's current time.
     */
    public static String getSystemTimeUrl() {
        String flag = AdvancedAuthHelper.instance.auth.getEnv();
        String url = null;
        if("sit".equalsIgnoreCase(flag)){
            url="https://api-sit.example/phonepad/preview/querySystemInfo.do?service=querySystemInfo";
        }else if("pre".equalsIgnoreCase(flag)){
            url="https://api-pre.example/phonepad/preview/querySystemInfo.do?service=querySystemInfo";
        }else if("prd".equalsIgnoreCase(flag)){
            url="https://api.example/phonepad/preview/querySystemInfo.do?service=querySystemInfo";
        }
        return toServer(url);
    }

    /**
     * The config key faceIDSwitch is sent in the query string as a percent-encoded JSON literal in the data
     * parameter.
     */
    public static String getFaceIdSwitchUrl() {
        String flag = AdvancedAuthHelper.instance.auth.getEnv();
        String url = null;
        if("sit".equalsIgnoreCase(flag)){
            url="https://api-sit.example/phonepad/ocr/realNameSwitch.do?data=%7B%22confKey%22%3A%22faceIDSwitch%22%7D";
        }else if("pre".equalsIgnoreCase(flag)){
            url="https://api-pre.example/phonepad/ocr/realNameSwitch.do?data=%7B%22confKey%22%3A%22faceIDSwitch%22%7D";
        }else if("prd".equalsIgnoreCase(flag)){
            url="https://api.example/phonepad/ocr/realNameSwitch.do?data=%7B%22confKey%22%3A%22faceIDSwitch%22%7D";
        }
        return toServer(url);
    }

    /**
     * With the server.base setting, http(s)://host/path goes to server.base/host/path.
     */
    private static String toServer(String url) {
        String base = System.getProperty("server.base");
        // base + "/" is used as a regex replacement string, so any $ or \ in base is interpreted
        // rather than copied literally.
        if (base != null && url != null) url = url.replaceFirst("^https?://", base + "/");
        return url;
    }

    /**
     * 网络异常提示
     */
    public static String getVolleyError(VolleyError volleyError) {
        // The general message also covers a null error, since instanceof is false for null.
        String msg = "当前网络不佳，请稍后再试。";
        if (volleyError instanceof TimeoutError) {
            msg = "联网超时，请稍后再试。";
        } else if (volleyError instanceof NoConnectionError) {
            msg = "网络未连接。";
        }
        return msg;
    }
}
