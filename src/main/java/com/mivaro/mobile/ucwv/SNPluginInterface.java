package com.mivaro.mobile.ucwv;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the web-view container asks of the page that hosts it (title bar, closing, back key).
 */
public interface SNPluginInterface {

    void enableTitleShow(boolean enableTitleShow);

    void enablePullRefresh(boolean enablePullRefresh);

    void showTitleFromJsonStr(JSONObject jsonObject);

    void setSATitle(String title);

    void finishSelf();

    boolean onWebviewBackKeyPressed();

    void setMenuButtonList(JSONArray jsonArray);

    boolean isNotClose();
}
