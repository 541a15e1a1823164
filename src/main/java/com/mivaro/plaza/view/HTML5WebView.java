/*
 * WebView subclass that builds its own screen around itself: init inflates a layout with title
 * bar, progress bar, error panel and full-screen container, puts the WebView in the content frame,
 * and wraps everything in a FrameLayout the caller gets from getLayout and must attach to show
 * anything. It turns on JavaScript, DOM storage, databases and geolocation and turns off caching.
 * A chrome client swaps the WebView for a page's full-screen custom view, such as video, and back,
 * and a download listener hands download URLs to any app that can view them. The Context must be
 * an Activity, since init casts it.
 */
package com.mivaro.plaza.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;

/**
 * 扩展WebView
 */
public class HTML5WebView extends WebView {

    /**
     * Fills the parent; used to size the inflated screen inside mLayout.
     */
    static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Context mContext;
    /**
     * Non-null exactly while a page's full-screen view is shown; checked by both show and hide.
     */
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private FrameLayout mContentView;
    /**
     * Callback for the current full-screen view, invoked when it is hidden.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mLayout;
    private LinearLayout mBrowserLinearLayout;
    private View mHeadTitleLayout;
    private View mLocationView;
    private View mHeadTop;

    private MyWebChromeClient mWebChromeClient;
    private MyWebViewDownLoadListener mMyWebViewDownLoadListener;
    private ProgressBar webProgressBar;
    private RelativeLayout errPageLayout;
    private ImageView errImgView;
    private TextView errTextView;
    private View titleBottomLine;

    /**
     * 初始化
     */
    private void init(Context context) {
        this.mContext = context;
        // Throws ClassCastException if the view is built from a non-Activity context.
        Activity a = (Activity) mContext;
        mLayout = new FrameLayout(context);

        // Inflated with no parent, so mLayout gives it full size through COVER_SCREEN_PARAMS.
        mBrowserLinearLayout = (LinearLayout) LayoutInflater.from(a).inflate(R.layout.custom_screen, null);
        mHeadTitleLayout = mBrowserLinearLayout.findViewById(R.id.title_layout);
        mHeadTop = mBrowserLinearLayout.findViewById(R.id.top_view);
        mContentView = (FrameLayout) mBrowserLinearLayout.findViewById(R.id.main_content);
        mCustomViewContainer = (FrameLayout) mBrowserLinearLayout.findViewById(R.id.fullscreen_custom_content);
        webProgressBar = (ProgressBar) mBrowserLinearLayout.findViewById(R.id.webPro);
        errPageLayout = (RelativeLayout) mBrowserLinearLayout.findViewById(R.id.web_error_layout);

        errImgView = (ImageView)mBrowserLinearLayout.findViewById(R.id.iv_web_error);
        errTextView =  (TextView)mBrowserLinearLayout.findViewById(R.id.tv_error);
        titleBottomLine =  mBrowserLinearLayout.findViewById(R.id.title_bottom_line);
        mLocationView = mBrowserLinearLayout.findViewById(R.id.location_view);

        // The error panel starts hidden until a show-error method is called.
        errPageLayout.setVisibility(View.GONE);

        mLayout.addView(mBrowserLinearLayout, COVER_SCREEN_PARAMS);
        // Configure the webview
        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);

        mMyWebViewDownLoadListener = new MyWebViewDownLoadListener();
        setDownloadListener(mMyWebViewDownLoadListener);

        WebSettings mWebSettings = getSettings();
        mWebSettings.setBuiltInZoomControls(true);// 缩放工具
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 自适应屏幕
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setBlockNetworkImage(false);

        // 不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setDefaultTextEncodingName("UTF-8");

        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setGeolocationEnabled(true);

        // An app-private directory named database holds the geolocation data; getDir creates it
        // when missing.
        final String dir = mContext.getApplicationContext().getDir(
                "database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(dir);

        // 启用DOM存储
        mWebSettings.setDomStorageEnabled(true);

        // The WebView now has a parent, so callers attach getLayout instead of adding this view
        // elsewhere.
        mContentView.addView(this);
    }

