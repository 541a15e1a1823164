/*
 * Hosts web pages in an HTML5WebView with a title bar, back and close controls, load progress,
 * error views and a share menu. initViews reads the title, URL and origin flag from the intent
 * extras. setWebView then configures the view, arms a load timeout and loads the URL through
 * SNInstrumentation, using the client and chrome callbacks defined below. When the starting URL's
 * host matches a configured plaza host, JavaScript bridge objects let the page open the login,
 * dialer, coupon, queue and share screens. Bridge calls that touch the WebView or the popup are
 * posted to mHandler first. Share data is taken from a plaza tag in the page head, parsed by
 * CacheWebContent and shown in SharePopuWindow.
 */
package com.mivaro.plaza.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.HTML5WebView;
import com.mivaro.plaza.view.SharePopuWindow;
import com.mivaro.statistics.tools.JSWebChromeClient;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

public class UnifyWebViewActivity extends BaseActivity implements IWeiboHandler.Response
{

	/**
	 * The message code that run sends to mHandler when the page still has no content once
	 * LOADING_TIMEOUT has passed.
	 */
	private static final int WEBVIEW_LOAD_OVERTIME = 273;

	private HTML5WebView mWebView;

	/**
	 * The delay in milliseconds (20 seconds) after which run checks whether anything has rendered.
	 */
	private final long LOADING_TIMEOUT = 20000;

	private FrameLayout mFrameLayout;

	private TextView closeTv;

	private SharePopuWindow mPopuWindow;

	private String mActivityTitle;

	private String mActivityIconUrl;

	private String mActivityShareContent;

	private String mActivityShareUrl;

	private String mTitle;

	private String mLoadUrl;

	/**
	 * The URL most recently loaded in this view. It starts as mLoadUrl, is replaced on each
	 * in-view navigation, and is what setWebView loads.
	 */
	private String mTempUrl;

	/**
	 * The title last shown: the intent title if one was given, otherwise the page's own title.
	 * onPageFinished compares it with the not-found title to pick the error view.
	 */
	private String mOutTitle;

	/**
	 * Maps each page URL to the title shown for it. It is filled in onReceivedTitle and read in
	 * onPageStarted, so returning to a page restores its title before the new title arrives.
	 */
	private HashMap<String, String> mTitleHashMap = new HashMap<String, String>();

	public static final String TITLE = "title";

	public static final String TAG = "loadUrl";

	public static final String FROM = "from";

	/**
	 * Holds the "fromWifi" extra. The value "wifi" makes onBack finish the activity.
	 */
	private String isFromWifi = "";

	/**
	 * The view whose page finished loading while the network was up. The share menu injects its
	 * script only when this is non-null.
	 */
	private WebView tempWebView;

	private ImageView menuIv;

