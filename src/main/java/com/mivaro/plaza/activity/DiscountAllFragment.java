/*
 * Hosts the plaza home page in an HTML5WebView inside a fragment of MainActivity, taking its start
 * address from MainActivity.huijuUrl. onCreateView builds the title bar and calls setWebView,
 * which configures the WebView, registers three JavaScript bridges (plazaApp, handler, client) and
 * loads the page with myWebViewClient and MyWebChromeClient attached. The page callbacks switch
 * the back and share buttons, cache titles per URL, and record a failed load in the
 * is_reloading_huiju_plaza preference, which onHiddenChanged reads to decide whether to reload.
 * Sharing starts either from the share button, through injected JavaScript into
 * CacheWebContent.showSource, or from the page through CallShare; both paths end in share() on the
 * main thread.
 */
package com.mivaro.plaza.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.PlazaData;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.HTML5WebView;
import com.mivaro.plaza.view.SharePopuWindow;
import com.mivaro.statistics.tools.JSWebChromeClient;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广场主页面
 */
public class DiscountAllFragment extends IMBaseFragment {
    /**
     * TAG
     */
    public static final String TAG = "loadUrl";
    /**
     * 分享的icon地址
     */
    private String mActivityIconUrl;
    /**
     * 分享的url
     */
    private String mActivityShareUrl;
    /**
     * 分享的活动标题
     */
    private String mActivityTitle;

    /**
     * 主页WebView
     */
    private HTML5WebView mWebView;
    /**
     * 主页URL
     */
    private String mLoadUrl;
    /**
     * 当前加载的URL
     */
    private String mTempUrl;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 头部菜单按钮
     */
    private View menuView;
    /**
     * 菜单图标
     */
    private ImageView menuIv;
    /**
     * 返回按钮
     */
    private View backView;
    /**
     * 外部的网页Title
     */
    private String mOutTitle;
    /**
     * 保存WebView的title和Url
     */
    private HashMap<String, String> mTitleHashMap = new HashMap<String, String>();
    /**
     * 最近加载完成的WebView
     */
    private WebView tempWebView;
    /**
     * 分享处理
     */
    private SharePopuWindow mPopuWindow;

