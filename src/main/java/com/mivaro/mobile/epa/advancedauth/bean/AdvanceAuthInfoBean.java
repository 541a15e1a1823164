/*
 * Holds advanced-authentication status read from a JSON response body, on top of BasicBean's own
 * parsing through setProperties. Each field is set only when its key is present, so absent keys
 * keep their defaults.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级认证信息
 */
public class AdvanceAuthInfoBean extends BasicBean {

    private String authLevel;
    private String certValidityEnd;
    /**
     * Stays -2 when the key is missing or its value is not an integer: "1" gives 1, while "x"
     * leaves -2.
     */
    private int isCertValidityEnd = -2;
    private boolean isExistsUncheckRemainApply;//候审
    private boolean isExistApply;
    private boolean isExistAdavanced;//已开通
    private String idInfoReliable;

    public AdvanceAuthInfoBean(JSONObject body) {
        super(body);
    }

    @Override
    public void setProperties(JSONObject body) throws JSONException {
        super.setProperties(body);
        if (body.has("isCertValidityEnd")) {
            try {
                isCertValidityEnd = Integer.parseInt(body.getString("isCertValidityEnd"));
            } catch (NumberFormatException e) {

            }
        }
        if (body.has("authLevel")) {
            authLevel = body.getString("authLevel");
        }

        if (body.has("certValidityEnd")) {
            certValidityEnd = body.getString("certValidityEnd");
        }
        if (body.has("isExistsUncheckRemainApply")) {
            // Flags are true only when the value reads as exactly "1", which includes a numeric 1
            // that getString turns into a string; "0" or "true" give false.
            isExistsUncheckRemainApply = "1".equals(body.getString("isExistsUncheckRemainApply"));
        }
        // The JSON key isExistsApply feeds the field isExistApply.
        if (body.has("isExistsApply")) {
            isExistApply = "1".equals(body.getString("isExistsApply"));
        }
        if (body.has("isExistsAdvanced")) {
            isExistAdavanced = "1".equals(body.getString("isExistsAdvanced"));
        }
        if (body.has("idInfoReliable")) {
            idInfoReliable = body.getString("idInfoReliable");
        }
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public String getCertValidityEnd() {
        return certValidityEnd;
    }

    public int getIsCertValidityEnd() {
        return isCertValidityEnd;
    }

    public boolean isExistsUncheckRemainApply() {
        return isExistsUncheckRemainApply;
    }

    public boolean isExistApply() {
        return isExistApply;
    }

    public boolean isExistAdavanced() {
        return isExistAdavanced;
    }

    public String getIdInfoReliable() {
        return idInfoReliable;
    }
}
