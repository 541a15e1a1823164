/*
 * About screen that shows the plaza's service phone and address from cached square info, and
 * offers a weibo link, a phone call and app sharing. The layout is set in onCreateActivity and the
 * views are bound in initViews. setContentData then fills those views and prepares the share
 * content, so it depends on initViews having already run. handleMessage refreshes the info when a
 * square-info success message arrives. The share panel is shown and hidden in place. Each share
 * button passes a channel index to ShareUtils, and onActivityResult forwards results to its SSO
 * handler.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.UpdateManager;
import com.mivaro.plaza.entity.SquareInfo;
import com.mivaro.plaza.response.Version;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.ShareUtils;
import com.mivaro.plaza.utils.ZxingUtil;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TipDialog;
import com.mivaro.plaza.view.TopbarView;

import java.util.ArrayList;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, TipDialog.OkBtnClickListener {

    private TextView plazaServiceNumTv;
    private TextView plazaAddressTv;

    private TextView appVersionTv;

    private ImageView ivAboutAppLogo;

    private OperationCompletedDialog mWaitCompletedDialog;
    private CommonDialog mCallDialog;
    private Version mVersion;
    private TipDialog tipDialog;
    private TopbarView mTopbarView;
    private UpdateManager updateManager;
    private Boolean hasNewVersion = false;
    private Boolean isMustUpdate = false;
    private ShareUtils shareUtils;
    private LinearLayout lLayoutShare;
    private TextView tvShareTitle;
    private ImageView ivShareQrcode;
    private TextView tvWxWechatShare;
    private TextView tvWxFriendShare;
    private TextView tvQQFriendShare;
    private TextView tvSinaShare;
    private ImageView ivShareClose;
    /**
     * Null until the cache holds square info; while it is null, the weibo and call actions do
     * nothing.
     */
    private SquareInfo squareInfo;

    /**
     * Handler消息机制
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HttpType.REQUEST_SQUARE_INFO_SUCCESS:// 广场信息请求成功
                setSquareInfo();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.fragment_about_new);

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        mTopbarView = (TopbarView) findViewById(R.id.activity_setting_topbar);
        mTopbarView.setViewByData("关于苏宁广场", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_selector);
        mTopbarView.setRightLayoutGone();
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.transparent));
        ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);

        findViewById(R.id.about_weibo_layout).setOnClickListener(this);// 绑定微博事件
        findViewById(R.id.about_service_phone_layout).setOnClickListener(this);// 绑定客服电话事件
        //分享
        findViewById(R.id.rLayout_share_app).setOnClickListener(this);

        ivAboutAppLogo = (ImageView) findViewById(R.id.iv_about_app_logo);
        plazaServiceNumTv = (TextView) findViewById(R.id.about_plaza_service_num_tv);

        // Cleared so that no layout placeholder text shows before setSquareInfo fills in the real
        // number.
        plazaServiceNumTv.setText("");

        plazaAddressTv = (TextView) findViewById(R.id.about_plaza_address_tv);

        // Cleared for the same reason as the phone number, until the cached address is set.
        plazaAddressTv.setText("");

        mWaitCompletedDialog = new OperationCompletedDialog(this);
        mCallDialog = new CommonDialog(this); // 拨打电话对话框

        // This dialog's OK button only dismisses it, through onOkBtnClick.
        tipDialog = new TipDialog(this, 1);
        tipDialog.setTitle("提示");
        tipDialog.setOkBtnClickListener(this);

        lLayoutShare = (LinearLayout) findViewById(R.id.lLayout_share);
        // Kept hidden until the share row is tapped; the close icon hides it again.
        lLayoutShare.setVisibility(View.GONE);
        tvShareTitle = (TextView) findViewById(R.id.tv_share_title);
        ivShareQrcode = (ImageView) findViewById(R.id.iv_share_qrcode);
        tvWxWechatShare = (TextView) findViewById(R.id.tv_wx_wechat_share);
        tvWxWechatShare.setOnClickListener(this);
        tvWxFriendShare = (TextView) findViewById(R.id.tv_wx_friend_share);
        tvWxFriendShare.setOnClickListener(this);
        tvQQFriendShare = (TextView) findViewById(R.id.tv_qq_friend_share);
        tvQQFriendShare.setOnClickListener(this);
        tvSinaShare = (TextView) findViewById(R.id.tv_sina_share);
        tvSinaShare.setOnClickListener(this);
        ivShareClose = (ImageView) findViewById(R.id.iv_share_close);
        ivShareClose.setOnClickListener(this);
    }

    /**
     * 设置内容数据
     */
    @Override
    protected void setContentData() {
        super.setContentData();
        setSquareInfo();
        initShare();
    }

    private void setSquareInfo() {
        // Read from the cache on every call, so a refresh triggered by a message shows the latest
        // data.
        squareInfo = CacheData.getSquareInfo();
        if (squareInfo != null) {
            plazaServiceNumTv.setText(squareInfo.serviceTel);// 广场客服电话

            plazaAddressTv.setText(squareInfo.address);// 广场地址

            // 苏宁广场
            String plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "");
            // The two listed codes get the default logo; every other code, including a missing
            // one, gets the green logo.
            if ("E014".equals(plazaId) || "E015".equals(plazaId)) {
                ivAboutAppLogo.setImageResource(R.drawable.logo);
            } else {
                ivAboutAppLogo.setImageResource(R.drawable.logo_green);
            }
        }
    }

    private void initShare() {
        String appDownloadUrl = "https://download.example/a.php?s=qrcode/offline&f=sngc0000gc&pack=com.mivaro.plaza";
        // The download link is encoded as a 200 by 200 QR bitmap and set as the background of the
        // QR image view.
        Bitmap bitmap = ZxingUtil.createQRImage(appDownloadUrl, 200, 200);
        Drawable drawable = new BitmapDrawable(bitmap);
        ivShareQrcode.setBackgroundDrawable(drawable);
        if (shareUtils == null) {
            // Created only once, so that onActivityResult can reach the same instance and its SSO
            // handler.
            shareUtils = new ShareUtils(this);
        }
        // A single remote image URL is passed in the list used by the share content.
        ArrayList<String> mImageList = new ArrayList<>();
        mImageList.add("http://is4.mzstatic.com/image/thumb/Purple60/v4/a8/35/51/a8355150-82ff-43a8-887d-2907d0199f45/source/175x175bb.jpg");
        shareUtils.setShare2WXInfo("苏宁广场", "苏宁广场，汇集3000万商家，覆盖62个城市，带给您时尚品质的购物体验。", "https://download.example/a.php?s=qrcode/offline&f=sngc0000gc&pack=com.mivaro.plaza", null, mImageList);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, but only the weibo branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.about_weibo_layout:// 微博
                if (squareInfo != null) {
                    intent.setClass(this, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", squareInfo.weiboUrl);
                    startActivity(intent);
                    // Logs a click event under a fixed id after the web page is opened.
                    setClickEvent("293001013");
                }
                break;

            case R.id.about_service_phone_layout:// 客服电话
                if (squareInfo != null) {
                    // The confirm button runs the onClickListener field, which dismisses the
                    // dialog and places the call.
                    mCallDialog.setDialog("是否拨打电话", "是", "否", onClickListener);
                    mCallDialog.show();
                }
                break;

            case R.id.rLayout_share_app://分享给好友
                lLayoutShare.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_wx_wechat_share:
                // Share channels are selected by index 0 to 3 in button order, and the same
                // ShareUtils method handles all four.
                shareUtils.shareToTencent(0);
                break;
            case R.id.tv_wx_friend_share:
                shareUtils.shareToTencent(1);
                break;
            case R.id.tv_qq_friend_share:
                shareUtils.shareToTencent(2);
                break;
            case R.id.tv_sina_share:
                shareUtils.shareToTencent(3);
                break;
            case R.id.iv_share_close:
                lLayoutShare.setVisibility(View.GONE);
                break;

            case R.id.top_bar_left_layout:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when sharing has created an SSO handler, so that an
        // authorization started from a share can complete.
        if (shareUtils != null && shareUtils.getSsoHandler() != null) {
            shareUtils.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Confirm handler for the call dialog; it checks squareInfo again because the dialog could be
     * confirmed after the data changed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallDialog.dismiss();
            if (squareInfo != null) {
                // ACTION_CALL dials the number directly, with no dialer screen, using the "tel:"
                // scheme followed by the service number exactly as stored.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + squareInfo.serviceTel));
                startActivity(intent);
            }
        }
    };

    @Override
    public void onOkBtnClick() {
        tipDialog.dismiss();
    }
}
