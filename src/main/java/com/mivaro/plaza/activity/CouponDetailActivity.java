/*
 * Shows one coupon's details. The coupon arrives as the "coupon" extra and is drawn by
 * setContentData during the base onCreate. On every onResume its id is sent through
 * QueryCouponDetailProcessor, and the static CallbackHandler receives message 781 with a refreshed
 * coupon, which replaces mCoupon and redraws the screen, or message 782 with an error text shown
 * as a toast. setContentData picks amount units and a color scheme from the money type and status,
 * and only for status "0" draws a QR code of the coupon id and shows the share button.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.CouponRuleAdapter;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.entity.Coupon;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.request.QueryCouponDetailProcessor;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.ZxingUtil;
import com.mivaro.plaza.view.TopbarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券详情页面
 *
 */
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the rule lines filled by split and backs mAdapter.
     */
    private List<String> mList = new ArrayList<String>();
    private CouponRuleAdapter mAdapter;

    //自定义标题栏
    private TopbarView mTopbarView;

    private ImageView headPic;
    private TextView couponTitle;
    private TextView couponDiscount;
    private TextView couponPriceUnit;
    private TextView couponDiscountUnit;
    private TextView couponNumTv;
    private TextView couponValidDate;
    private TextView couponConditions;
    private TextView couponTakeTime;
    private TextView mErWeiMahint;
    private TextView usingTipTitle;
    private ImageView couponDetail;
    private LinearLayout erWeiMaIv;

    private LinearLayout lLayoutParkingCoupon;
    private ImageView ivHeaderBg;

    private Coupon mCoupon;
    private ListView mListView;
    private CallbackHandler mHandler;
    /**
     * QR bitmap from the latest status "0" render; it is replaced on each such redraw and dropped
     * in onDestroy.
     */
    private Bitmap mBitmap;
    private View headView;
    private TextView tvUsingTip;
    private TextView tvCouponShare;

    /**
     * Static, with a weak reference, so a queued reply does not keep a closed screen in memory;
     * once the activity is collected, replies are ignored.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<CouponDetailActivity> mReference;

        private CallbackHandler(CouponDetailActivity context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CouponDetailActivity context = mReference.get();
            if (context != null) {
                Bundle bundle = new Bundle();
                switch (msg.what) {
                    case 781: //查询优惠券成功
                        bundle = (Bundle) msg.obj;

                        // mCoupon is replaced and the view redrawn only for a non-null coupon.
                        Coupon coupon = (Coupon) bundle.getSerializable("couponResult");
                        if (coupon != null) {
                            context.mCoupon = coupon;
                            context.setContentData();
                        }
                        break;
                    case 782: //查询优惠券失败
                        bundle = (Bundle) msg.obj;
                        // A missing error text defaults to empty, which still shows an empty
                        // toast.
                        String errorMsg = bundle.getString("errorMsg", "");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // The layout is set here, as the base contract requires, before initViews runs; the
        // handler also exists before onResume sends the first request.
        setContentView(R.layout.activity_coupon_detail);
        mHandler = new CallbackHandler(this);
    }

    @Override
    protected void initViews() {
        //设置标题
        mTopbarView = (TopbarView) findViewById(R.id.activity_coupon_detail_topbar);
        // This activity is the click listener, so the back area is handled in onClick.
        mTopbarView.setViewByData("优惠券详情", this);

        mTopbarView.setUpDownImgGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_selector);
        mTopbarView.setRightLayoutGone();

        // Second call setting the left image; the purple selector is the one set last.
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));

        // Same status-bar rule as BaseActivity.setTitleAndNavigation, using the shared BarResult.
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }

        headPic = (ImageView) findViewById(R.id.coupon_head_pic);
        headPic.setVisibility(View.GONE);

        lLayoutParkingCoupon = (LinearLayout) findViewById(R.id.lLayout_coupon_content);
        ivHeaderBg = (ImageView) findViewById(R.id.iv_header_bg);
        couponTitle = (TextView) findViewById(R.id.coupon_detail_title);
        couponValidDate = (TextView) findViewById(R.id.coupon_valid_date);
        couponNumTv = (TextView) findViewById(R.id.ticket_num);
        couponPriceUnit = (TextView) findViewById(R.id.detail_price_unit);
        couponDiscount = (TextView) findViewById(R.id.detail_discount);
        couponDiscountUnit = (TextView) findViewById(R.id.detail_discount_unit);
        couponConditions = (TextView) findViewById(R.id.detail_discount_conditions);
        couponTakeTime = (TextView) findViewById(R.id.coupon_time);
        couponDetail = (ImageView) findViewById(R.id.coupon_url);
        couponDetail.setOnClickListener(this);
        erWeiMaIv = (LinearLayout) findViewById(R.id.coupon_num_erwei);
        mErWeiMahint = (TextView) findViewById(R.id.coupon_num_text);

        // The adapter wraps mList; split refills the list and refreshes the adapter.
        mAdapter = new CouponRuleAdapter(this, mList);

        usingTipTitle = (TextView) findViewById(R.id.using_tip);
        tvUsingTip = (TextView) findViewById(R.id.tv_using_tip);

        // The launching intent must carry extras, because getExtras is used directly. A missing
        // "coupon" entry leaves mCoupon null, which makes setContentData return early and onResume
        // skip the request.
        Bundle bundle = getIntent().getExtras();
        mCoupon = (Coupon) bundle.getSerializable("coupon");
        tvCouponShare = (TextView) findViewById(R.id.tv_coupon_share);

        tvCouponShare.setOnClickListener(this);

        // Hidden by default; setContentData shows it only for status "0".
        tvCouponShare.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Runs after super so the base loader is re-enabled first. The request repeats on every
        // resume, so returning from the share or web screen fetches fresh details.
        super.onResume();

        if (mCoupon != null) {
            QueryCouponDetailProcessor processor = new QueryCouponDetailProcessor(mHandler);
            processor.sendRequest(mCoupon.getCouponId());
        }
    }

    @Override
    protected void setContentData() {
        // Nothing is drawn without a coupon id, so all views keep their layout defaults.
        if (mCoupon == null || mCoupon.getCouponId() == null) {
            return;
        }

        couponTitle.setText(mCoupon.getName());
        couponValidDate.setText("有效期：" + mCoupon.getValidate());
        couponNumTv.setText(mCoupon.getCouponId());

        // A minimum of "0" shows no condition, while "100" shows 满100元可用.
        if ("0".equals(mCoupon.getDesireMoney())) {
            couponConditions.setText("");
        } else {
            couponConditions.setText("满" + mCoupon.getDesireMoney() + "元可用");
        }

        // getAmount must parse as a number, since Double.valueOf throws otherwise. Type "0" with
        // amount "20" shows 20元, type "1" with "8.5" shows 8.5折, and any other type or a zero
        // amount such as "0.0" shows "--" with both unit views hidden.
        if ("0".equals(mCoupon.getMoneyType()) && Double.valueOf(mCoupon.getAmount()).doubleValue() != 0) {
            couponPriceUnit.setVisibility(View.GONE);
            couponDiscountUnit.setVisibility(View.VISIBLE);
            couponDiscount.setText(mCoupon.getAmount());
            couponDiscountUnit.setText("元");
        } else if ("1".equals(mCoupon.getMoneyType()) && Double.valueOf(mCoupon.getAmount()).doubleValue() != 0) {
            couponPriceUnit.setVisibility(View.GONE);
            couponDiscountUnit.setVisibility(View.VISIBLE);
            couponDiscount.setText(mCoupon.getAmount());
            couponDiscountUnit.setText("折");
        } else {
            couponPriceUnit.setVisibility(View.GONE);
            couponDiscountUnit.setVisibility(View.GONE);
            couponDiscount.setText("--");
        }

        couponTakeTime.setText("领取时间\n" + mCoupon.getTakeTime());

        // Status picks the scheme: "0" is purple with a QR code and the share button, while "1"
        // and "2" are gray with the used or expired label. Any other status leaves the previous
        // styling unchanged.
        if ("0".equals(mCoupon.getCouponStatus())) {
            //生成二维码
            mBitmap = ZxingUtil.createQRImage(mCoupon.getCouponId(), 200, 200);
            Drawable drawable = new BitmapDrawable(mBitmap);
            // setBackground exists from API 16 on; on older devices the QR bitmap is created but
            // not shown.
            if (Build.VERSION.SDK_INT >= 16) {
                erWeiMaIv.setBackground(drawable);
            }

            mErWeiMahint.setVisibility(View.GONE);
            ivHeaderBg.setBackgroundResource(R.drawable.coupon_detail_header_bg1);

            couponTitle.setTextColor(ContextCompat.getColor(this, R.color.color_purple));
            couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.color_purple));

            Drawable couponTimeDrawable = ContextCompat.getDrawable(this, R.drawable.coupon_time);
            // setCompoundDrawables uses the drawable's bounds as given, so they are first set to
            // its minimum size; the gray branches repeat this step.
            couponTimeDrawable.setBounds(0, 0, couponTimeDrawable.getMinimumWidth(), couponTimeDrawable.getMinimumHeight());
            couponValidDate.setCompoundDrawables(couponTimeDrawable, null, null, null);

            couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_purple));
            usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.color_purple));


            //显示分享有礼View
            tvCouponShare.setVisibility(View.VISIBLE);
        } else if ("1".equals(mCoupon.getCouponStatus())) {
            ivHeaderBg.setBackgroundResource(R.drawable.coupon_detail_header_bg_gray);
            erWeiMaIv.setBackgroundResource(R.drawable.coupon_detail_img_overtime);
            mErWeiMahint.setVisibility(View.VISIBLE);
            mErWeiMahint.setText("已使用");

            couponTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
            couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));

            Drawable couponTimeDrawable = ContextCompat.getDrawable(this, R.drawable.coupon_time_gray);
            couponTimeDrawable.setBounds(0, 0, couponTimeDrawable.getMinimumWidth(), couponTimeDrawable.getMinimumHeight());
            couponValidDate.setCompoundDrawables(couponTimeDrawable, null, null, null);

            couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
            usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));

            //隐藏分享有礼View
            tvCouponShare.setVisibility(View.GONE);
        } else if ("2".equals(mCoupon.getCouponStatus())) {
            ivHeaderBg.setBackgroundResource(R.drawable.coupon_detail_header_bg_gray);
            erWeiMaIv.setBackgroundResource(R.drawable.coupon_detail_img_overtime);
            mErWeiMahint.setVisibility(View.VISIBLE);
            mErWeiMahint.setText("已过期");

            couponTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
            couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));

            Drawable couponTimeDrawable = ContextCompat.getDrawable(this, R.drawable.coupon_time_gray);
            couponTimeDrawable.setBounds(0, 0, couponTimeDrawable.getMinimumWidth(), couponTimeDrawable.getMinimumHeight());
            couponValidDate.setCompoundDrawables(couponTimeDrawable, null, null, null);

            couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
            usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));

            //隐藏分享有礼View
            tvCouponShare.setVisibility(View.GONE);
        }

        // The activity image is shown only when the coupon has an activity URL, which onClick
        // passes to the web screen.
        if (TextUtils.isEmpty(mCoupon.getActivityUrl())) {
            couponDetail.setVisibility(View.GONE);
        } else {
            couponDetail.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mCoupon.getRule())) {
            // Each '#' in the rule becomes a line break, so "A#B" shows as two lines; an empty
            // rule leaves the previous text in place.
            tvUsingTip.setText(mCoupon.getRule().replaceAll("#", "\n"));
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is reused, and each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_coupon_share: //分享优惠券
                PersonalInfo personalInfo = CacheData.getPersonalInfo();

                // The share payload is "present,<couponId>,<custNum>" with empty fields for
                // missing data. For example, id "C1" and number "N9" give "present,C1,N9", and no
                // data gives "present,,".
                StringBuilder builder = new StringBuilder();
                builder.append("present,");
                builder.append(mCoupon != null && mCoupon.getCouponId() != null ? mCoupon.getCouponId() : "");
                builder.append(",");
                builder.append(personalInfo != null ? (personalInfo.custNum != null ? personalInfo.custNum : "") : "");

                intent.putExtra("presentData", builder.toString());
                intent.setClass(this, QrcodeShowActivity.class);
                startActivity(intent);

                break;
            case R.id.coupon_url:
                intent.setClass(this, UnifyWebViewActivity.class);
                // This image becomes visible only in setContentData, after mCoupon has passed its
                // null check there.
                intent.putExtra("loadUrl", mCoupon.getActivityUrl());
                startActivity(intent);
                break;
            case R.id.top_bar_left_layout:
                onBackPressed();
                break;
        }
    }

    /**
     * 字符串分割的方法
     *
     * @param content
     */
    private void split(String content) {

        // '#' separates rule lines. String.split drops trailing empty parts, so "a#b#" yields two
        // entries and "a##b" yields three.
        String[] rules = content.split("\\#");
        mList.clear();
        for (int i = 0; i < rules.length; i++) {
            mList.add(rules[i]);
        }
        // The adapter gets the list and is told to redraw only after the list has been refilled.
        mAdapter.setDate(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // super runs first, so the base closes the image cache before the bitmap reference is
        // dropped.
        super.onDestroy();
        mBitmap = null;
    }

}
