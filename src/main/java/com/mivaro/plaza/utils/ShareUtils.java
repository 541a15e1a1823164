/*
 * Shares one web page to WeChat chat or Moments, QQ or Qzone, and Sina Weibo through each vendor's
 * SDK. A caller first stores the page's title, description, link, thumbnail and image URLs with
 * setShare2WXInfo, then picks a target with shareToTencent or calls a share method directly; every
 * target reads those stored fields, so setting them must come first. WeChat and QQ requests go out
 * as soon as the app is found installed, while Weibo first runs an SSO authorization and only
 * builds and sends its message inside the AuthListener callback. The Context must be an Activity
 * for the QQ and Weibo paths, which cast it.
 */
package com.mivaro.plaza.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.notify.HandleManager;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 工具类 分享到朋友 微博 qq
 */
public class ShareUtils {

	/**
	 * Edge length in pixels of the square thumbnail made by getScaleBitmap; a 600x400 image
	 * becomes 150x150, so the aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Used for toasts, resources and SDK setup, and cast to Activity by the QQ and Weibo paths.
	 */
	private Context context;
	/**
	 * Share content filled by setShare2WXInfo and read by every target, Weibo and QQ included, not
	 * only WeChat.
	 */
	private Bitmap mWXBitmap;
	private String mWXUrl;
	private String mWXDes;
	private String mWXTitle;

	/**
	 * Created only in AuthListener.onComplete, so getWeiboShareAPI returns null until a Weibo
	 * authorization has completed.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	/** 第三方授权类 */
	private AuthInfo mAuthInfo;

	/**
	 * Null until shareToSina runs; each call replaces it with a new handler.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Remote image URLs: a QQ friend share uses only the first entry, a Qzone share passes the
	 * whole list.
	 */
	private ArrayList<String> mQQImgUrlList;


	public ShareUtils(Context context) {
		this.context = context;
	}

	/**
	 * A null bitmap later falls back to the launcher icon when a thumbnail is made; an empty list
	 * means QQ gets no image URL.
	 */
	public void setShare2WXInfo(String title, String des, String url,Bitmap ic_launcher,ArrayList<String> imgUrls) {
		this.mWXTitle = title;
		this.mWXDes = des;
		this.mWXUrl = url;
		this.mWXBitmap = ic_launcher;
		this.mQQImgUrlList=imgUrls;
	}

	/**
	 * Maps a menu index to a target: 0 goes to shareToWX(false), which picks the Moments timeline,
	 * 1 to WeChat chat, 2 to a QQ friend share, 3 to Weibo; any other value does nothing.
	 */
	public void shareToTencent(int type) {

		if (type == 0) {
			shareToWX(false);
		} else if (type == 1) {
			shareToWX(true);
		} else if (type == 2) {
			shareToQQ(true);
		} else if (type == 3) {
			shareToSina();
		}
	}


	/**
	 * 缩放为缩略图，图片为空时使用应用图标
	 */
	private Bitmap getScaleBitmap(Bitmap  mBitmap ){

		// A null input is replaced by the launcher icon so a thumbnail is always returned.
		if (mBitmap == null)
			mBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);

