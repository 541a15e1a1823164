/*
 * Base for models filled from JSON: the JSON constructor calls the subclass's json2Bean before the
 * subclass constructor body runs.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model 父类
 */
public abstract class ModelBean {

    public ModelBean() {

    }

    public ModelBean(JSONObject json) throws JSONException {
        json2Bean(json);
    }

    /// 将JSONObject转Bean
    protected abstract void json2Bean(JSONObject json) throws JSONException;
}
