/*
 * Shows a store-finding web page inside an HTML5WebView, with a native title bar whose back and
 * menu buttons change with the loaded URL. onCreateView builds the view and calls setWebView.
 * setWebView tags the user agent with the app version, installs the page and chrome clients,
 * exposes the bridges plazaApp, handler and client, and loads the guide URL read from
 * MainActivity. Page callbacks update the title, progress, error views and menu button, and cache
 * each URL's title so a revisited page can show it at start. Sharing takes values either from the
 * page or from its scraped head, and both paths end in share on the UI thread.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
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
 * 找店铺
 */
public class SearchStoreFragment extends IMBaseFragment{

    /**
     * Guide URL from MainActivity. Its host decides which links stay in the web view and which
     * origins get geolocation, and equality with it picks the menu mode.
     */
    private String mLoadUrl;
    private HTML5WebView mWebView;
    public static final String TAG = "loadUrl";
    /**
     * Last title reported for each URL, so onPageStarted can show it before the new title arrives;
     * cleared in onDestroy.
     */
    private HashMap<String, String> mTitleHashMap = new HashMap<>();
    /**
     * Latest page title, compared in onPageFinished with the not-found title to choose the error
     * page.
     */
    private String mOutTitle;
    /**
     * Set only after a page finishes loading with network available; the share menu runs its
     * head-scraping script in it and does nothing while it is null.
     */
    private WebView tempWebView;

    private View menuView;
    private ImageView menuIv;
    private View backView;
    private Context mContext;

    /**
     * Share title, icon and URL parsed by showSource, reset on each call.
     */
    private String mActivityTitle;
    private String mActivityIconUrl;
    private String mActivityShareUrl;
    private String mTempUrl;


    /**
     * Created on the first share and reused afterwards.
     */
    private SharePopuWindow mPopuWindow;


