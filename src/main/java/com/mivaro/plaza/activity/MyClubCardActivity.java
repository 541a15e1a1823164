/*
 * Shows the member card from values passed in the Intent: a level image, the points and the member
 * number split into groups. Taps open the QR code, sign-in, points detail or privileges pages.
 * Each extra becomes an empty string when absent. The login flag is read from preferences on every
 * tap, and a logged-out user is sent to the login screen instead of any of the three member pages.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的会员卡页面
 */
public class MyClubCardActivity extends BaseActivity implements View.OnClickListener {
	private TopbarView mTopbarView;// 头布局
	private ImageView erweimaIv;

	private RelativeLayout rLayoutMeSign;// 我的签到

	private String cardUrl;// 我的会员卡界面的连接给
	private String mIntegral;// 积分数量

	private String custNum;// 二维码
	private Bitmap bitmap;
	private TextView integralTv;// 我的积分
	private ImageView clubCardLogoImg;// 会员卡等级

	private RelativeLayout myIntegral;// 我的积分
	private RelativeLayout memberPrivilege;// 会员特权
	private String rightsUrl;// 会员特权链接
	private TextView custNumTv;// 会员卡号
	private String memberCardUrl;// 会员权益
	private LinearLayout lLayoutQrcode;
	/**
	 * Single-letter level code from the Intent; only N, M and L select a card image.
	 */
	private String memberLevel;
	private TextView tvVipCardNo;//会员卡号
	private RelativeLayout rLayoutClubCard;

	@Override
	protected void onCreateActivity(Bundle bundle) {
		super.onCreateActivity(bundle);
		setContentView(R.layout.activity_my_club_card_new);
		setStatisticsTitle("首页-我的会员卡");
	}

	@Override
	protected void initViews() {
		// Each extra read this way becomes "" when missing, so later setText and equals calls
		// never receive null.
		cardUrl = null != getIntent().getStringExtra("clubCardUrl")?getIntent()
				.getStringExtra("clubCardUrl"):"";

		mIntegral = null != getIntent().getStringExtra("integral")
				?getIntent().getStringExtra("integral"):"";//积分

		custNum = null != getIntent().getStringExtra("custNum")
				?getIntent().getStringExtra("custNum"):"";//二维码

		rightsUrl = null != getIntent().getStringExtra("rightsUrl")
				?getIntent().getStringExtra("rightsUrl"):"";//会员特权

		memberCardUrl = null != getIntent().getStringExtra("memberCardUrl")
				?getIntent().getStringExtra("memberCardUrl"):"";

		memberLevel = null != getIntent().getStringExtra("memberLevel")
				?getIntent().getStringExtra("memberLevel"):"";

		mTopbarView = (TopbarView) findViewById(R.id.activity_my_club_card_topbar);
		mTopbarView.setViewByData("我的电子会员卡", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_selector);
		mTopbarView.setTopRightImage(R.drawable.my_icon_qrcode);
		mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.transparent));
		ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);

		clubCardLogoImg = (ImageView) findViewById(R.id.club_card_logo_img);
		integralTv = (TextView) findViewById(R.id.my_club_card_integral);
		custNumTv = (TextView) findViewById(R.id.erweima_cust_num);

		rLayoutMeSign = (RelativeLayout) findViewById(R.id.me_sign_layout);
		rLayoutMeSign.setOnClickListener(this);
		myIntegral = (RelativeLayout) findViewById(R.id.my_integral_layout);
		myIntegral.setOnClickListener(this);
		memberPrivilege = (RelativeLayout) findViewById(R.id.member_privilege_layout);
		memberPrivilege.setOnClickListener(this);

		if ("N".equals(memberLevel)) {// 极致会员
			clubCardLogoImg.setBackgroundResource(R.drawable.my_vip_extreme_card);
		} else if ("M".equals(memberLevel)) {// 钻石会员
			clubCardLogoImg.setBackgroundResource(R.drawable.my_vip_diamond_card);
		} else if ("L".equals(memberLevel)) {// 普通会员
			clubCardLogoImg.setBackgroundResource(R.drawable.my_vip_common_card);
		} else {
			// View.setBackground exists from API 16, so on older devices an unknown level keeps
			// whatever background the layout set.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				clubCardLogoImg.setBackground(null);
			}
		}

		// Points are shown as received, with no formatting.
		integralTv.setText(mIntegral);
		if (!TextUtils.isEmpty(custNum)) {
			// Shows the whole number in groups of 4, separated by two spaces: "1234567890"
			// becomes "1234  5678  90".
			StringBuffer sBuffer = new StringBuffer(custNum);
			// Starts at the last multiple of 4 below the length and inserts from right to left, so
			// earlier insert points keep their indexes. With 8 digits it starts at (8 - 1) / 4 * 4
			// = 4 and inserts once, so no spaces follow the last group.
			for (int i = (custNum.length() - 1) / 4 * 4; i > 0; i -= 4) {
				sBuffer.insert(i, "  ");
			}
			custNumTv.setText(sBuffer);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Read fresh on each click, with false as the default.
		boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN,false);
		switch (v.getId()) {
			case R.id.top_bar_left_layout:
				onBackPressed();
				break;
			case R.id.top_bar_right_layout:// 二维码
				// The number is passed without spacing, and it may be empty.
				intent.putExtra("custNum", custNum);
				intent.setClass(this, QrcodeShowActivity.class);
				startActivity(intent);
				break;
			case R.id.me_sign_layout:
				if (!isLogin) {
					intent.setClass(MyClubCardActivity.this, LoginActivity.class);
				} else {
					intent.setClass(MyClubCardActivity.this, UnifyWebViewActivity.class);
					intent.putExtra("loadUrl", Configs.urlMineSign);
					//记录签到日期，用于首页签到角标状态
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String toDay = sDateFormat.format(new Date());
					App.getInstance().mPreferencesHelper.setString(Constants.IS_MEMBER_SIGN, toDay);
				}
				startActivity(intent);
				break;

			case R.id.my_integral_layout:
				 if (!isLogin) {
					intent.setClass(MyClubCardActivity.this, LoginActivity.class);
				} else {
					intent.setClass(MyClubCardActivity.this, IntegralDetailActivity.class);
				 }
				startActivity(intent);
				// The click event is recorded whether the points page or the login page was
				// opened.
				setClickEvent("293001010");
				break;

			case R.id.member_privilege_layout:
				if (!isLogin) {
					intent.setClass(MyClubCardActivity.this, LoginActivity.class);
				} else {
					// Uses the rightsUrl extra, which is an empty string when none was passed.
					intent.putExtra("loadUrl", rightsUrl);
					intent.putExtra("title", "会员特权");
					intent.setClass(MyClubCardActivity.this, UnifyWebViewActivity.class);
				}
				startActivity(intent);
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmap = null;
	}

}
