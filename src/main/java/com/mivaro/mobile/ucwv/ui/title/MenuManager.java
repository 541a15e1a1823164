package com.mivaro.mobile.ucwv.ui.title;

import android.app.Activity;

import com.mivaro.mobile.ucwv.ui.BusyWebView;

import org.json.JSONArray;

/**
 * The title bar menu of a web page: the buttons the page asks for and its share information.
 */
public class MenuManager {

    private JSONArray mMenuButtons;
    private ShareInfo mShareInfo;

    public MenuManager(Activity activity, BusyWebView webView) {
    }

    public void setMenuButtonList(JSONArray menuButtons) {
        mMenuButtons = menuButtons;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }
}