	private View menuView;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState)
	{
		super.onCreateActivity(savedInstanceState);

	}

	@Override
	protected void initViews()
	{
		mWebView = new HTML5WebView(this);

		mFrameLayout = mWebView.getLayout();
		setContentView(mFrameLayout);

		// Missing extras become empty strings, so later isEmpty and equals checks never see null.
		mTitle = (getIntent().getStringExtra(TITLE) != null) ? getIntent().getStringExtra(TITLE) : "";
		mLoadUrl = (getIntent().getStringExtra(TAG) != null) ? getIntent().getStringExtra(TAG) : "";
		isFromWifi = (getIntent().getStringExtra("fromWifi") != null) ? getIntent().getStringExtra("fromWifi") : "";
		LogUtil.i(this, "@WebView: " + mLoadUrl);

		mTempUrl = mLoadUrl;


		menuIv =  (ImageView) mFrameLayout.findViewById(R.id.menuIv);
		menuView = (RelativeLayout) findViewById(R.id.menuView);

		findViewById(R.id.backView).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});

		closeTv = (TextView) findViewById(R.id.closeTv);
		closeTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				UnifyWebViewActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		View mHeadTitleLayout = mWebView.getHeadTitleLayout();
		// BarResult comes from BaseActivity. When it is nonzero, the status bar is tinted to match
		// the header.
		if (BarResult != 0)
		{
			ImmersedStatusbarUtils.setStatusBarColor(this, mHeadTitleLayout, true);
		}
		setWebView();
	}

	protected void onPause()
	{
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@SuppressLint("NewApi")
	private void setWebView()
	{
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 判断超时
		mWebView.postDelayed(run, LOADING_TIMEOUT);

		/**
		 * 设置WebView的参数
		 */
		try
		{
			// After the timeout is armed, the user agent gets a suffix with this app's versionName
			// so that pages can recognise the app.
			WebSettings webSettings = mWebView.getSettings();

			// 获得版本号Name
			PackageInfo pinInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionName = pinInfo.versionName;
			webSettings.setUserAgentString(webSettings.getUserAgentString() + " SNYX-APP-ANDROID/" + versionName);

			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);

		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		/**
		 * 以参数的形式加载Url指定的内容
		 */
		
		if (!TextUtils.isEmpty(mLoadUrl))
		{
			// Bridges are added only when the initial URL is a plaza page. Later navigation does
			// not change this, and shouldOverrideUrlLoading sends non-plaza links out to an
			// external viewer.
			if (isPlazaPage(mLoadUrl))
			{
				mWebView.addJavascriptInterface(new ToLoginPage(), "plazaApp");
				mWebView.addJavascriptInterface(new CacheWebContent(), "handler");
				mWebView.addJavascriptInterface(new CallShare(), "client");
				mWebView.addJavascriptInterface(new EnjoyFood(), "SuningPlazaEnjoyFood");
			}
			SNInstrumentation.setWebViewListener(mWebView, null, myWebViewClient, new MyWebChromeClient());
			// On the first run mTempUrl equals mLoadUrl. When message 100007 re-runs setWebView,
			// the last in-view URL is reloaded instead.
			SNInstrumentation.loadUrl(mWebView, mTempUrl);
		}

		registerForContextMenu(mWebView);
	}

	/**
	 *  判断导购分享按钮应该显示的位置
	 *  1.在导购详情、优惠券详情、活动详情、显示分享按钮
	 *  2.判断这些url的含义用于执行相应的分享js
	 *
	 */
	private void switchMenuView(String url) {
		// This is plain substring matching, so any URL containing one of these paths gets the
		// share button.
		if(url.contains("shopGuide/detailInfo") ||
				url.contains("activity/promoCouponDetail") ||
				url.contains("activity/detail")) {

			menuView.setVisibility(View.VISIBLE);
			menuIv.setImageResource(R.drawable.title_icon_share_purple);

			menuView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(tempWebView != null) {
						// Sends the page's head HTML back through the "handler" bridge to
						// CacheWebContent.showSource, which builds the share data. That bridge
						// exists only when the initial URL was a plaza page.
						tempWebView.loadUrl("javascript:window.handler.showSource('<head>'+document.getElementsByTagName('head')[0].innerHTML+'</head>');");
					}
				}
			});
			
		} else {
			menuView.setVisibility(View.GONE);
		}
	}

	/**
	 * 网页的标题名
	 */
	private class MyWebChromeClient extends JSWebChromeClient {
		public void onReceivedTitle(WebView view, String title) {
			// A title passed in the intent always overrides the page's own title.
			if (TextUtils.isEmpty(mTitle)) {
				mOutTitle = title;
			} else {
				mOutTitle = mTitle;
			}
			setStatisticsTitle(mOutTitle + mLoadUrl);
			mWebView.getTitleText().setText(mOutTitle);
			mTitleHashMap.put(mWebView.getUrl(), mOutTitle);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants geolocation only to plaza hosts. The retain flag is false, so the origin is
			// asked again on later requests.
			callback.invoke(origin, isPlazaPage(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}


		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Progress 100 hides the bar; any lower value updates it.
			if (newProgress == 100) {
				mWebView.hideLoadProgress();
			} else {

				mWebView.setLoadProgress(newProgress);
			}

		}
	}

	/**
	 * 分享的弹出框
	 */
	private void share(String title, String desc, String url,Bitmap bitmap,ArrayList<String> imageList)
	{
		// Any existing popup is dismissed and replaced, so at most one share window is held at a
		// time.
		if (mPopuWindow != null)
		{
			mPopuWindow.dismiss();
			mPopuWindow = null;
		}
		mPopuWindow = new SharePopuWindow(this, mWebView);

		if (!mPopuWindow.isShowing())
		{
			mPopuWindow.setTip("分享到");
			mPopuWindow.setShare2WXInfo(title, desc, url,bitmap,imageList);
			// Showing is skipped when the activity is finishing or the anchor view is missing.
			if (!isFinishing() && !mPopuWindow.isShowing() && mWebView != null
					&& mWebView.getLocationView() != null)
			{
				mPopuWindow.showAtLocation(mWebView.getLocationView(), Gravity.BOTTOM, 0, 0);
			}
		}


	}

	public void forShare()
	{
		// Calls the page's own forShare function. It has an effect only if the page defines one.
		mWebView.loadUrl("javascript:forShare()");
	}
	
	class ToLoginPage
	{

		@JavascriptInterface
		public void openLoginPage()
		{   
			// Does nothing when already logged in. Otherwise LoginActivity starts for result, and
			// onActivityResult reloads the page unless a share SSO handler is pending.
			boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
			if (!isLogin) {
				Intent intent = new Intent();
				intent.setClass(UnifyWebViewActivity.this, LoginActivity.class);
				startActivityForResult(intent, 10001);
			}
		}

		@JavascriptInterface
		public void dial(String phoneNum)
		{
			// Opens the dialer prefilled with the trimmed number; the user still has to place the
			// call.
			String number = phoneNum.toString().trim();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("tel:" + number));
			startActivity(intent);
		}

		@JavascriptInterface
		public void toMyCouponsPage()
		{
			// A logged-out user is sent to login instead of the coupon bag.
			boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
			Intent intent = new Intent();
			if (!isLogin)
			{
				intent.setClass(UnifyWebViewActivity.this, LoginActivity.class);
			}
			else
			{
				intent.setClass(UnifyWebViewActivity.this, MyCouponBagActvity.class);
			}
			startActivity(intent);
		}

		@JavascriptInterface
		public void toCasualStrollPage()
		{
			// Bridge methods run on a WebView background thread, so WebView calls are posted to
			// mHandler, which runs them on the main thread.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mWebView.loadUrl(MainActivity.huijuUrl);
				}
			});
		}
		
		

		@JavascriptInterface
		public void getGeoPosition()
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{   
					// Example: when both coordinates are empty, the page receives
					// distanceCallback('0,0,0'); otherwise it receives '1,longitude,latitude'.
					if (TextUtils.isEmpty(CacheData.longitude)&&TextUtils.isEmpty(CacheData.latitude))
					{
						mWebView.loadUrl("javascript:distanceCallback('" + 0 + "," + 0 + "," + 0 + "')");
					}
					else
					{
						
						
						mWebView.loadUrl("javascript:distanceCallback('" + 1 + "," + CacheData.longitude + ","
								+ CacheData.latitude + "')");
					}
				}
			});
		}

		@JavascriptInterface
		public void queueDetailInfo(String distance, String businessHour, String address, String score, String telephoneNo,
				String shopId, String style)
		{

			// The JavaScript arguments are packed into a StoreInfo and passed as the "storeInfo"
			// extra to the queue detail screen.
			StoreInfo storeInfo = new StoreInfo();

			storeInfo.setDistant(distance);
			storeInfo.setOpen(businessHour);
			storeInfo.setAddr(address);
			storeInfo.setScore(score);
			storeInfo.setTel(telephoneNo);
			storeInfo.setId(shopId);
			storeInfo.setStyle(style);

			Intent intent = new Intent();
			intent.putExtra("storeInfo", storeInfo);
			intent.setClass(UnifyWebViewActivity.this, NumberTakeDetailActivity.class);
			startActivity(intent);
		}

		/**
		 * @Description（云统计自定义事件js接口）
		 * @param ckick_id
		 *            事件ID
		 */
		@JavascriptInterface
		public void cloudStatisticsInfo(String ckick_id)
		{
			// Forwards the page's event id to BaseActivity's click statistics.
			setClickEvent(ckick_id);
		}
	}

	class EnjoyFood
	{
		
	}
	
	class CallShare
	{
		@JavascriptInterface
		public void callNativeShare(final String title,final String content,final String targetUrl,String iconUrl,String shareWays) {  
			// The single icon URL is wrapped in a list because share expects an image list.
			final ArrayList<String> mImageList = new ArrayList<String>();
			mImageList.add(iconUrl);
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					share(title,content,targetUrl,null,mImageList);
				}
			});
		}
		
	}
	
	private class CacheWebContent
	{
		@JavascriptInterface
		public void showSource(String html)
		{
			// Cleared first so that values from a previous page never carry over into this share.
			mActivityTitle = null;
			mActivityIconUrl = null;
			mActivityShareContent = null;
			mActivityShareUrl = null;
			// Example: a head containing <plaza sharetitle="Sale" shareurl="a.html"> is split on
			// '>' and then on spaces. The token sharetitle="Sale" goes through substring(12,
			// length-1), which skips the 11-character name plus the opening quote and drops the
			// closing quote, giving Sale.
			String[] sdkServer = html.split(">");
			for (int i = 0; i < sdkServer.length; i++) 
			{
				if (sdkServer[i].contains("<plaza"))
				{
					String[] ll = sdkServer[i].split(" ");
					for (int j = 0; j < ll.length; j++) 
					{
						if(ll[j].contains("sharetitle="))
						{
							mActivityTitle = ll[j].substring(12, ll[j].length() - 1);
						}
						else if(ll[j].contains("shareimage="))
						{
							mActivityIconUrl = ll[j].substring(12, ll[j].length() - 1);
						}
						else if(ll[j].contains("sharecontent="))
						{
							// Offset 14 is "sharecontent=" (13 characters) plus the quote.
							// Html.fromHtml then decodes entities in the value.
							mActivityShareContent = ll[j].substring(14, ll[j].length() - 1);
							mActivityShareContent=Html.fromHtml(mActivityShareContent).toString();
						}
						else if(ll[j].contains("shareurl="))
						{   
							// Offset 10 is "shareurl=" (9 characters) plus the quote. Decoding
							// turns escapes such as &amp; back into plain characters.
							mActivityShareUrl = ll[j].substring(10, ll[j].length() - 1);
							mActivityShareUrl=Html.fromHtml(mActivityShareUrl).toString();
						}

					}
					// Only the first segment containing a plaza tag is read.
					break;
				}

			}
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// A toast appears only when URL, icon and title are all empty; a description
					// alone is not enough to share.
					if(TextUtils.isEmpty(mActivityShareUrl)&&TextUtils.isEmpty(mActivityIconUrl)&&TextUtils.isEmpty(mActivityTitle)){
						displayToast("抓取分享信息失败");
					}else
					{
						ArrayList<String> mImageList = new ArrayList<String>();
						mImageList.add(mActivityIconUrl);

						if(!TextUtils.isEmpty(mActivityShareContent)){

							share(mActivityTitle, mActivityShareContent, mActivityShareUrl,null,mImageList);
						} else{
							// Without a sharecontent attribute, a fixed default description is
							// shared.
							share(mActivityTitle,"星河广场，汇集3000万商家，覆盖62个城市，带给您时尚品质的购物体验。",mActivityShareUrl,null,mImageList);
						}
					}
				}
			});
		}
	
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// Only the first back press acts. Repeated back events are still consumed, because ret
		// stays true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			onBack();
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 重写WebViewClient
	 */
	JSWebViewClient myWebViewClient = new JSWebViewClient()
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// URLs containing these schemes or this address are consumed and not loaded at all.
			if(url.contains("suning:") || url.contains("sinaweibo://")
					|| url.contains("https://m.weibo.cn/c/lite")){

				return true;
			}
			// Leaving plaza hosts from a plaza start page hands the URL to an external app. If no
			// app can handle it, the error is logged and the link does nothing.
			if (isPlazaPage(mLoadUrl) && !isPlazaPage(url))
			{
				// 带本地接口的页面只在本视图打开广场自己的网页，别的网站交给浏览器
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
				return true;
			}
			// Other links load in this same view and hide the close text.
			mTempUrl = url;
			view.loadUrl(url);
			hideCloseView();
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// 证书校验失败时不继续加载
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// Runs on every page start, so the share button follows each navigation.
			switchMenuView(url);
			// 加载网页时设置标题栏文字
			mWebView.showLoadProgress();
			if (TextUtils.isEmpty(mTitle))
			{
				// With no fixed title, the cached title for this URL is shown; it is null for a
				// URL not seen before.
				mWebView.getTitleText().setText(mTitleHashMap.get(url));
			}
			else
			{
				mWebView.getTitleText().setText(mTitle);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// 网页加载结束时的回调
			LogUtil.i(TAG, "onPageFinished url= " + url);
			mWebView.hideLoadProgress();
			// The page finished, so the pending timeout check is cancelled.
			mWebView.removeCallbacks(run);
			// A password change that reaches its success URL closes the activity instead of
			// showing the page.
			if (mLoadUrl.equals(Configs.modifyPasswordPrefix) && url.equals(Configs.modifyPasswordSuccess))
			{
				UnifyWebViewActivity.this.finish();

			}
			else
			{
				
				if (isNetWorkAvailable(UnifyWebViewActivity.this))
				{
					// The not-found title triggers the error view, except when the start URL is
					// the one fixed address excluded here.
					if (!TextUtils.isEmpty(mOutTitle) && mOutTitle.equals("找不到网页") && !mLoadUrl.equals("http://m.shop.example")){
						mWebView.showErrorPageView(true);
					}else {
						mWebView.showErrorPageView(false);
					}
					
					// Records the view only when the network is up, which enables the share menu's
					// script injection.
					tempWebView = view;
				}
				else
				{
					mWebView.showErrorNetView(true);
				}
				super.onPageFinished(view, url);
			}

		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only errors for the start URL, or any error when no start URL exists, switch to an
			// error view; other failing URLs are ignored.
			if (TextUtils.isEmpty(mLoadUrl) || mLoadUrl.equals(failingUrl))
			{
				if (isNetWorkAvailable(UnifyWebViewActivity.this))
				{
					mWebView.showErrorPageView(true);
				}
				else
				{
					mWebView.showErrorNetView(true);
				}
			}
		}

		public void onScaleChanged(WebView view, float oldScale, float newScale)
		{
			super.onScaleChanged(view, oldScale, newScale);
		}

	};

	Runnable run = new Runnable()
	{

		@Override
		public void run()
		{
			// A content height of 0 means nothing has rendered by the deadline.
			if (mWebView != null && mWebView.getContentHeight() == 0)
			{
				Message msg = new Message();
				msg.what = WEBVIEW_LOAD_OVERTIME;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Built during activity construction on the main thread, so both posted runnables and messages
	 * run there.
	 */
	private Handler mHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);

			switch (msg.what)
			{
			// 重新初始化WebView
			case 100007:
				// handleMessage acts only on what 100007, which re-runs setWebView; every other
				// code falls through to default.
				if (mWebView != null)
				{
					setWebView();
				}
				break;

			default:
				break;
			}
		}
	};

	private void onBack()
	{
		if ("wifi".equals(isFromWifi))
		{
			finish();
			UnifyWebViewActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		// Back walks the web history first, and finishes with a slide animation only when there is
		// no history left.
		if (mWebView.canGoBack())
		{
			mWebView.goBack();
		}
		else
		{
			finish();
			UnifyWebViewActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	private void hideCloseView()
	{
		closeTv.setVisibility(View.GONE);
	}

	/**
	 * 是否广场自己的网页（Configs 中广场网页的主机），只有它们能用本地接口和定位
	 */
	private static boolean isPlazaPage(String url)
	{
		// A URL without a host, such as a relative path, is never treated as a plaza page.
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(Configs.urlMineSign).getHost())
				|| host.equals(Uri.parse(Configs.modifyPasswordPrefix).getHost())
				|| host.equals(Uri.parse(Configs.relieveAccountLock).getHost()));
	}

	public static boolean isNetWorkAvailable(Context aContext)
	{
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as unavailable; otherwise the result is whether that network is
		// connected.
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null)
		{
			result = netinfo.isConnected();
		}
		return result;
	}

	/**
	 * 分享回调
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A pending share SSO handler receives the result. Otherwise the page reloads, for example
		// to reflect a login done in LoginActivity.
		if (mPopuWindow != null && mPopuWindow.getSsoHandler() != null)
		{
			mPopuWindow.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}else 
		{
			mWebView.reload();
		}
	}

	/**
	 * 微博分享回调
	 */
	@Override
	public void onResponse(BaseResponse baseResponse)
	{
		// Shows the share response's errMsg as a toast.
		displayToast("result= " + baseResponse.errMsg);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Teardown order: drop cached titles and instrumentation, cancel the timeout, then disable
		// JavaScript, remove every bridge name, and destroy the view before clearing the
		// reference.
		mTitleHashMap.clear();
		SNInstrumentation.quitWebView(mWebView);
		if (mPopuWindow != null)
		{
			mPopuWindow = null;
		}

		if (mHandler != null)
		{
			mHandler.removeMessages(WEBVIEW_LOAD_OVERTIME);
		}

		if (mWebView != null)
		{
			if (run != null)
			{
				mWebView.removeCallbacks(run);
				run = null;
			}
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.removeJavascriptInterface("plazaApp");
			mWebView.removeJavascriptInterface("handler");
			mWebView.removeJavascriptInterface("client");
			mWebView.removeJavascriptInterface("SuningPlazaEnjoyFood");
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}
}
