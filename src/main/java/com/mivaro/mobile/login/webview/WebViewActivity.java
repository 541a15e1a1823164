/*
 * Hosts a login web page in a LoginWebView and serves as that view's SNPluginInterface callback.
 * onCreate reads the launch intent's extras through getData and sets up the title bar, then
 * loadPage opens the URL with GET or POST, unless a login gate stops it. Page script drives the
 * title, the statistics title and the share data through the callback methods. onActivityResult
 * sends file-chooser results back to the page's ValueCallback, or uploads a picked image on a
 * worker thread and then calls the page's uploadSuccess function. mLoadUrl and mWapTitle are
 * refreshed when the share menu is tapped, and setShareInfoStr later reads them.
 */
package com.mivaro.mobile.login.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.pading.PullBaseView;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.SuningImageUtil;
import com.mivaro.mobile.login.util.SuningToast;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.model.UFile;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.title.MenuManager;
import com.mivaro.mobile.ucwv.ui.title.ShareInfo;
import com.mivaro.mobile.ucwv.ui.title.TitleInfo;
import com.mivaro.mobile.ucwv.ui.title.WebviewTitleBar;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.Utils;
import com.mivaro.mobile.ucwv.view.SelectPicture;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.WebViewEvent;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Webview页面
 *
 */
public class WebViewActivity extends LoginBaseActivity implements SNPluginInterface
{

	public static final String TAG = "WebViewActivity";

	private WebviewTitleBar mWebviewTitleBar;
	/**
	 * Filled from the "background" extra, then overwritten with the view's current URL when the
	 * share menu is tapped; setShareInfoStr builds the default share link from it.
	 */
	public String mLoadUrl = "";
	private boolean isShortCut = false;
	public String mWapTitle = "";
	/**
	 * POST body for the first load; onCreate passes "" when the extra is absent.
	 */
	protected String mLoadParam = "";
	private boolean isBGTransparent = false;

	private boolean isShowTitle = true;
	private boolean isPost = false;
	private String mTitle;
	/**
	 * When true, finishSelf never finishes the activity and initTitle hides both the close and
	 * back buttons.
	 */
	private boolean isNotClose = false;
	private String mBackActivityName;

	private String mWebviewSource;

	protected LoginWebView mLoginWebView;
	private LinearLayout mHeader;

	private MenuManager mMenuManager;
	/**
	 * 是否需要清空栈顶的页面
	 */
	private boolean isNeedClearTop;

	/**
	 * Set through setSmarketFlag and cleared again on the next onResume.
	 */
	private boolean isSmarket;

	/**
	 * One-shot statistics title: getStatisticsTitle returns it once and then clears it.
	 */
	private String mSATitle;

