/*
 * Shows an image captcha and checks what the user types for it. refreshCheckImg builds a request
 * URL from this instance's random uuid and a millisecond timestamp, loads it through the given
 * ImageLoader into the ImageView, and shows the host activity's loading overlay while it waits.
 * Tapping the image calls refreshCheckImg, first logging a click event when built with one. The
 * check methods trim the typed code and keep it in imgCode, so getPicCode returns null until one
 * of them has run, and they reload the image when the length is out of range. Call setSceneId
 * before refreshCheckImg for the scene to appear in the URL.
 */
package com.mivaro.mobile.login.custom;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.util.Date;
import java.util.UUID;

/**
 * public class PicVerfifyCodeView
 * 验证码图片组件
 */
public class PicVerfifyCodeView {
    /**
     * Host activity that supplies the network service, strings, toasts and the loading overlay.
     */
    private LoginBaseActivity mContext = null;
    private ImageView mImgCheckShow = null;
    private EditText mEtCheckCode = null;
    private ImageLoader mAsyncImageLoader = null;

    /* 图片随机序列号 */
    private String uuid = null;
    /**
     * Trimmed input saved by the last checkImgCode or checkImgCodeIsOk call, read through
     * getPicCode.
     */
    private String imgCode;
    //验证码场景
    private String sceneId;
    /**
     * Read once in the constructor; sceneId is sent only while this equals "0".
     */
    private String swLoginCode;

