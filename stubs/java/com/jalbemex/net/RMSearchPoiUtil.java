package com.jalbemex.net;

import com.jalbemex.core.model.RMPOIExts;
import com.jalbemex.net.ifs.OnSearchPOIExtListener;

import org.json.JSONObject;

/** Stand-in for the SDK's keyword POI search in a building (one floor, or all when none is set). */
public class RMSearchPoiUtil {

    private final String key;
    private String buildId;
    private String floor;
    private String keywords;
    private OnSearchPOIExtListener listener;

    public RMSearchPoiUtil(String key) {
        this.key = key;
    }

    public RMSearchPoiUtil setBuildid(String buildId) {
        this.buildId = buildId;
        return this;
    }

    public RMSearchPoiUtil setFloor(String floor) {
        this.floor = floor;
        return this;
    }

    public RMSearchPoiUtil setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public RMSearchPoiUtil setOnSearchPOIExtListener(OnSearchPOIExtListener listener) {
        this.listener = listener;
        return this;
    }

    public void searchPoi() {
        MapClient.get("poi/search", new MapClient.Callback() {
            @Override
            public void onResult(JSONObject json) {
                if (listener != null) {
                    listener.onSearchPOI(new RMPOIExts(json.optInt("error_code", -1), MapClient.pois(json.optJSONArray("poilist"))));
                }
            }
        }, "key", key, "buildid", buildId, "floor", floor, "keywords", keywords);
    }
}
