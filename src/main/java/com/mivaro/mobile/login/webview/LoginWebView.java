package com.mivaro.mobile.login.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.mobile.login.webview.plugins.BaseApi;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

/**
 * 登录SDK的网页控件: the web container with the SDK's JS bridge service "BaseApi", and the page's
 * title and source for statistics.
 */
public class LoginWebView extends BusyWebView {

    private String mPageTitle;
    private String mPageSource;
    private boolean mClearTop;
    private boolean mFinishWhen80Percent;

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPluginManager().addPlugin("BaseApi", new BaseApi());
    }

    public void setPageTitle(String title) {
        mPageTitle = title;
    }

    /** The title given by the opener, else the page's own. */
    public String getPageTitle() {
        return TextUtils.isEmpty(mPageTitle) ? getTitle() : mPageTitle;
    }

    public void setPageSource(String source) {
        mPageSource = source;
    }

    /** The opener's statistics prefix ("a-b-") followed by the page title. */
    public String getStatisticTitle() {
        String title = getPageTitle();
        return (mPageSource == null ? "" : mPageSource) + (title == null ? "" : title);
    }

    public void setClearTop(boolean clearTop) {
        mClearTop = clearTop;
    }

    public void setEnableFinishWhen80Percent(boolean enable) {
        mFinishWhen80Percent = enable;
    }

    /** The name of the picture a page's file chooser takes with the camera. */
    public String getFileName() {
        return "webview_upload.jpg";
    }

    public void handleDestroy() {
        getPluginManager().onDestroy();
    }
}