	/**
	 * Request codes matched in onActivityResult; any code other than these three and 241 is
	 * forwarded to the web view.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1014;
	public static final int FILECHOOSER_CAMEAR = 1015;
	public static final int FILECHOOSER_NATIVE = 1016;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSatelliteMenuVisible(false);

		// A missing switch reads as "0", which selects "swv=true". This param is set before
		// setContentView inflates the web view.
		String openUC = SwitchManager.getInstance(this).getSwitchValue("CIFUSeUCWeb6",
                "0");

		if ("0".equals(openUC)) {
			UCCore.setParam("swv=true");
		} else {
			UCCore.setParam("swv=false");
		}

		isBGTransparent = getIntent().getBooleanExtra("bg_color_transparent", false);
		// The theme must be set before setContentView, or the inflated views would not use it.
		if (isBGTransparent)
		{
			setTheme(R.style.TransNoTitleBar);
		}
		else
		{
			setTheme(android.R.style.Theme_NoTitleBar);
		}

		setContentView(R.layout.activity_webview_login);

		if (isBGTransparent)
		{
			findViewById(R.id.layout_webview_root).setBackgroundColor(Color.TRANSPARENT);
			findViewById(R.id.webview).setBackgroundColor(Color.TRANSPARENT);
			((PullBaseView)findViewById(R.id.webview)).getContentView().setBackgroundColor(Color.TRANSPARENT);
		}

		mWebviewTitleBar = (WebviewTitleBar)findViewById(R.id.webview_title_bar);
		mWebviewTitleBar.hideMenu();
		// Both views are bound before getData and initTitle, because initTitle and showUnreadMsg
		// call into the title bar.
		mProgressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
		getData();
		initTitle();
		showUnreadMsg();

		// If isNotClose is set, finishSelf leaves the activity open and mLoginWebView stays null;
		// onResume, onPause and onDestroy check for that null.
		if (TextUtils.isEmpty(mLoadUrl))
		{
			displayToast(R.string.request_no_data);
			finishSelf();
		}
		else
		{
			// 指向本客户端包的链接直接关闭页面
			 if(mLoadUrl != null && mLoadUrl.contains("mapp.store.example/a.php") && mLoadUrl.contains("pack=com.mivaro.mobile.login_ebuy")){
				 // Uses finish() rather than finishSelf, so this page closes even when isNotClose
				 // is set.
				 finish();
				 return;
			 }

			initTile(mLoadUrl);

			mHeader = (LinearLayout)findViewById(R.id.header);

			mLoginWebView = (LoginWebView)findViewById(R.id.webview);
			mLoginWebView.setPageTitle(mTitle);
			mLoginWebView.setPageSource(mWebviewSource);
			mLoginWebView.setClearTop(isNeedClearTop);
			mLoginWebView.setPluginInterface(this);

			mMenuManager = new MenuManager(this, mLoginWebView);

			// The 80-percent finish flag is on only when the switch value is exactly "1"; a
			// missing switch defaults to "0".
			String finishAbove80 = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("wapfinish80", "0");
			if("1".equals(finishAbove80)){
				mLoginWebView.setEnableFinishWhen80Percent(true);
			}else{
				mLoginWebView.setEnableFinishWhen80Percent(false);
			}

			loadPage(isPost, mLoadUrl, mLoadParam == null ? "" : mLoadParam);
		}
	}

	/**
	 * Convenience GET load with no body.
	 */
	protected void loadPage(String url)
	{
		loadPage(false, url, null);
	}

	protected void loadPage(boolean isPost, String url, String loadParam)
	{
		
		if(url.contains("manzuo")){
			StringBuilder urlSB = new StringBuilder();
			
			urlSB.append(SuningUrl.PASSPORT_SUNING_COM).append("ids/trustLogin?sysCode=").append("manzuowap").append("&targetUrl=");
			urlSB.append(URLEncoder.encode(url));
			urlSB.append("&mode=restrict&cancelOptimize=true");
			url = urlSB.toString();
		}
		
		if(url.contains("snbook")){
		}
		
		SuningLog.e("---webview---", "url = " + url);
		UserService userService = getUserService();
		SuningLog.e("---webview---", "isLogin = " + userService.isLogin());
		// Login gate: a URL carrying "isSNMobileLogin" is not loaded at all for a logged-out user;
		// gotoLogin runs instead.
		if (url.contains("isSNMobileLogin") && !userService.isLogin())
		{
			gotoLogin();
			return;
		}

		if (isPost)
		{
			// The body string is sent as its UTF-8 bytes. Callers that pass isPost=true must give
			// a non-null loadParam.
			mLoginWebView.postUrl(url, EncodingUtils.getBytes(loadParam, "utf-8"));
		}
		else
		{
			mLoginWebView.loadUrlIns(url);
		}
	}

	/**
	 * Defaults for missing extras: title shown, GET, clear-top true, and closing allowed.
	 */
	private void getData()
	{
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("activityName");
		mLoadUrl = intent.getStringExtra("background");
		isShortCut = intent.getBooleanExtra("param_shortcut", false);
		mLoadParam = intent.getStringExtra("param");
		isShowTitle = intent.getBooleanExtra("isShowTitle", true);
		isPost = intent.getBooleanExtra("isPost", false);
		isNeedClearTop = intent.getBooleanExtra("isNeedClearTop", true);
		mWebviewSource = intent.getStringExtra("webview_source");
		mBackActivityName = intent.getStringExtra("activity_name_on_back");
		isNotClose = intent.getBooleanExtra("webview_isnotclose", false);

	}