		Bitmap mThumbBitmap = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);

		if (!mBitmap.isRecycled() && mBitmap != null) {
		}
		return  mThumbBitmap;
	}

	/**
	 * 分享到微信
	 */
	public void shareToWX(boolean mIsShareToFriend) {
		// A fresh API object is made and registered with the app id on every call, before any
		// other call on it.
		final IWXAPI mWeiXinApi = WXAPIFactory.createWXAPI(context, ShareId.mWeiXin, true);
		mWeiXinApi.registerApp(ShareId.mWeiXin);

		// Sharing needs both an installed WeChat and one that supports the API; the else branches
		// tell the user which check failed.
		if (mWeiXinApi.isWXAppInstalled() && mWeiXinApi.isWXAppSupportAPI()) {

			// The network is only checked once WeChat is known to be usable, so a missing app is
			// reported first.
			if (!NetUtils.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查你的网络连接！", Toast.LENGTH_SHORT).show();
				return;
			}

			WXWebpageObject mWebPage = new WXWebpageObject();
			mWebPage.webpageUrl = mWXUrl;
			WXMediaMessage mMediaMessage = new WXMediaMessage();
			mMediaMessage.mediaObject = mWebPage;
			mMediaMessage.description = mWXDes;
			mMediaMessage.title = mWXTitle;

			mMediaMessage.setThumbImage(getScaleBitmap(mWXBitmap));

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = mMediaMessage;
			// true selects WXSceneSession (a chat), false selects WXSceneTimeline (Moments).
			req.scene = mIsShareToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			mWeiXinApi.sendReq(req);

		} else if (!mWeiXinApi.isWXAppInstalled()) {
			Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
		} else if (!mWeiXinApi.isWXAppSupportAPI()) {
			Toast.makeText(context, "请先更新您的微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享到新浪微博
	 */
	public void shareToSina() {
		// Each call builds new auth info and a new SSO handler, replacing the ones from earlier
		// calls.
		mAuthInfo = new AuthInfo(context, ShareId.mSinaId,ShareId.mSinaRedirectUrl, "");
		mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
		// Nothing is shared here; the message is built and sent only when AuthListener.onComplete
		// runs.
		mSsoHandler.authorize(new AuthListener());
	}

	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}


	public IWeiboShareAPI getWeiboShareAPI() {
		return mWeiboShareAPI;
	}

	class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

		@Override
		public void onCancel() {
			LogUtil.i("loadUrl", "onCancel");
		}

		@Override
		public void onComplete(Bundle values) {

			// Both branches only log, so sharing continues whether or not the session is valid.
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			if (mAccessToken.isSessionValid()) {
				LogUtil.i("loadUrl", "isSessionValid ");
			} else {

				String code = values.getString("code", "");
				LogUtil.i("loadUrl", "onComplete " + code);
			}

			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, ShareId.mSinaId);
			mWeiboShareAPI.registerApp();

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// Current time in milliseconds serves as the request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			WeiboMultiMessage mWeiboMessage = new WeiboMultiMessage();

			TextObject mTextObject = new TextObject();
			mTextObject.text = mWXTitle;
			mTextObject.description = mWXDes;

			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = "网页链接";
			mediaObject.description = mWXDes;

			// The web page card always gets the launcher icon as thumbnail, while the image object
			// below uses the stored bitmap or the icon.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			mediaObject.setThumbImage(bmp);//缩略图

			mediaObject.actionUrl = mWXUrl;
			mediaObject.defaultText = "Webpage 默认文案";

			ImageObject imageObject = new ImageObject();
			LogUtil.i("loadUrl","result= "+String.valueOf(mWXBitmap));
			imageObject.setImageObject(getScaleBitmap(mWXBitmap));

			mWeiboMessage.textObject = mTextObject;
			mWeiboMessage.mediaObject = mediaObject;
			mWeiboMessage.imageObject = imageObject;
			request.multiMessage = mWeiboMessage;

			// The send result is only logged; the user sees no message on failure or cancel.
			mWeiboShareAPI.sendRequest((Activity) context, request, mAuthInfo, mAccessToken.getToken(), new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException e) {
					LogUtil.i("loadUrl", "onWeiboException " + e);
				}

				@Override
				public void onComplete(Bundle bundle) {
					LogUtil.i("loadUrl", "onComplete " + bundle);
				}

				@Override
				public void onCancel() {
					LogUtil.i("loadUrl", "onCancel ");
				}
			});
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.i("loadUrl", "onWeiboException " + e);
		}
	}

	/**
	 * QQ分享
	 */
	public void shareToQQ(boolean mIsShareToFriend) {

		final Tencent mTencent = Tencent.createInstance(ShareId.mQQ, context);

		// QQ is detected by its package name; if it is missing, only a toast is shown.
		if (com.mivaro.framework.utils.CommUtil.isInstallApp(context, "com.tencent.mobileqq")) {

			final Bundle shareBundle = new Bundle();

			if (mIsShareToFriend){
				// The same req_type value is used for both the QQ and the Qzone request.
				shareBundle.putInt("req_type", 1);//分享的类型
				shareBundle.putString("title", mWXTitle);
				shareBundle.putString("summary", mWXDes);//摘要
				shareBundle.putString("targetUrl", mWXUrl);
				// Only the first URL is sent, and only when the list is non-empty and that entry
				// is not empty.
				if(!CommUtil.isEmpty(mQQImgUrlList)){
					if(!TextUtils.isEmpty(mQQImgUrlList.get(0))){
						shareBundle.putString("imageUrl",  mQQImgUrlList.get(0)); //网络图片的url
					}
				}

				// The SDK call is posted to the handler from HandleManager rather than made
				// inline.
				HandleManager.MainMessageBus.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						mTencent.shareToQQ((Activity) context, shareBundle, new ShareToQQListener());
					}
				});
			}else{
				shareBundle.putInt("req_type", 1);

				// Qzone always receives an imageUrl list, empty when there are no usable URLs.
				if(!CommUtil.isEmpty(mQQImgUrlList) && !TextUtils.isEmpty(mQQImgUrlList.get(0))){
					shareBundle.putStringArrayList("imageUrl", mQQImgUrlList);//分享的图片, 以ArrayList<String>的类型传入
				}else{
					shareBundle.putStringArrayList("imageUrl", new ArrayList<String>());
				}

				shareBundle.putString("title",mWXTitle);//标题
				shareBundle.putString("summary",mWXDes);//摘要
				shareBundle.putString("targetUrl",mWXUrl);//内容地址

				HandleManager.MainMessageBus.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						mTencent.shareToQzone((Activity) context, shareBundle, new ShareToQQListener());
					}
				});
			}

		} else {
			Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only errors reach the user, as a toast; completion and cancel are ignored.
	 */
	private class ShareToQQListener implements IUiListener{

		@Override
		public void onComplete(Object arg0) {
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, "分享QQ失败", Toast.LENGTH_SHORT).show();
		}
	}
}
