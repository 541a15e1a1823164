package com.mivaro.mobile.transfersdk.pay.common.net.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModelBean {

    public ModelBean() {
    }

    /**
     * json2Bean runs inside this constructor, before subclass field initializers. Fields it
     * assigns must therefore have no initializer, or the initializer would overwrite the parsed
     * value.
     */
    public ModelBean(JSONObject jobj) throws JSONException {
        try {
            this.json2Bean(jobj);
        } catch(JSONException je) {
            throw je;
        }
    }

    abstract protected void json2Bean(JSONObject jobj) throws JSONException;
}