    /**
     * Its handleMessage does nothing; the handler exists only to post Runnables from the
     * JavaScript bridge methods back to the main thread, because WebView calls those methods on
     * another thread and the WebView and popup must be touched on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        // A login success message reloads the current page; every case returns false, so the
        // message is never reported as consumed.
        switch (msg.what) {
        // 刷新广场
        case HttpType.REQUEST_PLAZA_LOGIN_SUCCESS:
            if (null != mWebView) {
                mWebView.reload();
            }
            break;

        default:
            break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts here and below require the host activity to be both a MainActivity and a
        // BaseActivity; the home URL is read from it, and mTempUrl starts equal to it.
        mContext = getActivity();
        // 获取主要用于Load URL
        MainActivity mainActivity = (MainActivity) mContext;
        mLoadUrl = mainActivity.huijuUrl;
        mTempUrl = mLoadUrl;
        mWebView = new HTML5WebView(mContext);
        mWebView.showTitleBottomLine(false);
        FrameLayout flayout = mWebView.getLayout();
        mWebView.getTitleText().setText("惠聚广场");
        backView = flayout.findViewById(R.id.backView);
        backView.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                onBack();
            }
        });
        menuIv = (ImageView) flayout.findViewById(R.id.menuIv);
        menuView = flayout.findViewById(R.id.menuView);
        menuView.setVisibility(View.VISIBLE);
        View mHeadTop = mWebView.getHeadmTop();
        BaseActivity base = (BaseActivity) getActivity();
        // A BarResult of 0 gives the head bar a black background before the status bar colour is
        // applied to it.
        if (base.BarResult == 0) {
            mHeadTop.setBackgroundResource(R.color.black);
        }
        ImmersedStatusbarUtils.setStatusBarColor(getActivity(), mHeadTop, true);
        // setWebView must run after backView, menuView and menuIv are found, since loading starts
        // there and the page callbacks use those views.
        setWebView();
        return flayout;
    }

    /**
     * 控制菜单布局显示
     * @param url url
     */
    private void switchMenuView(String url) {
        // Three cases: an empty URL hides the whole menu; a URL other than the home URL shows the
        // back button and share icon; the home URL hides both but leaves menuView visible.
        // Example: with home URL H, starting page P shows back and share, and going back to H
        // hides them again. mLoadUrl must not be null here.
        if (TextUtils.isEmpty(url)) {
            menuView.setVisibility(View.GONE);
        } else if (!mLoadUrl.equals(url)) {
            backView.setVisibility(View.VISIBLE);
            menuIv.setVisibility(View.VISIBLE);
            menuIv.setImageResource(R.drawable.title_icon_share_purple);
            // The share click injects JavaScript that passes the page's head HTML to the handler
            // bridge (CacheWebContent.showSource), which parses it and opens the popup; the click
            // does nothing until a page has finished loading with network, since tempWebView is
            // only set then.
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tempWebView != null) {
                        // 检查当前页面有sharetitle、shareimage、shareurl
                        tempWebView.loadUrl("javascript:window.handler.showSource('<head>'"
                        + "+document.getElementsByTagName('head')[0].innerHTML+'</head>');");
                    }
                }
            });
        } else {
            backView.setVisibility(View.GONE);
            menuIv.setVisibility(View.GONE);
        }
    };

    /**
     * 设置WebView
     */
    @SuppressLint("NewApi")
    private void setWebView() {
        // 去除弹性滚动效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Appends the app's version name to the default user agent; if the package lookup throws,
        // the catch also skips the JavaScript and zoom settings, because they sit in the same try
        // block.
        try {
            WebSettings webSettings = mWebView.getSettings();
            PackageInfo pinInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
            PackageManager.GET_CONFIGURATIONS);
            String versionName = pinInfo.versionName;
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " SNYX-APP-ANDROID/" + versionName);

            webSettings.setJavaScriptEnabled(true);
            // 不需要显示缩放图标
            webSettings.setBuiltInZoomControls(false);
            // 是否支持缩放
            webSettings.setSupportZoom(false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Bridges and loading happen only when a home URL exists; with an empty URL the WebView
        // stays blank. This method also runs from onHiddenChanged and setUserVisibleHint,
        // registering the same three bridge names again and reloading the home URL each time.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            mWebView.addJavascriptInterface(new ToLoginPage(), "plazaApp");
            mWebView.addJavascriptInterface(new CacheWebContent(), "handler");
            mWebView.addJavascriptInterface(new CallShare(), "client");

            SNInstrumentation.loadUrl(mWebView, mLoadUrl);
            // Loading goes through SNInstrumentation, and the same helper attaches myWebViewClient
            // and MyWebChromeClient, which drive every page callback below.
            SNInstrumentation.setWebViewListener(mWebView, null, myWebViewClient, new MyWebChromeClient());
        }
        // 注册当前WebView的上下文菜单
        registerForContextMenu(mWebView);

    }

    /**
     * 返回操作
     */
    private void onBack() {
        // Moves back one step only when WebView history exists; otherwise the click has no effect.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 获取地图 URL
     * @return String
     */
    @SuppressWarnings("unused")
    private String getPlazaMapUrl() {
        // Reads the cached main-data JSON from preferences and returns its map URL; a missing or
        // empty preference, or JSON that parses to null, gives an empty string.
        String jsonInfo = App.getInstance().mPreferencesHelper.getString(Constants.MAIN_DATA, "");
        if (!TextUtils.isEmpty(jsonInfo)) {
            Gson gson = new Gson();
            PlazaData data = gson.fromJson(jsonInfo, PlazaData.class);
            if (data != null) {
                return data.getPlazaMapUrl();
            }
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the WebView's own pause and resume in step with the fragment's lifecycle.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * 分享
     * @param title 标题
     * @param desc  内容
     * @param url   URl
     * @param bitmap 缩略图
     * @param imgArray 分享的图片地址
     */
    private void share(String title, String desc, String url, Bitmap bitmap, ArrayList<String> imgArray) {
        // The popup is created once and reused, anchored to mWebView. It is filled and shown only
        // when not already showing, while the activity exists and is not finishing, and when the
        // WebView has a location view to anchor at the bottom; otherwise the call does nothing.
        if (mPopuWindow == null) {
            mPopuWindow = new SharePopuWindow(mContext, mWebView);
        }
        if (!mPopuWindow.isShowing()) {
            mPopuWindow.setTip("分享到");
            mPopuWindow.setShare2WXInfo(title, desc, url, bitmap, imgArray);
            if (null != this.getActivity() && !this.getActivity().isFinishing()) {
                if (!mPopuWindow.isShowing() && mWebView != null) {
                    if (mWebView.getLocationView() != null) {
                        mPopuWindow.showAtLocation(mWebView.getLocationView(), Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is written by the page callbacks: true after a failed load or with no network,
        // false after a good load. Only when the fragment is shown again and the flag is set is
        // the home URL re-read from MainActivity and the page set up and loaded again.
        boolean isReloading = App.getInstance().mPreferencesHelper.getBoolean("is_reloading_huiju_plaza", false);
        if (!hidden && isReloading) {
            MainActivity mainActivity = (MainActivity) mContext;
            mLoadUrl = mainActivity.huijuUrl;
            mTempUrl = mLoadUrl;
            mWebView.setWebViewClient(myWebViewClient);
            setWebView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike onHiddenChanged, this reloads the home URL each time the fragment becomes
        // visible, without checking the reload flag; the null check skips calls that arrive before
        // onCreateView has built the WebView.
        if (isVisibleToUser && mWebView != null) {
            MainActivity mainActivity = (MainActivity) mContext;
            mLoadUrl = mainActivity.huijuUrl;
            mTempUrl = mLoadUrl;
            mWebView.setWebViewClient(myWebViewClient);
            setWebView();
        }
    }

    /**
     * WebViewClient实现类
     */
    JSWebViewClient myWebViewClient = new JSWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Both branches return true, so the WebView never navigates on its own. Example: with
            // home host H, a link to H/x is loaded here and recorded in mTempUrl; a link to
            // another host, or one with no host such as tel:, is handed to an external app via
            // ACTION_VIEW, and a missing app is only logged; a URL containing the scheme checked
            // here is dropped.
            if (!url.contains("suning://")) {
                Uri uri = Uri.parse(url);
                if (uri.getHost() != null && uri.getHost().equals(Uri.parse(mLoadUrl).getHost())) {
                    mTempUrl = url;
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        /*
         * 开始加载网页
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
         * java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 切换菜单图标
            switchMenuView(url);
            // Restores the title that onReceivedTitle cached for this URL; a URL not yet in the
            // map sets a null title until its own title arrives.
            mWebView.showLoadProgress();
            mWebView.getTitleText().setText(mTitleHashMap.get(url));
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.i(TAG, "onPageFinished url= " + url);
            mWebView.hideLoadProgress();

            // With network, a page whose last title was 找不到网页 (kept in mOutTitle) shows the error
            // page and sets the reload flag, unless the home URL equals the literal address
            // compared here; any other finished page clears the error view and the flag. Only this
            // branch sets tempWebView, which the share click needs.
            if (NetUtils.isNetWorkAvailable(mContext)) {
                if (!TextUtils.isEmpty(mOutTitle) && mOutTitle.equals("找不到网页") && !mLoadUrl.equals("http://m.mall.example")) {
                    mWebView.showErrorPageView(true);
                    App.getInstance().mPreferencesHelper.setBoolean("is_reloading_huiju_plaza", true);
                } else {
                    mWebView.showErrorPageView(false);
                    App.getInstance().mPreferencesHelper.setBoolean("is_reloading_huiju_plaza", false);
                }
                tempWebView = view;
            } else { // 网络连接异常
                // Without network the reload flag is set, so onHiddenChanged reloads the next time
                // the fragment is shown, and the network error view appears.
                App.getInstance().mPreferencesHelper.setBoolean("is_reloading_huiju_plaza", true);
                mWebView.showErrorNetView(true);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 资源加载错误的回调
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Every error sets the reload flag, but the error views appear only when the failing
            // URL is the home URL or there is no home URL, so a failed inner page brings up no
            // error view; no network picks the network view, otherwise the page error view.
            App.getInstance().mPreferencesHelper.setBoolean("is_reloading_huiju_plaza", true);
            App.getInstance().mPreferencesHelper.setBoolean("is_reloading_huiju_plaza", true);
            if (TextUtils.isEmpty(mLoadUrl) || mLoadUrl.equals(failingUrl)) {
                if (NetUtils.isNetWorkAvailable(mContext)) {
                    // 请求到无网页
                    mWebView.showErrorPageView(true);
                } else {// 网络连接异常
                    mWebView.showErrorNetView(true);
                }
            }
        }

    };
    boolean isReloading = true;

    /**
     * 页面跳转
     */
    class ToLoginPage {
        @JavascriptInterface
        public void openLoginPage() {
            // Starts LoginActivity for a result under request code 10001.
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 10001);

        }

        @JavascriptInterface
        public void dial(String phoneNum) {
            // Trims the number and opens the dialer prefilled with a tel: URI; ACTION_DIAL only
            // fills in the number and does not place the call. A null argument throws here.
            String number = phoneNum.toString().trim();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }

        @JavascriptInterface
        public void toMyCouponsPage() {
            // Sends the user to login when the stored IS_LOGIN flag is false, otherwise to the
            // coupon bag screen.
            boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
            Intent intent = new Intent();
            if (!isLogin) {
                intent.setClass(getActivity(), LoginActivity.class);
            } else {
                intent.setClass(getActivity(), MyCouponBagActvity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void toCasualStrollPage() {
            // Posted to the main thread because bridge calls arrive on another thread; it loads
            // the home URL read statically from MainActivity.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(MainActivity.huijuUrl);
                }
            });
        }

        @JavascriptInterface
        public void getGeoPosition() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Answers the page's distanceCallback with "flag,longitude,latitude": '0,0,0'
                    // only when both cached coordinates are empty, otherwise '1,' followed by the
                    // cached values, e.g. '1,10.5,20.25' for longitude 10.5 and latitude 20.25.
                    if (TextUtils.isEmpty(CacheData.longitude) && TextUtils.isEmpty(CacheData.latitude)) {
                        // 0表示未获取到有效定位信息
                        mWebView.loadUrl("javascript:distanceCallback('0,0,0')");
                    } else {
                        // 1表示获取到有效定位信息
                        mWebView.loadUrl("javascript:distanceCallback('1," + CacheData.longitude + ","
                                + CacheData.latitude + "')");
                    }
                }
            });

        }

        @JavascriptInterface
        public void cloudStatisticsInfo(String clickNo) {
            setClickEvent(clickNo);// 云统计 （图层跳转统计）
        }

    }

    class ToPositioning {
        @JavascriptInterface
        public void openLoginPage() {
        }

        @JavascriptInterface
        public void dial(String phoneNum) {
        }
    }

    /**
     * 解析页面中的分享信息并弹出分享
     */
    class CacheWebContent {
        @JavascriptInterface
        public void showSource(String data) {
            // The previous values are cleared first, so a page without a plaza tag ends with all
            // three empty and gets the failure toast. Splitting on '>' separates tags; the first
            // piece containing <plaza is split on spaces into attributes. Example:
            // sharetitle="Sale" has an 11-character name plus an opening quote, so substring(12,
            // length-1) leaves Sale; shareimage= also takes offset 12, and shareurl= (9
            // characters) takes 10.
            mActivityTitle = null;
            mActivityIconUrl = null;
            mActivityShareUrl = null;
            String str[] = data.split(">");
            String array[];
            for (int i = 0; i < str.length; i++) {
                if (str[i].contains("<plaza")) {
                    array = str[i].split(" ");
                    for (int j = 0; j < array.length; j++) {
                        if (array[j].contains("sharetitle=")) {
                            mActivityTitle = array[j].substring(12, array[j].length() - 1);
                        } else if (array[j].contains("shareimage=")) {
                            mActivityIconUrl = array[j].substring(12, array[j].length() - 1);
                        } else if (array[j].contains("shareurl=")) {
                            mActivityShareUrl = array[j].substring(10, array[j].length() - 1);
                            // Decodes HTML entities in the URL, for example &amp; back to &.
                            mActivityShareUrl = Html.fromHtml(mActivityShareUrl).toString();
                        }
                    }
                    // Only the first plaza tag is read; later ones are ignored.
                    break;
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The share fails only when all three values are empty; if any one was found
                    // the popup opens with the icon URL as the single image entry (possibly null)
                    // and a fixed description text.
                    if (TextUtils.isEmpty(mActivityShareUrl) && TextUtils.isEmpty(mActivityIconUrl)
                            && TextUtils.isEmpty(mActivityTitle)) {
                        displayToast("抓取分享信息失败");
                    } else {
                        ArrayList<String> mImageList = new ArrayList<String>();
                        mImageList.add(mActivityIconUrl);
                        share(mActivityTitle, "苏宁广场，汇集3000万商家，覆盖62个城市，带给您时尚品质的购物体验。", mActivityShareUrl, null,
                                mImageList);
                    }
                }
            });
        }
    }

    class CallShare {
        @JavascriptInterface
        public void callNativeShare(final String title, final String content, final String targetUrl, String iconUrl, String shareWays) {
            // Page-driven sharing: the page supplies title, content, target URL and icon, the
            // popup work is posted to the main thread, and shareWays is not used.
            final ArrayList<String> mImageList = new ArrayList<String>();
            mImageList.add(iconUrl);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    share(title, content, targetUrl, null, mImageList);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Teardown stops cookie sync, ends instrumentation for the WebView and drops the popup,
        // then turns off JavaScript and removes all three bridges before destroying the WebView,
        // so no page script can reach them afterwards.
        super.onDestroy();
        mTitleHashMap.clear();
        CookieSyncManager.getInstance().stopSync();
        // WebView js打点专门方法
        SNInstrumentation.quitWebView(mWebView);
        if (null != mPopuWindow) {
            mPopuWindow = null;
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeJavascriptInterface("plazaApp");
            mWebView.removeJavascriptInterface("handler");
            mWebView.removeJavascriptInterface("client");
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /*
     * 更改网页标题
     */
    private class MyWebChromeClient extends JSWebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String view) {
            // The back button shows when the WebView has history and the title is not the home
            // title 惠聚广场. The title is then shown, kept in mOutTitle for the not-found check in
            // onPageFinished, and cached under the current URL for onPageStarted to reuse.
            if (webView.canGoBack() && !"惠聚广场".equals(view)) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.GONE);
            }
            mOutTitle = view;
            mWebView.getTitleText().setText(view);
            mTitleHashMap.put(mWebView.getUrl(), view);
        }

        // 配置权限（同样在WebChromeClient中实现）
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation only to origins whose host matches the home URL's host, and asks
            // the WebView not to remember the decision.
            callback.invoke(origin, Uri.parse(origin).getHost() != null && Uri.parse(origin).getHost().equals(Uri.parse(mLoadUrl).getHost()), false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the progress bar is hidden; any lower value updates it.
            if (newProgress == 100) {
                mWebView.hideLoadProgress();
            } else {
                mWebView.setLoadProgress(newProgress);
            }
        }
    }

    public HTML5WebView getWebView() {
        return mWebView;
    }

    /**
     * True only when the back button exists and is visible, which is when in-page back navigation
     * is offered.
     */
    public boolean isBackVisible() {
        return null != backView && backView.getVisibility() == View.VISIBLE;
    }
}
