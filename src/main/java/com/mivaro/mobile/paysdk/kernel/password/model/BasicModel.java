/*
 * Base for reply models: the JSON constructor runs the subclass's setProperties, and a
 * JSONException is logged and swallowed, leaving whatever fields were set before the failure.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicModel {

    public BasicModel() {
    }

    public BasicModel(JSONObject jo) {
        try {
            setProperties(jo);
        } catch (JSONException e) {
            LogUtils.e(BasicModel.class, e);
        }
    }

    protected abstract void setProperties(JSONObject jo) throws JSONException;

    protected String getJsonString(JSONObject jo, String key) throws JSONException {
        return jo.has(key) ? jo.getString(key) : "";
    }

}
