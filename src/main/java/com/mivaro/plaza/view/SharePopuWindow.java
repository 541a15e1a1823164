/*
 * Shows a share panel over a dimmed background with four fixed targets: WeChat timeline, WeChat
 * chat, QQ and Sina Weibo, laid out by the inner adapter in a grid. Callers pass the title,
 * description, link, bitmap and image URL list through setShare2WXInfo before a target is tapped,
 * and every share method reads those fields. A tap dismisses the panel and downloads the first
 * image URL on a background thread into the shared bitmap. Then, on the main thread, it calls the
 * page's forShare script and sends the grid position to the matching SDK. The Weibo path
 * authorizes first and builds and sends its message only inside the auth callback; the host can
 * reach the SSO handler and the Weibo API through the two getters.
 */
package com.mivaro.plaza.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.utils.ShareId;
import com.mivaro.framework.notify.HandleManager;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 分享弹出层
 */
public class SharePopuWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private View view;
	private Context context;
	private String mWXUrl;
	private String mWXDes;
	private String mWXTitle;
	/**
	 * Thumbnail source for every target; onItemClick overwrites it with the image downloaded from
	 * the first URL in mQQImgUrlList, and when it is null getScaleBitmap falls back to the
	 * launcher icon.
	 */
	private Bitmap mWXBitmap;
	/**
	 * Element 0 is downloaded for thumbnails and sent to QQ as one string, while the whole list is
	 * sent to Qzone.
	 */
	private ArrayList<String> mQQImgUrlList;
	/**
	 * Optional page told to run forShare() after each tap; may be null.
	 */
	private HTML5WebView mHTML5WebView;
	/**
	 * Edge length in pixels of the square thumbnail built by getScaleBitmap.
	 */
	private static final int THUMB_SIZE = 150;
	private GridView mGridView;
	private ShareAdapter mAdapter;
	private SsoHandler mSsoHandler;

	private AuthInfo mAuthInfo;  //授权信息，包含app key和授权回调页面链接
	private IWeiboShareAPI mWeiboShareAPI;  //微博分享接口

	/**
	 * Null until shareToSina runs; a new handler replaces it on each Weibo share.
	 */
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	/**
	 * Stays null until a Weibo authorization completes in AuthListener.onComplete.
	 */
	public IWeiboShareAPI getWeiboShareAPI() {
		return mWeiboShareAPI;
	}



	/**
	 * Inflates the share layout, makes this class the grid's click listener, and sizes the popup
	 * to full width with a height that wraps its content. The context is later cast to Activity
	 * for Weibo and QQ, so it must be an Activity.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	public SharePopuWindow(Context context,HTML5WebView webview) {
		super(context);
		this.context = context;
		this.mHTML5WebView = webview;
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_share, null);
		mGridView = (GridView) view.findViewById(R.id.activtiy_share_gridview);
		mGridView.setOnItemClickListener(this);
		mAdapter = new ShareAdapter(context);
		mGridView.setAdapter(mAdapter);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		// Semi-transparent black (alpha 0xb0 of 0xff) drawn behind the content view.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Every touch on the root is consumed because it returns true, and only an ACTION_UP whose
		// y lies above the top of the panel layout closes the popup. For example, with the panel
		// top at 400, a release at y 250 dismisses but a release at 520 does not.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = view.findViewById(R.id.activity_share_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// The cancel text closes the popup without sharing.
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

	/**
	 * Looks the tip view up on each call, so it works any time after construction.
	 */
	public void setTip(final String tip) {
		TextView tv = (TextView) view.findViewById(R.id.tip_text);
		tv.setText(tip);
	}
	
	/**
	 * Stores the content read by every share method; call it before the user taps a target,
	 * otherwise the SDKs receive null fields.
	 */
	public void setShare2WXInfo(String title,String des,String url,Bitmap bitmap,ArrayList<String> QQImgUrlList){
		mWXTitle=title;
		mWXDes=des;
		mWXUrl=url;
		mWXBitmap=bitmap;
		mQQImgUrlList=QQImgUrlList;
	}

	/**
	 * Positions 0 to 3 must stay in the same order as the branches of shareToTencent, because the
	 * tapped position is passed straight through.
	 */
	public class ShareAdapter extends BaseAdapter {
		public Context context;
		private LayoutInflater mInflater;

		/**
		 * 分享适配器
		 */
		public ShareAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count is fixed at four; items carry no data object, and the position alone selects
			// the icon and label.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated; each branch below resets both icon and text, so a reused row
			// shows the right target.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.share_list_item_view, null);
				holder = new ViewHolder();
				holder.mShareImageView = (ImageView) convertView.findViewById(R.id.share_list_item_image);
				holder.mShareTextView = (TextView) convertView.findViewById(R.id.share_list_item_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				holder.mShareImageView.setImageResource(R.drawable.btn_weixin_wechat_selector);
				holder.mShareTextView.setText("朋友圈");
			} else if (position == 1) {
				holder.mShareImageView.setImageResource(R.drawable.btn_weixin_friend_selector);
				holder.mShareTextView.setText("微信好友");
			} else if (position == 2) {
				holder.mShareImageView.setImageResource(R.drawable.btn_qq_friend_selector);
				holder.mShareTextView.setText("QQ好友");
			} else if (position == 3) {
				holder.mShareImageView.setImageResource(R.drawable.btn_sina_selector);
				holder.mShareTextView.setText("新浪微博");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView mShareImageView;
			TextView mShareTextView;
		}
	}

	/**
	 * Closes the panel first, then fetches the image off the main thread; position is final so the
	 * task can pass it on after the download.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		dismiss();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Any failure leaves in as null, including a null or empty list whose get(0)
				// exception lands in the last catch; decodeStream then returns null and the
				// thumbnail falls back to the launcher icon.
				InputStream in = null;
				try {
					URL m = new URL(mQQImgUrlList.get(0));
					// Opened through the statistics helper with a 10000 ms connect timeout.
					URLConnection connection = SNInstrumentation.openConnection(m);
					connection.setConnectTimeout(10000);
					in = connection.getInputStream();

				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Replaces the bitmap given to setShare2WXInfo, so all targets use the downloaded
				// image, or null.
				mWXBitmap = BitmapFactory.decodeStream(in);
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			// Runs on the main thread after the download; the page script is invoked before the
			// SDK call.
			protected void onPostExecute(Void result) {
				if(mHTML5WebView !=null){
					mHTML5WebView.loadUrl("javascript:forShare()");
				}
				shareToTencent(position);
			};
		}.execute();

	}

	/**
	 * Position mapping: 0 WeChat timeline, 1 WeChat chat, 2 QQ friend, 3 Sina Weibo; any other
	 * value does nothing.
	 */
	private void shareToTencent(int position) {
		if (position == 0) {
			shareToWX(false);
		} else if (position == 1) {
			shareToWX(true);
		} else if (position == 2) {
			shareToQQ(true);
		} else if (position == 3) {
			shareToSina();
		}
	}

	/**
	 * bitmap null 情况下取默认资源缩放
	 */
	private Bitmap getScaleBitmap(Bitmap bitmap){
		if (bitmap == null) {//无图片取默认资源
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		}

		// Scales to exactly 150 by 150 with filtering and ignores aspect ratio: a 600 by 400 image
		// is shrunk by 0.25 horizontally and 0.375 vertically.
		Bitmap mThumbBitmap = Bitmap.createScaledBitmap(bitmap,THUMB_SIZE, THUMB_SIZE, true);

		if (!bitmap.isRecycled() && bitmap != null) {

		}
		return mThumbBitmap;
	}

	/**
	 * 分享到微信
	 * @param isShareToFriend
	 */
	private void shareToWX(boolean isShareToFriend) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, ShareId.mWeiXin, true);

		// 将应用的appId注册到微信
		wxapi.registerApp(ShareId.mWeiXin);
		// Shares only when WeChat is installed and supports the API; otherwise the chain below
		// reports which check failed, testing installation first.
		if (wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI()) {
			//判断网络是否可用
			boolean isNetWorkAvaible=NetUtils.isNetWorkAvailable(context);
			if (!isNetWorkAvaible) {
				Toast.makeText(context, "请检查你的网络连接！", Toast.LENGTH_SHORT).show();
			} else {
				// Builds a web-page message with link, title, description and a 150-pixel
				// thumbnail.
				WXWebpageObject webObject = new WXWebpageObject();
				webObject.webpageUrl = mWXUrl;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webObject;
				msg.description = mWXDes;
				msg.title = mWXTitle;

				msg.setThumbImage(getScaleBitmap(mWXBitmap));
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// True sends to a chat session and false to the timeline; grid position 0 passes
				// false and position 1 passes true.
				req.scene = isShareToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				wxapi.sendReq(req);
			}
		} else if (!wxapi.isWXAppInstalled()) {
			Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
		} else if (!wxapi.isWXAppSupportAPI()) {
			Toast.makeText(context, "请先更新您的微信", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Starts Weibo SSO authorization, and the share itself is built in AuthListener.onComplete;
	 * the context must be an Activity for the cast.
	 */
	private void shareToSina() {

		mAuthInfo = new AuthInfo(context, ShareId.mSinaId, ShareId.mSinaRedirectUrl, "");

		mSsoHandler = new SsoHandler((Activity) context,
				mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}


	/**
	 * 该类只要是用于获取授权信息，并在获取成功后new一个api，并创建消息进行分享
	 */
	class AuthListener implements WeiboAuthListener {

		/**
		 * Whether or not the parsed token is a valid session, this only logs and then builds and
		 * sends the message with that token.
		 */
		@Override
		public void onComplete(Bundle values) {

			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			if (mAccessToken.isSessionValid()) {
				LogUtil.i("loadUrl", "isSessionValid ");

			} else {
				// 未获取到有效token时返回code
				String code = values.getString("code", "");
				LogUtil.i("loadUrl", "onComplete code received: " + !TextUtils.isEmpty(code));

			}
			// 创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, ShareId.mSinaId);
			mWeiboShareAPI.registerApp();

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// Current time in milliseconds serves as this request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject mTextObject = new TextObject();
			mTextObject.text = mWXTitle;
			mTextObject.description=mWXDes;

			// The web-page part uses the launcher icon as its thumbnail and mWXUrl as its link,
			// while the image part below carries the scaled shared bitmap.
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = "网页链接";
			mediaObject.description = mWXDes;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
				mediaObject.setThumbImage(bitmap);
			mediaObject.actionUrl = mWXUrl;
			mediaObject.defaultText = "Webpage 默认文案";

			ImageObject imageObject = new ImageObject();
			LogUtil.i("loadUrl", "result= "+String.valueOf(mWXBitmap));
			imageObject.setImageObject(getScaleBitmap(mWXBitmap));

			weiboMessage.textObject = mTextObject;
			weiboMessage.mediaObject=mediaObject;
			weiboMessage.imageObject = imageObject;
			request.multiMessage = weiboMessage;
			// The send's result callbacks only log.
			mWeiboShareAPI.sendRequest((Activity) context, request, mAuthInfo, mAccessToken.getToken(),
					new WeiboAuthListener() {

						@Override
						public void onWeiboException( WeiboException arg0 ) {
							LogUtil.i("loadUrl", "onWeiboException "+arg0);
						}

						@Override
						public void onComplete( Bundle bundle ) {
							LogUtil.i("loadUrl", "onComplete");
						}

						@Override
						public void onCancel() {
							LogUtil.i("loadUrl", "onCancel ");
						}
					});
		}

		/**
		 * A cancelled or failed authorization only logs; nothing is sent and the user sees no
		 * message.
		 */
		@Override
		public void onCancel() {
			LogUtil.i("loadUrl", "onCancel");

		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.i("loadUrl", "onWeiboException "+e);

		}


	}


	/**
	 * Requires the QQ app package, and the grid only calls this with true. True shares to a QQ
	 * friend with imageUrl as one string; false shares to Qzone with imageUrl as a string list, or
	 * an empty list when there is no usable first URL. SDK calls are posted to the main handler so
	 * they run on the UI thread.
	 */
	public void shareToQQ(final boolean isShareToFriend) {

		final Tencent mTencent = Tencent.createInstance(ShareId.mQQ, context);

		if (CommUtil.isInstallApp(context, "com.tencent.mobileqq")) {
			final Bundle shareBundle = new Bundle();

			if (isShareToFriend) {
				shareBundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				shareBundle.putString("title", mWXTitle);// 标题
				shareBundle.putString("summary", mWXDes);// 内容
				shareBundle.putString("targetUrl", mWXUrl);// 内容地址
				// The image key is left out when CommUtil reports the list empty or its first
				// entry is empty.
				if(!CommUtil.isEmpty(mQQImgUrlList)&& !TextUtils.isEmpty(mQQImgUrlList.get(0))){
					shareBundle.putString("imageUrl", mQQImgUrlList.get(0));// 网络图片地址
				}

				HandleManager.MainMessageBus.getMainHandler().post( new Runnable( ) {
						@Override
						public void run() {
							mTencent.shareToQQ((Activity) context, shareBundle, new ShareToQQListener());
						}
					}
				);
			} else {
				shareBundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				if(!CommUtil.isEmpty(mQQImgUrlList)&&!TextUtils.isEmpty(mQQImgUrlList.get(0))){
					// Only the first entry is checked before the whole list is sent.
					shareBundle.putStringArrayList("imageUrl", mQQImgUrlList);// 网络图片地址
				}else{
					shareBundle.putStringArrayList("imageUrl", new ArrayList<String>());// 网络图片地址
				}
				shareBundle.putString("title", mWXTitle);// 标题
				shareBundle.putString("summary", mWXDes);// 内容
				shareBundle.putString("targetUrl", mWXUrl);// 内容地址

				HandleManager.MainMessageBus.getMainHandler().post( new Runnable( ) {
							@Override
							public void run() {
								mTencent.shareToQzone((Activity) context, shareBundle, new ShareToQQListener());
							}
						}
				);

			}
			
		} else {
			Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Only errors reach the user, as a toast; cancel and completion are silent.
	 */
	private class ShareToQQListener implements IUiListener {

		@Override
		public void onCancel() {
			
			
		}

		@Override
		public void onComplete(Object arg0) {
			
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, "分享QQ失败", Toast.LENGTH_SHORT).show();
			
		}

	}


}
