package com.jalbemex.core;

import android.content.Context;

import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.core.utils.Handlerlist;
import com.jalbemex.net.MapClient;

import org.json.JSONObject;

/**
 * Stand-in for the indoor-map SDK's entry (no native engine is loaded): keeps the app's RTMAP_KEY
 * and has the map server check it, reporting the answer as Handlerlist code 301 ("success"/"fail").
 */
public class XunluMap {

    private static final XunluMap INSTANCE = new XunluMap();
    private String key;

    public static XunluMap getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        key = RMConfig.getMetaData(context, "RTMAP_KEY");
        MapClient.get("license", new MapClient.Callback() {
            @Override
            public void onResult(JSONObject json) {
                Handlerlist.getInstance().notify(301, json.optInt("error_code", -1) == 0 ? "success" : "fail");
            }
        }, "key", key);
    }

    public String getKey() {
        return key;
    }
}
