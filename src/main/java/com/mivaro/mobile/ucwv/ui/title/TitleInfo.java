package com.mivaro.mobile.ucwv.ui.title;

import org.json.JSONObject;

/**
 * The title a page sets through the bridge: {"title": "..."}.
 */
public class TitleInfo {

    public String title;

    public TitleInfo(JSONObject json) {
        title = json == null ? "" : json.optString("title");
    }
}