	private void initTile(String url)
	{
		// The bar is hidden either by the extra or for URLs containing "SNMWCshopInfoView". A null
		// URL leaves it visible.
		if (!isShowTitle || (url != null && url.contains("SNMWCshopInfoView")))
		{
			mWebviewTitleBar.setVisibility(View.GONE);
		}
		else
		{
			mWebviewTitleBar.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mTitle))
			{
				mWebviewTitleBar.showTitleTxt(mTitle);
			}
		}
	}

	public void showTitle(String titleTxt)
	{
		mWebviewTitleBar.showTitleTxt(titleTxt);
	}

	public void showTitle(TitleInfo titleInfo)
	{
		mWebviewTitleBar.showTitle(titleInfo);
	}

	/**
	 * Lets the page override the visibility that initTile chose.
	 */
	@Override
	public void enableTitleShow(boolean enableTitleShow)
	{
		if (enableTitleShow)
		{
			mWebviewTitleBar.setVisibility(View.VISIBLE);
		}
		else
		{
			mWebviewTitleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void enablePullRefresh(boolean enablePullRefresh)
	{
	}

	public void callCustomBlock(String protocolStr)
	{

	}

	@Override
	public void showTitleFromJsonStr(JSONObject jsonObject)
	{
		TitleInfo titleInfo = new TitleInfo(jsonObject);
		mWebviewTitleBar.showTitle(titleInfo);
	}

	/**
	 * mHeader is assigned only in onCreate's load branch, so this may be called only after a URL
	 * has been loaded.
	 */
	protected void addHeader(View child)
	{
		mHeader.addView(child);
		mHeader.setVisibility(View.VISIBLE);
		mHeader.invalidate();
	}

	@Override
    protected void onResume()
	{
		super.onResume();

		if (mLoginWebView != null)
		{
			mLoginWebView.onResume();
			// Built-in zoom is re-enabled on every resume; onPause hides the on-screen zoom
			// buttons.
			mLoginWebView.getSettings().setBuiltInZoomControls(true);
		}
		if (isSmarket)
		{
			isSmarket = false;
		}

	}

	@Override
	public void setSATitle(String title)
	{
		if (!TextUtils.isEmpty(mSATitle))
		{

		}
		// An empty or null title is ignored, so any earlier pending title is kept.
		if (!TextUtils.isEmpty(title))
		{
			mSATitle = title;
		}
	}

	@Override
	public String getStatisticsTitle()
	{
		// Example: after setSATitle("A"), the first call returns "A" and clears it; the next call
		// falls back to the web view's own statistics title.
		String statisticTitle;
		if (TextUtils.isEmpty(mSATitle))
		{
			statisticTitle = mLoginWebView.getStatisticTitle();
		}
		else
		{
			statisticTitle = mSATitle;
			mSATitle = null;
		}
		return statisticTitle;
	}

	@Override
    protected void onPause()
	{
		super.onPause();
		if (mLoginWebView != null)
		{
			mLoginWebView.onPause();
			mLoginWebView.getSettings().setDisplayZoomControls(false);
		}

	}

	@Override
    protected void onDestroy()
	{
		// Teardown order: tell the instrument to quit the view, disable JavaScript, hide it, run
		// its own handleDestroy, empty its parent, then destroy it. Any exception is logged, so
		// super.onDestroy still runs.
		if (mLoginWebView != null)
		{
			try
			{
				SNUcInstrument.quitWebView(mLoginWebView);
				if (mLoginWebView.getSettings() != null)
				{
					mLoginWebView.getSettings().setJavaScriptEnabled(false);
				}
				mLoginWebView.setVisibility(View.GONE);
				mLoginWebView.handleDestroy();
				ViewGroup view = (ViewGroup)mLoginWebView.getParent();
				// This removes every child of the parent, not only the web view.
				view.removeAllViews();
				mLoginWebView.removeAllViews();
				mLoginWebView.destroy();
				
			}
			catch (Exception e)
			{
				SuningLog.e(TAG, e);
			}
		}
		if (mWebviewTitleBar != null)
		{
			mWebviewTitleBar.destory();
		}
		super.onDestroy();
	  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event is handled. Key repeats and all other keys return false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			return onBackKeyPressed();
		}
		return false;
	}

	/**
	 * back key pressed
	 */
	@Override
	public boolean onBackKeyPressed()
	{
		// Goes back in the page history first and reveals the close button, so the user can leave
		// directly. With no history it tries to close. Always reports the key as consumed.
		if (mLoginWebView != null && mLoginWebView.canGoBack())
		{
			mLoginWebView.goBack();

			mWebviewTitleBar.showClose();
		}
		else
		{
			finishSelf();
		}

		return true;
	}

	@Override
    public void finishSelf()
	{
		if (!isNotClose)
		{
			if (!TextUtils.isEmpty(mBackActivityName))
			{

			}
			finish();
		}
	}

	@Override
	public boolean onWebviewBackKeyPressed()
	{
		return onBackKeyPressed();
	}

	@Override
	public void setMenuButtonList(JSONArray jsonArray)
	{
		mMenuManager.setMenuButtonList(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Only the four listed codes are handled here. For the result-OK case the switch below
		// picks the branch.
		if ((requestCode == FILECHOOSER_RESULTCODE) || (requestCode == FILECHOOSER_CAMEAR)
				|| (requestCode == 241) || (requestCode == FILECHOOSER_NATIVE))
		{
			if (resultCode == RESULT_OK)
			{
				switch (requestCode)
				{
					// With no upload URL, the image path is passed to toBestieFileChooser.
					// Otherwise the picture at bestieImageOutPath is decoded and sent as form
					// field "images", named from the bitmap hash, for example "12345.jpg".
					case 241:
						if (bestieImageOutPath != null)
						{
							// 若没有定义图片上传地址，则继续执行默认逻辑
							if (TextUtils.isEmpty(mImageServiceUrl))
							{
								toBestieFileChooser(bestieContent, bestieCount, bestieHeadUrl, bestieImageOutPath);
							}
							// 若定义了上传地址，则直接执行上传逻辑
							else
							{
								UFile file = new UFile();
								file.setFormName("images");
								final Bitmap bitmap = SuningImageUtil.getBitmapFromSd(bestieImageOutPath);
								file.setFileName((bitmap.hashCode() + ".jpg"));
								file.setData(Utils.bitmap2byteArr(bitmap));
								List<UFile> uFiles = new ArrayList<UFile>();
								uFiles.add(file);
								uploadImage(mImageServiceUrl, uFiles);
							}
						}
						break;
					case FILECHOOSER_RESULTCODE:
					case FILECHOOSER_CAMEAR:
						// For a capture without returned data, falls back to a file named by
						// getFileName in a folder under external storage, if that file exists. The
						// callback is always answered, with null if nothing was found.
						ValueCallback<Uri> mUploadMessage = mLoginWebView.getWebChromeClient().getValueCallback();
						if (null != mUploadMessage)
						{
							Uri uri = (data == null) ? null : data.getData();
							if (uri == null && data == null)
							{
								String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Suning"
										+ File.separator;
								String filePath = dirPath + mLoginWebView.getFileName();
								File tempFile = new File(filePath);
								if (tempFile.exists())
								{
									uri = Uri.fromFile(tempFile);
								}
							}
							// 没有文件时也回调null，否则网页的文件选择一直等待
							mUploadMessage.onReceiveValue(uri);
						}
						// The output path is stored in bestieImageOutPath, the same field the 241
						// branch reads later.
						if (null != mSelectPicture)
						{
							File pathFile = Utils.getImageFilePath(this);
							File outputFile = new File(pathFile, "pic_6.jpg");
							bestieImageOutPath = outputFile.getPath();
							mSelectPicture.setFileOutPath(bestieImageOutPath);
							mSelectPicture.handlePicResult(resultCode, data);
						}
						break;
					case FILECHOOSER_NATIVE:
						// 调用Js函数
						this.mLoginWebView.loadUrl("javascript:sendGuiMiShowSuccess()");
						break;

				}
			}
			else if ((requestCode == FILECHOOSER_RESULTCODE || requestCode == FILECHOOSER_CAMEAR)
					&& null != mLoginWebView.getWebChromeClient().getValueCallback())
			{
				// 取消选择或拍照时回调null，网页的文件选择才结束
				mLoginWebView.getWebChromeClient().getValueCallback().onReceiveValue(null);
			}
			
		}
		else
		{
			// Any other request code is passed to the web view's own result handling.
			mLoginWebView.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * 上传图片文件
	 * @param url
	 * @param uFiles
	 */
	private void uploadImage(final String url, final List<UFile> uFiles){
		// The upload runs off the UI thread; the JavaScript call is posted back to the UI thread,
		// where the web view must be used. The returned URL is inserted into a single-quoted JS
		// string, and a null URL means no call.
		Thread thread = new Thread(){
			@Override
			public void run()
			{
				final String pictureUrl = upload(url, uFiles);
				
				// 调回H5
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// 没拿到图片地址（上传失败、返回错误或无法解析）时不回调成功
						if (pictureUrl != null)
						{
							mLoginWebView.loadUrl("javascript:uploadSuccess('"+pictureUrl +"')");
						}
					}
				});
			}
		};
		thread.start();
	}
	/**
	 * 上传文件
	 * @param url
	 * @param uFiles
	 */
	private String upload(final String url, final List<UFile> uFiles){
		String responseStr = null;
		String pictureUrl = null;
		try{
			responseStr = UploadUtils.uploadFile(url, null, uFiles);
			SuningLog.d(" = UploadPicActivity upload = ", responseStr);
		}catch(RuntimeException e){
			SuningLog.e(TAG, e);
		}

		if(responseStr != null){
			try{
				JSONObject object =  new JSONObject(responseStr);
				String errorCode = object.getString("errorCode");
				// 上传后返回错误信息，则给出提示
				if("1".equalsIgnoreCase(errorCode))
				{
					String errorMessage = object.getString("errorMessage");
					if(TextUtils.isEmpty(errorMessage))
					{
						errorMessage = getString(R.string.bestie_upload_fail);
					}
					final String message = errorMessage;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							SuningToast.showMessage(message);
						}
					});
				}
				else
				{
					pictureUrl = object.getString("url");
				}
			}catch(JSONException e){
				SuningLog.e(TAG, e);
			}
		}else{
			// 上传失败
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SuningToast.showMessage(R.string.bestie_upload_fail);
				}
			});
		}
		
		return pictureUrl;
	}

	/***
	 * 闲聊
	 */
	private void toBestieFileChooser(String content, int count, String headUrl, String image_native)
	{

	}

	/**
	 * Both branches start with the close button hidden; onBackKeyPressed shows it after the first
	 * history step back.
	 */
	private void initTitle()
	{
		if (isNotClose())
		{
			mWebviewTitleBar.enableShowClose(false);
			mWebviewTitleBar.hideBack();
		}
		else
		{
			mWebviewTitleBar.setCloseListener(new View.OnClickListener()
			{
				@Override
                public void onClick(View view)
				{
					setClickEvent("1100101");
					finishSelf();
				}
			});

			mWebviewTitleBar.setBackListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					onBackKeyPressed();
				}
			});
		}

		mWebviewTitleBar.hideClose();

		// 分享
		mWebviewTitleBar.setMenuListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View view)
			{
				setClickEvent("1100102");
				// The current URL and title are captured before asking the page for share data,
				// because setShareInfoStr builds its defaults from these two fields.
				mLoadUrl = mLoginWebView.getUrl();
				mWapTitle = mLoginWebView.getTitle();
				obtainShareInfo();
			}
		});
	}

	private void obtainShareInfo()
	{
		mLoginWebView.loadUrl("javascript:doShareURL()");
	}

	// 以下代码为对页面部分函数的封装

	public BusyWebView getWebView()
	{
		return mLoginWebView;
	}

	/**
	 * @param isSmarket
	 */
	public void setSmarketFlag(boolean isSmarket)
	{
		this.isSmarket = isSmarket;
	}

	public void autoLogin()
	{
		super.gotoLogin();
	}

	/*
	 * 消息事件，刷新未读消息提示。
	 */
	@Override
	public void onSuningEvent(MessageEvent msgEvent)
	{
		showUnreadMsg();
	}

	/**
	 * Only refresh events reload the page; other WebViewEvent types are ignored.
	 */
	public void onSuningEvent(WebViewEvent webViewEvent)
	{
		if (webViewEvent.getEventType() == WebViewEvent.TYPE_REFRESH)
		{
			refreshView();
		}
	}

	/**
	 * The unread marker is visible only when the count is above zero and the user is logged in.
	 */
	private void showUnreadMsg()
	{
		int num = getUserService().unreadMsgNum;
		if (num > 0)
		{
			if (getUserService().isLogin())
			{
				mWebviewTitleBar.setURVisibility(View.VISIBLE);
			}
			else
			{
				mWebviewTitleBar.setURVisibility(View.INVISIBLE);
			}
		}
		else
		{
			mWebviewTitleBar.setURVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Assigned in onCreate before getData, so the progress methods below need onCreate to have
	 * run.
	 */
	private ProgressBar mProgressBar;

	public void setLoadingProgress(int progress)
	{
		mProgressBar.setProgress(progress);
	}

	public void hideLoadingProgress()
	{
		mProgressBar.setVisibility(View.GONE);
	}

	// 显示等待
	public void showLoadingProgress()
	{
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void refreshView()
	{
		mLoginWebView.reload();
	}

	@Override
	public boolean isNotClose()
	{
		return isNotClose;
	}

	public boolean isShortCut()
	{
		return isShortCut;
	}

	public void setIsShotCut(boolean isShortCut)
	{
		this.isShortCut = isShortCut;
	}

	/****************************************** 闲聊 *************************************************/

	/** 闲聊 图片路径 */
	private String bestieImageOutPath = null;

	/** 闲聊 图片上传地址 */
    public String mImageServiceUrl;
	public String bestieContent;
	public int bestieCount;
	public String bestieHeadUrl;
	public SelectPicture mSelectPicture;


	public void setShareInfoStr(String shareInfoStr)
	{
		ShareInfo shareInfo = new ShareInfo();
		String url = mLoadUrl == null ? "" : mLoadUrl;
		String title = mWapTitle == null ? "" : mWapTitle;
		if (shareInfoStr != null)
		{
			shareInfo.shareurl = url.replace("_1.", "_0.");
			// split drops trailing empty fields, so "1,Sale,," yields only two entries and the
			// later fields keep their defaults.
			String [] shareInfoArr = shareInfoStr.split(",");
			if (shareInfoArr.length > 0)
			{
				shareInfo.appType = shareInfoArr[0];
				SuningLog.d("==webview saveShareInfo== appType", shareInfo.appType);
				if (TextUtils.isEmpty(shareInfo.appType) || "undefined".equalsIgnoreCase(shareInfo.appType))
				{
					shareInfo.appType = "0";
				}
			}
			if (shareInfoArr.length > 1)
			{
				shareInfo.title = shareInfoArr[1];
				SuningLog.d("==webview saveShareInfo== title ", shareInfo.title);
				if (TextUtils.isEmpty(shareInfo.title) || "undefined".equalsIgnoreCase(shareInfo.title))
				{
					shareInfo.title = title;
				}
			}
			if (shareInfoArr.length > 2)
			{
				shareInfo.context = shareInfoArr[2];
				SuningLog.d("==webview saveShareInfo== context", shareInfo.context);
				if (TextUtils.isEmpty(shareInfo.context) || "undefined".equalsIgnoreCase(shareInfo.context) || "null".equals(shareInfo.context))
				{
					shareInfo.context = getString(R.string.act_webview_shareinfo_default);
				}
			}
			if (shareInfoArr.length > 3)
			{
				shareInfo.shareimg = shareInfoArr[3];
				SuningLog.d("==webview saveShareInfo== shareimg", shareInfo.shareimg);
				if ("undefined".equalsIgnoreCase(shareInfo.shareimg) || "null".equals(shareInfo.shareimg) || TextUtils.isEmpty(shareInfo.shareimg))
				{
					shareInfo.shareimg = "";
				}
			}
			if (shareInfoArr.length > 4)
			{
				String shareUrl = shareInfoArr[4];
				SuningLog.d("==webview saveShareInfo== shareurl", shareUrl);
				if (!TextUtils.isEmpty(shareUrl) && !"undefined".equalsIgnoreCase(shareUrl) && !"null".equalsIgnoreCase(shareUrl))
				{
					shareInfo.shareurl = shareUrl;
				}
			}
			boolean wxCircleTitleRedefined = false;
			if (shareInfoArr.length > 5)
			{
				String wxCircle = shareInfoArr[5];
				SuningLog.d("==webview saveShareInfo== wxCircle", wxCircle);
				if (!TextUtils.isEmpty(wxCircle) && "1".equals(wxCircle))
				{
					wxCircleTitleRedefined = true;
				}
			}
			// This also covers input with fewer than three fields, where the text was never set.
			if (TextUtils.isEmpty(shareInfo.context))
			{
				shareInfo.context = getString(R.string.act_webview_shareinfo_default);
			}
			// Unless the sixth field is exactly "1", the wxCircleTitle is the title and text
			// joined by a comma, for example "Sale,Buy now".
			if (wxCircleTitleRedefined)
			{
				shareInfo.wxCircleTitle = shareInfo.title;
			}
			else
			{
				shareInfo.wxCircleTitle = shareInfo.title + "," + shareInfo.context;
			}
		}
		mMenuManager.setShareInfo(shareInfo);
	}

	public String getPageTitle() {

		return mLoginWebView.getPageTitle();
	}
}