    /**
     * 控制WebView 页面加载错误时的显示
     */
    public void showErrorPageView(boolean isShow){
        // All three error views follow isShow; the image and the empty text are set even when
        // hiding.
        errPageLayout.setVisibility(isShow ? View.VISIBLE:View.GONE);
        errImgView.setVisibility(isShow ? View.VISIBLE:View.GONE);
        errTextView.setVisibility(isShow ? View.VISIBLE:View.GONE);
        errImgView.setImageResource(R.drawable.search_no_result_pic);
        errTextView.setText("");
    }

    public void showErrorNetView(boolean isShow){
        errPageLayout.setVisibility(isShow ? View.VISIBLE:View.GONE);
        errImgView.setVisibility(isShow ? View.VISIBLE:View.GONE);
        errTextView.setVisibility(isShow ? View.VISIBLE:View.GONE);
        // Same as showErrorPageView but with the no-content image and the no-network string.
        errImgView.setImageResource(R.drawable.date_pic_nocontent);
        errTextView.setText(mContext.getResources().getString(R.string.no_net));
    }

    /**
     * 是否显示标题底部分割线
     */
    public void showTitleBottomLine(boolean isShow){
        titleBottomLine.setVisibility(isShow ? View.VISIBLE:View.GONE);
    }

    /**
     * 获取返回按钮
     */
    public View getBackView(){
       // Looked up in the inflated layout on each call rather than cached.
       return  (RelativeLayout)mBrowserLinearLayout.findViewById(R.id.backView);
    }

    /**
     *  获取标题文字
     */
    public TextView getTitleText(){
        return (TextView) mBrowserLinearLayout.findViewById(R.id.titleTv);
    }

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 获取 Webview 布局
     */
    public FrameLayout getLayout() {
        return mLayout;
    }

    /**
     * 获取Webview 布局头部
     */
    public View getHeadTitleLayout() {
        return mHeadTitleLayout;
    }

    public View getHeadmTop(){
        return mHeadTop;
    }

    /**
     * 设置webView加载进度
     */
    public void setLoadProgress(int progress) {
        // Updates only the bar's value; showLoadProgress makes it visible.
        if (webProgressBar != null) {
            webProgressBar.setProgress(progress);
        }
    }


    /**
     * 显示webView加载进度
     */
    public void showLoadProgress() {
        if (webProgressBar != null) {
            webProgressBar.setVisibility(View.VISIBLE);
            // Resets to 0 each time it is shown so a new load starts from empty.
            webProgressBar.setProgress(0);
        }
    }

    /**
     * 隐藏webView加载进度
     */
    public void hideLoadProgress() {
        if (webProgressBar != null) {
            webProgressBar.setVisibility(View.GONE);
        }
    }

    public  View getLocationView(){
        return mLocationView;
    }

    /**
     * 下载链接交给系统浏览器打开
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // Any URL is handed to the system as a view intent; when no app handles it, the
            // download is dropped silently.
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link type; ignore the download.
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // The WebView is hidden first; if a full-screen view is already up, the new one is
            // refused through its callback and the existing one stays.
            HTML5WebView.this.setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The page's view goes into the full-screen container, and its callback is kept for
            // onHideCustomView.
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);


        }

        @Override
        public void onHideCustomView() {

            // Does nothing when no full-screen view is shown, so a repeated call is harmless.
            if (mCustomView == null)
                return;

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            // Fields are cleared before the callback runs, so the WebView is told the view is gone
            // only after the container is emptied.
            mCustomViewCallback.onCustomViewHidden();

            HTML5WebView.this.setVisibility(View.VISIBLE);

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and reused afterwards.
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = BitmapFactory.decodeResource(
                        HTML5WebView.this.getResources(), R.drawable.default_video_poster);
            }
            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once on first request and the same view returned afterwards.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }
    }
}