    /*
    *	构造方法
    *	@param context 上下文
    *	@param mPicImg 验证码图片,点击刷新
    *	@param etCheckCode 验证码输入框
    *	@param imageLoader 图片加载器
    */
    public PicVerfifyCodeView(final LoginBaseActivity context, ImageView mPicImg, EditText etCheckCode, ImageLoader imageLoader) {
        mContext = context;
        mImgCheckShow = mPicImg;
        mEtCheckCode = etCheckCode;
        // Each instance starts with its own random uuid, sent with every image request until
        // setUuid replaces it.
        uuid = UUID.randomUUID().toString();
        mAsyncImageLoader = imageLoader;
        // Configures the passed loader for PNG bitmaps cached in memory only.
        mAsyncImageLoader.setBitmapCompressFormat(Bitmap.CompressFormat.PNG);
        mAsyncImageLoader.setBitmapCacheType(ImageLoader.CacheType.ONLY_MEMORY);

        mImgCheckShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckImg();
            }
        });
        // "0" is passed as the fallback value for the "LoginCode" switch.
        swLoginCode = SwitchManager.getInstance(mContext).getSwitchValue("LoginCode","0");
    }

    /*
   *	构造方法  带埋点
   *	@param context 上下文
   *	@param mPicImg 验证码图片,点击刷新
   *	@param etCheckCode 验证码输入框
   *	@param imageLoader 图片加载器
   *	@param clickEvent 点击图片时的埋点
   */
    public PicVerfifyCodeView(final LoginBaseActivity context, ImageView mPicImg, EditText etCheckCode, ImageLoader imageLoader, final String clickEvent) {
        mContext = context;
        mImgCheckShow = mPicImg;
        mEtCheckCode = etCheckCode;
        uuid = UUID.randomUUID().toString();
        mAsyncImageLoader = imageLoader;
        mAsyncImageLoader.setBitmapCompressFormat(Bitmap.CompressFormat.PNG);
        mAsyncImageLoader.setBitmapCacheType(ImageLoader.CacheType.ONLY_MEMORY);

        mImgCheckShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's statistics event is recorded before the reload.
                StatisticsTools.setClickEvent(clickEvent);
                refreshCheckImg();
            }
        });
        swLoginCode = SwitchManager.getInstance(mContext).getSwitchValue("LoginCode","0");
    }

    /**
     * Takes effect only on URLs built by later refreshCheckImg calls.
     */
    public void setSceneId(String sceneId){
        this.sceneId = sceneId;
    }


    /*
    *	请求验证码图片
    */
    public void refreshCheckImg() {

        // With no network, nothing is requested and only a toast is shown.
        NetConnectService netService = (NetConnectService) mContext.getService("net_connect");
        boolean isNetAvailable = netService.isNetworkAvailable();
        if (isNetAvailable) {

            if (mContext instanceof LoginActivity) {
                // This extra statistic is recorded only when the host is a LoginActivity.
                StatisticsTools.setClickEvent("1140104");
            }

            /*
             * 获取验证码
             */
            StringBuffer pic_url = new StringBuffer().append(SuningUrl.VCS_SUNING_COM)
                    .append("vcs/imageCode.htm?uuid=").append(uuid).append("&yys=")
                    .append(new Date().getTime());
            // With sceneId "abc" and swLoginCode "0", the URL ends in "&yys=<millis>&sceneId=abc".
            // An empty sceneId or any other switch value leaves the parameter off, while the
            // timestamp still makes consecutive URLs differ.
            if(!TextUtils.isEmpty(sceneId) && swLoginCode.equals("0")){
                pic_url.append("&sceneId=").append(sceneId);
            }

            /*
             * 加载控件
             */
            displayInnerLoadView ();

            /*
             * 拼装完整的验证码url
             */
            final String pic_url_all = pic_url.toString();
            SuningLog.d(this, "pic_url = " + pic_url_all);
            // The overlay shown above is hidden first in this callback, whether or not a bitmap
            // arrived.
            mAsyncImageLoader.loadImage(pic_url_all, new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap, View view, String imageUrl, ImageLoadedParams params) {
                	/*
                	 * 隐藏加载控件
                	 */
                    hideInnerLoadView ();

                    if (bitmap != null) {
                        mImgCheckShow.setImageBitmap(bitmap);
                        // The old input is cleared for the new image; the input field may be null
                        // here, hence the guard.
                        if(mEtCheckCode != null){
                            mEtCheckCode.setText("");
                        }
                    } else {
                        // A null bitmap means the load failed, so a toast is shown and the error
                        // drawable replaces the image.
                        displayToast(mContext.getString(R.string.req_pic_error));
                        mImgCheckShow.setImageResource(R.drawable.login_load_error);
                    }
                }
            });
        } else {
            displayToast(R.string.act_logon_net_error);
        }
    }

    /*
    *	验证码图片是否合法
    *	@return boolean
    */
    public boolean checkImgCode() {
        // Stays false unless the trimmed code is non-empty and 4 to 8 characters long.
        boolean is = false;
        imgCode = mEtCheckCode.getText().toString().trim();

        if (TextUtils.isEmpty(imgCode)) {
            displayToast(R.string.pic_code_no_null);
        } else {
            int picCodeLen = imgCode.length();
            // "abc" (3) and a 9-character code fail and fetch a new image, while "abcd" (4)
            // passes.
            if (picCodeLen < 4 || picCodeLen > 8) {
                displayToast(R.string.verificationcode_is_illegal);

                refreshCheckImg();
            } else {
                is = true;
            }
        }

        return is;

    }

    /**
     * check img code is ok
     *
     */
    public String checkImgCodeIsOk() {

        // An empty return means the code is valid. Otherwise the message is returned rather than
        // toasted, so the caller chooses how to show it.
        String errorMsg = "";

        imgCode = mEtCheckCode.getText().toString().trim();

        if (TextUtils.isEmpty(imgCode)) {
            errorMsg = mContext.getString(R.string.pic_code_no_null);
        } else {
            int picCodeLen = imgCode.length();
            if (picCodeLen < 4 || picCodeLen > 8) {
                errorMsg = mContext.getString(R.string.verificationcode_is_illegal);
                refreshCheckImg();
            }
        }

        return errorMsg;
    }



    /*
	*	设置uuid
	*/
    public void setUuid(String uuid) {
        // The shown image is not reloaded here, so a refreshCheckImg call is needed to fetch one
        // for the new uuid.
        this.uuid = uuid;
    }


    /*
	*	获取uuid
	*/
    public String getUuid() {
        return uuid;
    }

    public String getPicCode() {
        return imgCode;
    }


    /*
	*	显示加载!
	*/
    protected void displayInnerLoadView(){
        // Delegated to the host activity, as are the methods below.
        mContext.showLoadingView();
    }

    /*
  	*	隐藏加载!
  	*/
    protected void hideInnerLoadView(){
        mContext.hideLoadingView();
    }

    /*
    *	默认显示toast!
    */
    protected void displayToast(CharSequence text){
        mContext.displayToast(text);
    }


    /*
    *	按字符串资源id显示toast
    */
    protected void displayToast(int stringResId){
        mContext.displayToast(stringResId);

    }


}
