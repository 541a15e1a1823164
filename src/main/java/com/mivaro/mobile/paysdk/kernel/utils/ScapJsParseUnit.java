/*
 * Handles calls from a WebView page's JavaScript prompt and runs the matching certificate
 * operation in ScapApiUtil. Each call arrives with an action name and a string argument. parseJson
 * is the single entry point: each branch runs one private execute method and wraps its outcome
 * with ScapH5Response into a JSON reply, which it passes to JsPromptResult.confirm. The singleton
 * keeps the Context given on the first getInstance call, and every operation hands that Context to
 * ScapApiUtil.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.JsPromptResult;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;

import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * scap 控制台
 */
public class ScapJsParseUnit {
    /**
     * Shared singleton, created lazily inside the synchronized getInstance.
     */
    private static ScapJsParseUnit instance = null;
    /**
     * Context captured on the first getInstance call; later calls with a different Context do not
     * replace it.
     */
    private Context context;

    private ScapJsParseUnit(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads calling this first at the same moment cannot create two
     * instances; the argument is used only while instance is still null.
     */
    public synchronized static ScapJsParseUnit getInstance(Context context) {
        if (instance == null) {
            instance = new ScapJsParseUnit(context);
        }
        return instance;
    }

    /**
     * name selects the action and value carries its argument. It is JSON text for generateP10,
     * certificate text for importCertificate and a serial number for deleteCertificateBySn; the
     * other actions ignore it.
     */
    public void parseJson(String name, String value, JsPromptResult result) {

        if ("generateP10".equals(name)) {
            String response;
            try {
                // Malformed JSON throws JSONException here and is answered as a failure with an
                // empty msg.
                JSONObject jObject = new JSONObject(value);
                String p10 = executeGenerateP10(jObject);
                // executeGenerateP10 returns null when certType or isDoubleCert is missing, so
                // null becomes code "-1".
                if (p10 == null) {
                    response = new ScapH5Response().getResponse(false, "");
                } else {
                    response = new ScapH5Response().getResponse(true, p10);
                }
            } catch (JSONException e) {
                response = new ScapH5Response().getResponse(false, "");
            }
            result.confirm(response);
        } else if ("importCertificate".equals(name)) {

            boolean isOk = executeImportCertificate(value);
            String response = new ScapH5Response().getResponse(isOk, "");
            result.confirm(response);
        } else if ("getCertificateList".equals(name)) {
            // Always reported as success; with no stored certificates the msg is the text "[]".
            String listStr = executeCertificateList();
            String response = new ScapH5Response().getResponse(true, listStr);
            result.confirm(response);
        } else if ("deleteCertificateBySn".equals(name)) {
            boolean isOk = executeDeleteCertificate(value);

            String response = new ScapH5Response().getResponse(isOk, "");
            result.confirm(response);
        } else if ("deleteAllCertificate".equals(name)) {
            boolean isOk = executeDeleteAll();
            String response = new ScapH5Response().getResponse(isOk, "");
            result.confirm(response);
        } else if ("getAppAndDeviceInfo".equals(name)) {
            String response = new ScapH5Response().getResponse(true, executePhoneInfo());
            result.confirm(response);
        }
    }

    /**
     * Builds the reply envelope from two fields, code and msg; a new instance is made for every
     * reply.
     */
    private class ScapH5Response {
        static final String CODE_OK = "0";
        static final String CODE_ERROR = "-1";

        /**
         * Example: getResponse(true, "abc") gives a JSON object with code "0" and msg "abc"; false
         * gives code "-1" with the same msg.
         */
        String getResponse(boolean isTrue, String msg) {
            JSONObject jo = new JSONObject();
            try {
                if (isTrue) {
                    jo.put("code", CODE_OK);
                } else {
                    jo.put("code", CODE_ERROR);
                }
                jo.put("msg", msg);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
            return jo.toString();
        }
    }

    /**
     * Returns the P10 text from ScapApiUtil, or null when either JSON field is absent.
     */
    private String executeGenerateP10(JSONObject jObject) {
        String pinCode = "Snjrdc818";
        int certType;
        String isDoubleCert;
        String result = null;
        try {
            String certTypeStr = jObject.getString("certType");
            // The parsed number indexes CFCAPublicConstant.CERT_TYPE.values(), e.g. "1" selects
            // the second constant.
            certType = Integer.parseInt(certTypeStr);
            isDoubleCert = jObject.getString("isDoubleCert");
        } catch (JSONException e) {
            LogUtils.logException(e);
            return result;
        }
        // Only the exact string "false" selects a single certificate; any other value, such as
        // "true" or "False", selects a dual certificate.
        if (isDoubleCert.equals("false")) {
            result = ScapApiUtil.generateP10(context, pinCode, CFCAPublicConstant.CERT_TYPE.values()[certType], CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        } else {
            result = ScapApiUtil.generateP10(context, pinCode, CFCAPublicConstant.CERT_TYPE.values()[certType], CFCAPublicConstant.CERT_SYS.DUAL_CERT);
        }

        return result;
    }

    private boolean executeImportCertificate(String value) {
        boolean result = false;
        if (value != null) {
            // Newlines are removed first, so line-wrapped certificate text is joined before it is
            // split.
            String certText = value.replace("\n", "");
            // Text containing "||" is treated as a dual-certificate bundle, which must split into
            // exactly three parts; otherwise result stays false.
            if (certText.contains("||")) {
                List<String> certParts = new ArrayList<>();
                int startIndex = 0;
                while (true) {
                    // Trace for "A||B||C": separators are found at 1 and 4, so "A" and "B" are
                    // added and startIndex ends at 6; "C" is then added after the loop, giving 3
                    // parts.
                    int separatorIndex = certText.indexOf("||", startIndex);
                    if (separatorIndex == -1) {
                        break;
                    }
                    certParts.add(certText.substring(startIndex, separatorIndex));
                    startIndex = separatorIndex + 2;
                }
                // A trailing "||" leaves no remainder, so "A||B||" yields only 2 parts and fails
                // the size check. "A||||C" yields "A", "" and "C", which passes it.
                if (startIndex < certText.length()) {
                    certParts.add(certText.substring(startIndex));
                }

                if (certParts.size() == 3) {
                    result = ScapApiUtil.importDoubleCertificate(context, certParts.get(0), certParts.get(1), certParts.get(2));
                }

            } else {
                // No separator, so the whole text is imported as a single certificate.
                result = ScapApiUtil.importCertificate(context, certText);
            }
        }
        return result;
    }

    /**
     * Builds one JSON object per stored certificate; if a put fails, that certificate is logged
     * and left out while the others are still added.
     */
    private String executeCertificateList() {
        List<CFCACertificate> cerList = ScapApiUtil.getAllCertificate(context);
        JSONArray jArray = new JSONArray();
        JSONObject jData;
        for (CFCACertificate cert : cerList) {
            try {
                jData = new JSONObject();
                jData.put("certEncode", cert.getCertEncode());
                jData.put("serialNumber", cert.getSerialNumber());
                jData.put("issuerDN", cert.getIssuerDN());
                jData.put("subjectDN", cert.getSubjectDN());
                jData.put("subjectCN", cert.getSubjectCN());
                // A new formatter is made for each certificate; dates use the device's default
                // time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String begindate = formatter.format(cert.getNotBefore());
                String enddate = formatter.format(cert.getNotAfter());
                jData.put("begindate", begindate);
                jData.put("enddate", enddate);
                // certType and certUsage are the enum codes sent as strings, e.g. code 2 becomes
                // "2".
                jData.put("certType", cert.getCert().code() + "");
                jData.put("certUsage", cert.getKeyUsage().code() + "");
                jArray.put(jData);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return jArray.toString();
    }

    /**
     * value is passed straight through as the serial number; ScapApiUtil decides the outcome for
     * an unknown serial.
     */
    private boolean executeDeleteCertificate(String value) {
        return ScapApiUtil.deleteCertificate(context, value);
    }

    private boolean executeDeleteAll() {
        return ScapApiUtil.deleteAllCertificate(context);
    }

    /**
     * A JSONException is logged and the object filled so far is returned.
     */
    private String executePhoneInfo() {
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("deviceName", "我的" + Build.BRAND);
            deviceObj.put("deviceModel", Build.PRODUCT);
            deviceObj.put("appName", FunctionUtils.getAppName(context));
            deviceObj.put("appPackage", context.getPackageName());
            deviceObj.put("deviceId", DeviceInfoUtil.getDeviceId());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }


        return deviceObj.toString();
    }
}