    /**
     * Stores the flag in the arguments so it survives re-creation; onReceivedTitle and
     * openLocationMap read it back.
     */
    public static SearchStoreFragment newInstance(boolean isShowBackBtn) {
        SearchStoreFragment fragment = new SearchStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBackBtn",isShowBackBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SearchStoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();

        // Read from a field on MainActivity; setUserVisibleHint reads it again.
        mLoadUrl = MainActivity.guideUrl;
        mTempUrl=mLoadUrl;

        mWebView = new HTML5WebView(mContext);
        mWebView.showTitleBottomLine(false);
        FrameLayout mFrameLayout = mWebView.getLayout();

        mWebView.getTitleText().setText("找店铺");
        backView = mFrameLayout.findViewById(R.id.backView);
        // Stays hidden until a page or title callback finds a back target.
        backView.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBack();
            }
        });


        menuIv = (ImageView) mFrameLayout.findViewById(R.id.menuIv);
        menuView = mFrameLayout.findViewById(R.id.menuView);
        menuView.setVisibility(View.VISIBLE);

        View mHeadTop = mWebView.getHeadmTop();
        BaseActivity activity = (BaseActivity) getActivity();
        // When BarResult is zero the header behind the status bar gets a black background before
        // the status bar colour is applied.
        if(BaseActivity.BarResult==0){
            mHeadTop.setBackgroundResource(R.color.black);
        }
        ImmersedStatusbarUtils.setStatusBarColor(getActivity(), mHeadTop , true);

        setWebView();

        return mFrameLayout;
    }

    /**
     * Picks one of three menu modes from the starting URL. An empty URL hides the menu. Any URL
     * other than the guide URL gets a share icon that scrapes the page head. The guide URL gets a
     * map icon. mLoadUrl must be non-null here because equals is called on it.
     */
    private void switchMenuView(String url) {


        if(TextUtils.isEmpty(url)){
            menuView.setVisibility(View.GONE);
        }else if( !mLoadUrl.equals(url)){
            backView.setVisibility(View.VISIBLE);
            menuIv.setImageResource(R.drawable.title_icon_share_purple);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tempWebView!=null){
                        // Sends the head's inner HTML, wrapped in head tags, to
                        // CacheWebContent.showSource through the handler bridge.
                        tempWebView.loadUrl(
                                "javascript:window.handler.showSource('<head>'+document.getElementsByTagName('head')[0].innerHTML+'</head>');");
                    }
                }
            });
        }else{
            // Read once when the listener is built, so the click uses the values stored at page
            // start.
            final String buildingId=App.getInstance().mPreferencesHelper.getString("plazaBuildingId",null);
            final String showType= App.getInstance().mPreferencesHelper.getString("plazaShowType", "0");
            // On the guide page, back shows only with a stored building id and show type "1". In
            // that case the map button closes the activity instead of opening the map page.
            if(!TextUtils.isEmpty(buildingId) && TextUtils.equals("1",showType)){
                backView.setVisibility(View.VISIBLE);
            }else{
                backView.setVisibility(View.GONE);
            }
            menuIv.setImageResource(R.drawable.title_map_ico_purple_nor);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(buildingId) && TextUtils.equals("1",showType)){
                        getActivity().finish();
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(mContext, UnifyWebViewActivity.class);
                        // Empty when no main data is stored.
                        intent.putExtra("loadUrl", getPlazaMapUrl());
                        startActivity(intent);

                        setClickEvent("292001010");

                    }
                }
            });
        }

    }
    /**
     * Runs from onCreateView and again from setUserVisibleHint. The installed version name is
     * appended to the current user agent; if the package lookup fails, the agent is left
     * unchanged. Clients, bridges and the load are applied only when mLoadUrl is non-empty.
     */
    @SuppressLint("NewApi")
    private void setWebView() {

        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        try {
            PackageInfo pinInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String versionName = pinInfo.versionName;
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString()+ " SNYX-APP-ANDROID/"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(mLoadUrl)) {
            mWebView.setWebViewClient(myWebViewClient);
            mWebView.addJavascriptInterface(new ToLoginPage(), "plazaApp");
            mWebView.addJavascriptInterface(new CacheWebContent(), "handler");
            mWebView.addJavascriptInterface(new CallShare(), "client");
            // The same page client goes to SNInstrumentation along with a new chrome client, and
            // the first load also goes through it.
            SNInstrumentation.setWebViewListener(mWebView, null, myWebViewClient, new MyWebChromeClient());
            SNInstrumentation.loadUrl(mWebView, mLoadUrl);
        }
        registerForContextMenu(mWebView);
    }
    /**
     * Goes back one step in web history; on the first page it does nothing.
     */
    private void onBack() {

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }
    /**
     * Every navigation is taken over by returning true. URLs containing the custom scheme string
     * are dropped. Same-host URLs load in place. Other hosts go to an external ACTION_VIEW
     * handler, and a missing handler is only logged. Example: with the guide on host h, a link to
     * h/x loads here, while a link to another host opens outside.
     */
    JSWebViewClient myWebViewClient = new JSWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           if(!url.contains("suning://")) {
                Uri uri = Uri.parse(url);
                // A URL whose host parses as null fails this test and goes to the external branch.
                if (uri.getHost() != null && uri.getHost().equals(Uri.parse(mLoadUrl).getHost())) {
                    mTempUrl=url;
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Every SSL error cancels the request instead of proceeding.
            handler.cancel();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Menu and back are set from the starting URL first. The cached title is then shown,
            // and a URL with no cached title sets a null title.
            switchMenuView(url);

            if(mWebView != null){
                mWebView.showLoadProgress();
                mWebView.getTitleText().setText(mTitleHashMap.get(url));
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            LogUtil.i(TAG, "onPageFinished url= " + url);
            if(mWebView != null){

                mWebView.hideLoadProgress();
                // With network, a page titled as not-found shows the error page, except when the
                // guide URL is the fixed home address; otherwise the error page is cleared.
                // Without network the offline view shows. tempWebView is set only on the network
                // path.
                if(NetUtils.isNetWorkAvailable(mContext)){
                    if (!TextUtils.isEmpty(mOutTitle) && mOutTitle.equals("找不到网页") && !mLoadUrl.equals("http://m.plaza.example")) {
                        mWebView.showErrorPageView(true);
                        isReloading = true;
                    } else {
                        mWebView.showErrorPageView(false);
                        isReloading = false;
                    }
                    tempWebView=view;
                }else{
                    isReloading = true;
                    mWebView.showErrorNetView(true);
                }

            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            isReloading = true;

            // Only a failure of the guide URL itself, or any failure when no URL is set, switches
            // to an error view.
            if (TextUtils.isEmpty(mLoadUrl) || mLoadUrl.equals(failingUrl) ) {

                if(NetUtils.isNetWorkAvailable(mContext)){
                    mWebView.showErrorPageView(true);
                }else{
                    mWebView.showErrorNetView(true);
                }
            }
        }
    };
    boolean isReloading = true;


    /**
     * 暴露给网页的 plazaApp 接口
     */
    class ToLoginPage{
        /**
         * Starts the login screen for result with request code 10001. Bridge methods run on the
         * WebView's JavaScript thread, not the UI thread.
         */
        @JavascriptInterface
        public void openLoginPage(){
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 10001);
        }
        /**
         * ACTION_DIAL only fills the number into the dialer; it does not place the call.
         */
        @JavascriptInterface
        public void dial(String phoneNum){

            String number = phoneNum.toString().trim();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:"+number));
            startActivity(intent);
        }

        /**
         * Login state comes from the stored flag. A logged-out user is sent to login instead of
         * the coupon page.
         */
        @JavascriptInterface
        public void toMyCouponsPage(){
            boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
            Intent intent = new Intent();
            if(!isLogin){
                intent.setClass(getActivity(), LoginActivity.class);
            }else{
                intent.setClass(getActivity(), MyCouponBagActvity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void toCasualStrollPage(){
            // Posted because WebView calls must run on the UI thread, and bridge calls arrive on
            // another thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(MainActivity.huijuUrl);
                }
            });
        }


        @JavascriptInterface
        public void cloudStatisticsInfo(String clickNo){
            //埋点
            setClickEvent(clickNo);
        }

        /**
         * Closes the activity only when it was created with the back-button flag; otherwise the
         * call does nothing.
         */
        @JavascriptInterface
        public void openLocationMap(){//楼层定位点击事件
            if(getArguments().getBoolean("isShowBackBtn")){
                getActivity().finish();
            }
        }


    }


    /**
     * Keeps the title bar, back button and progress bar in step with the page, and limits
     * geolocation to the guide host.
     */
    private class MyWebChromeClient extends JSWebChromeClient {
        /**
         * Back shows when history exists and the title is not the store title set in onCreateView.
         * Failing that, the newInstance flag shows back with a listener that walks history and
         * then finishes the activity. The title is stored under the web view's current URL for
         * onPageStarted to reuse.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

            //判断是否可以返回
            if (view.canGoBack()&& !"找店铺".equals(title)) {
                backView.setVisibility(View.VISIBLE);
            } else if(getArguments().getBoolean("isShowBackBtn")){
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view.canGoBack()) {
                            view.goBack();
                        }else{
                            getActivity().finish();
                        }
                    }
                });

            }else{
                backView.setVisibility(View.GONE);
            }

            mOutTitle = title;
            mWebView.getTitleText().setText(title);
            mTitleHashMap.put(mWebView.getUrl(), title);
        }

        /**
         * Example: an origin on the guide URL's host is allowed for this request only, while any
         * other host, or an origin with no host, is denied.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            //只允许本广场页面定位，但不保存此次授权
            callback.invoke(origin, Uri.parse(origin).getHost() != null && Uri.parse(origin).getHost().equals(Uri.parse(mLoadUrl).getHost()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // At 100 the bar hides; below that it shows the percentage.
            if(newProgress==100){
                mWebView.hideLoadProgress();
            }else{
                mWebView.setLoadProgress(newProgress);
            }
        }
    }



    /**
     * Bridge named client, through which the page passes share values directly. The content
     * becomes the description, and the single icon URL forms the image list.
     */
    class CallShare{
        @JavascriptInterface
        public void callNativeShare(final String title,final String content,final String targetUrl,
                                    String iconUrl,String shareWays){

            final ArrayList<String> mImageList = new ArrayList<>();
            mImageList.add(iconUrl);
            // share touches views, so it is posted to the UI thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    share(title, content, targetUrl, null, mImageList);
                }
            });

        }


    }

    class CacheWebContent{
        @JavascriptInterface
        public void showSource(String data) {
            // Cleared first so values from an earlier page do not carry into this share.
            mActivityTitle = null;
            mActivityIconUrl = null;
            mActivityShareUrl = null;
            String[] sourceList=data.split(">");
            for (int i=0;i<sourceList.length;i++ ){
                if(sourceList[i].contains("<plaza")){

                    String[] shareList=sourceList[i].split(" ");
                    for (int j=0;j<shareList.length;j++){

                        if(shareList[j].contains("sharetitle=")){
                            mActivityTitle= shareList[j].substring("sharetitle=".length()+1,shareList[j].length()-1);
                        }else if(shareList[j].contains("shareimage=")){
                            mActivityIconUrl= shareList[j].substring("shareimage=".length()+1,shareList[j].length()-1);
                        }else if(shareList[j].contains("shareurl=")){
                            mActivityShareUrl= shareList[j].substring("shareurl=".length()+1,shareList[j].length()-1);
                            mActivityShareUrl= Html.fromHtml(mActivityShareUrl).toString();
                        }
                    }

                    break;
                }
            }


            // If all three values are empty, a toast reports the failure and no popup opens.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(mActivityShareUrl) && TextUtils.isEmpty(mActivityIconUrl) && TextUtils.isEmpty(mActivityTitle)){
                        displayToast("抓取分享信息失败");
                        return;
                    }

                    ArrayList<String> mImageList = new ArrayList<>();
                    mImageList.add(mActivityIconUrl);

                    // The description is fixed text. The image list holds null when no image was
                    // found.
                    share(mActivityTitle, "云集商城，汇集3000万商家，覆盖62个城市，带给您时尚品质的购物体验。", mActivityShareUrl, null, mImageList);
                }
            });

        }
    }


    /**
     * Reuses one popup anchored to the web view, and ignores a request while it is showing. The
     * popup opens at the bottom only when the activity is alive and the web view and its location
     * view exist; otherwise the info is set but nothing appears.
     */
    private  void share(String title, String desc, String url, Bitmap bitmap, ArrayList<String> imageList) {
        if (mPopuWindow == null) {
            mPopuWindow = new SharePopuWindow(mContext,mWebView);
        }

        if (!mPopuWindow.isShowing()) {
            mPopuWindow.setTip("分享到");
            mPopuWindow.setShare2WXInfo(title, desc, url, bitmap, imageList);

            if (getActivity() != null && !getActivity().isFinishing() && !mPopuWindow.isShowing() && mWebView != null && mWebView.getLocationView() != null) {
                mPopuWindow.showAtLocation(mWebView.getLocationView(), Gravity.BOTTOM, 0, 0);
            }
        }


    }

    /**
     * A login-success message reloads the current page. Every message returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what){
            case HttpType.REQUEST_PLAZA_LOGIN_SUCCESS:
                if(mWebView != null){
                    mWebView.reload();
                }
                break;
        }

        return false;
    }


    /**
     * Each time the fragment becomes visible after its view exists, the guide URL is read again
     * and the page is set up and loaded again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mWebView != null) {

            // The host activity must be MainActivity for this cast to succeed.
            MainActivity mContext = (MainActivity) this.mContext;
            mLoadUrl = mContext.guideUrl;

            //当用户手动点击底部的找店铺时会刷新页面
            mWebView.setWebViewClient(myWebViewClient);

            setWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView must already exist; the call forwards the fragment's resume to the web view.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view along with the fragment.
        mWebView.onPause();
    }


    /**
     * Bridges are removed and child views cleared before destroy, so the page can no longer call
     * in. Nulling mWebView makes the null-checked client callbacks skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPopuWindow!=null ){
            mPopuWindow=null;
        }
        mTitleHashMap.clear();
        CookieSyncManager.getInstance().stopSync();
        SNInstrumentation.quitWebView(mWebView);
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("plazaApp");
            mWebView.removeJavascriptInterface("handler");
            mWebView.removeJavascriptInterface("client");
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Parses the stored main data JSON with Gson and returns its map URL. Empty stored data or a
     * null parse result gives an empty string.
     */
    private String getPlazaMapUrl(){

        String plazaData = App.getInstance().mPreferencesHelper.getString(Constants.MAIN_DATA, "");

        if(!TextUtils.isEmpty(plazaData)) {
            Gson gson = new Gson();
            PlazaData mPlazaData = gson.fromJson(plazaData, PlazaData.class);
            if(mPlazaData != null){
                return mPlazaData.getPlazaMapUrl();
            }
        }
        return "";
    }

    /**
     * Used by SearchStoreActivity to route the back key; returns null after onDestroy.
     */
    public HTML5WebView getWebView(){
        return mWebView;
    }


    /**
     * True only once the view exists and the back view is showing.
     */
    public boolean isBackVisible() {
        return backView != null && backView.getVisibility() == View.VISIBLE;
    }
}
