/*
 * Shows one full-screen QR code, chosen from three possible intent extras. A member number or
 * "present data" is turned into a 200 by 200 QR bitmap on the device, while a QR-code URL is
 * loaded as a remote image. The member number is also printed in groups of four. Tapping the code
 * area or the back button closes the screen.
 */
package com.mivaro.plaza.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.ZxingUtil;
import com.mivaro.plaza.view.TopbarView;

/**
 * 会员二维码
 *
 */
public class QrcodeShowActivity extends BaseActivity implements  View.OnClickListener{
	private TopbarView mTopbarView;
	private TextView tvVipCardNo;
	private TextView tvPresentFlow;
	private ImageView ivMemberQrcode;
	private String custNum;
	private String qrCodeUrl;
	private String presentData;
	private Bitmap bitmap;
	private LinearLayout lLayoutQrcode;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		setContentView(R.layout.activity_qrcode_show);
	}

	@Override
	protected void initViews(){
		// Missing extras become empty strings, so the branches below only need to check for empty
		// text.
		custNum=getIntent().getStringExtra("custNum")!=null?getIntent().getStringExtra("custNum"):"";
		qrCodeUrl=getIntent().getStringExtra("qrCodeUrl")!=null?getIntent().getStringExtra("qrCodeUrl"):"";
		presentData=getIntent().getStringExtra("presentData")!=null?getIntent().getStringExtra("presentData"):"";
		mTopbarView = (TopbarView) findViewById(R.id.activity_qrcode_show_topbar);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setRightLayoutGone();
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
		}
		lLayoutQrcode = (LinearLayout)findViewById(R.id.lLayout_qrcode);
		lLayoutQrcode.setOnClickListener(this);
		ivMemberQrcode = (ImageView)findViewById(R.id.iv_member_qrcode);
		tvVipCardNo = (TextView)findViewById(R.id.tv_vip_card_no);
		tvPresentFlow = (TextView)findViewById(R.id.tv_present_flow);
		//		会员二维码
		mTopbarView.setViewByData("会员二维码", this);
		// custNum takes priority, then qrCodeUrl, then presentData. If all three are empty, the
		// image stays blank under the default title.
		if (!TextUtils.isEmpty(custNum)){
			bitmap = ZxingUtil.createQRImage(custNum, 200, 200);
			Drawable drawable=new BitmapDrawable(bitmap);
			ivMemberQrcode.setBackgroundDrawable(drawable);
			StringBuilder sBuffer=new StringBuilder(custNum);
			// Inserting from the right keeps the earlier positions valid. Starting at (length - 1)
			// rounded down to a multiple of four avoids a trailing gap: eight digits start at 4,
			// not 8, giving "1234  5678".
			for (int i = (custNum.length() - 1) / 4 * 4; i > 0; i -= 4) {
				sBuffer.insert(i, "  ");
			}
			// The whole number is grouped in fours, so "1234567890" becomes "1234  5678  90".
			tvVipCardNo.setText("会员号:"+sBuffer);
			tvPresentFlow.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(qrCodeUrl)){
			//我的抢购二维码
			mTopbarView.setViewByData("我的抢购二维码", this);
			// Only this branch loads its image from the network; the other two create the bitmap
			// locally.
			mWorker.loadImage(qrCodeUrl, ivMemberQrcode);
			tvPresentFlow.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(presentData)){
			//有券同享
			mTopbarView.setViewByData("有券同享", this);
			bitmap = ZxingUtil.createQRImage(presentData, 200, 200);
			Drawable drawable=new BitmapDrawable(bitmap);
			ivMemberQrcode.setBackgroundDrawable(drawable);
			tvPresentFlow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the code area closes the screen just as the back button does.
		case R.id.lLayout_qrcode:
		case R.id.top_bar_left_layout:
			onBackPressed();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the generated QR bitmap when the screen is destroyed.
		bitmap = null;
	}
}
