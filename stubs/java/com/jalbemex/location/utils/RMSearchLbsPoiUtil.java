package com.jalbemex.location.utils;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.core.model.RMPOIExts;
import com.jalbemex.net.MapClient;
import com.jalbemex.net.ifs.OnSearchPOIExtListener;

import org.json.JSONObject;

/** Stand-in for the SDK's nearest-POI search around a position fix, nearest first. */
public class RMSearchLbsPoiUtil {

    public static void searchLbsPoi(String key, RMLocation location, final OnSearchPOIExtListener listener) {
        MapClient.get("poi/nearby", new MapClient.Callback() {
            @Override
            public void onResult(JSONObject json) {
                listener.onSearchPOI(new RMPOIExts(json.optInt("error_code", -1), MapClient.pois(json.optJSONArray("poilist"))));
            }
        }, "key", key, "buildid", location.getBuildID(), "floor", location.getFloor(),
                "x", String.valueOf(location.getX()), "y", String.valueOf(Math.abs(location.getY())));
    }
}
