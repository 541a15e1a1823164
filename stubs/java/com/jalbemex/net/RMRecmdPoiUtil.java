package com.jalbemex.net;

import com.jalbemex.common.model.POI;
import com.jalbemex.core.model.RMPOIs;
import com.jalbemex.net.ifs.OnSearchPoiListener;

import org.json.JSONObject;

import java.util.ArrayList;

/** Stand-in for the SDK's recommended-POI request for a floor of a building. */
public class RMRecmdPoiUtil {

    private final String key;
    private String buildId;
    private String floor;
    private OnSearchPoiListener listener;

    public RMRecmdPoiUtil(String key) {
        this.key = key;
    }

    public RMRecmdPoiUtil setBuildId(String buildId) {
        this.buildId = buildId;
        return this;
    }

    public RMRecmdPoiUtil setFloor(String floor) {
        this.floor = floor;
        return this;
    }

    public RMRecmdPoiUtil setOnSearchPoiListener(OnSearchPoiListener listener) {
        this.listener = listener;
        return this;
    }

    public void searchPoi() {
        MapClient.get("poi/recommend", new MapClient.Callback() {
            @Override
            public void onResult(JSONObject json) {
                if (listener != null) {
                    listener.onSearchPoi(new RMPOIs(json.optInt("error_code", -1),
                            new ArrayList<POI>(MapClient.pois(json.optJSONArray("poilist")))));
                }
            }
        }, "key", key, "buildid", buildId, "floor", floor);
    }
}
