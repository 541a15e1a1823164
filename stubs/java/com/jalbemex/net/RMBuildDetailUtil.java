package com.jalbemex.net;

import com.jalbemex.common.model.BuildingInfo;
import com.jalbemex.common.model.Floor;
import com.jalbemex.core.XunluMap;
import com.jalbemex.core.model.RMBuildDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's building-detail request: the building's name and floors from the map server. */
public class RMBuildDetailUtil {

    public interface OnGetBuildDetailListener {
        void onFinished(RMBuildDetail detail);
    }

    public static void requestBuildDetail(String buildId, final OnGetBuildDetailListener listener) {
        MapClient.get("build/detail", new MapClient.Callback() {
            @Override
            public void onResult(JSONObject json) {
                BuildingInfo info = null;
                JSONObject b = json.optJSONObject("build");
                if (json.optInt("error_code", -1) == 0 && b != null) {
                    List<Floor> floors = new ArrayList<Floor>();
                    JSONArray array = b.optJSONArray("floorlist");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject f = array.optJSONObject(i);
                        floors.add(new Floor(f.optString("floor")));
                    }
                    info = new BuildingInfo(b.optString("build_name"), floors);
                }
                listener.onFinished(new RMBuildDetail(json.optInt("error_code", -1), info));
            }
        }, "key", XunluMap.getInstance().getKey(), "buildid", buildId);
    }
}
