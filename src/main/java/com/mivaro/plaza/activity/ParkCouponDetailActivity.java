/*
 * Shows a single parking coupon's details. initViews takes the ParkCoupon passed under the
 * "parkCoupon" extra and requests its details by coupon id, with mHandler as the callback. On
 * success the handler replaces mParkCoupon with the server's copy and calls setContentData to
 * render it; on failure it shows the error text as a toast. setContentData fills in the name,
 * validity, id, amount and take time. It then styles the page from the status and end date,
 * drawing a QR code only for a usable, unexpired coupon, and shows the rule text with '#' turned
 * into line breaks.
 */
package com.mivaro.plaza.activity;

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
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.entity.ParkCoupon;
import com.mivaro.plaza.request.QueryParkCouponDetailProcessor;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.ZxingUtil;
import com.mivaro.plaza.view.TopbarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 停车券详情页面
 */
public class ParkCouponDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TopbarView mTopbarView;
    /**
     * 优惠价格，折扣，
     */
    private TextView couponPriceUnit;
    private TextView couponDiscount;
    private TextView couponDiscountUnit;
    private TextView couponConditions;
    /**
     * 券抬头，头上的图片，有效期，二维码或文字提示，领取时间
     */
    private TextView couponTitle;
    private ImageView headPic;
    private LinearLayout lLayoutParkingCoupon;
    private ImageView ivHeaderBg;
    private TextView couponValidDate;
    private TextView couponNumTv;
    private LinearLayout erWeiMaIv;
    private TextView mErWeiMahint;
    private Bitmap mBitmap;
    private TextView couponTakeTime;
    private ImageView couponDetail;
    private View headView;
    /**
     * 适用规则相关 listview
     */
    private ListView mListView;
    private CouponRuleAdapter mAdapter;
    /**
     * 使用规则相关
     */
    private List<String> mList = new ArrayList<>();
    /**
     * 使用规则
     */
    private TextView usingTipTitle;
    private TextView tvUsingTip;
    /**
     * Starts as the coupon from the intent; mHandler replaces it with the server result, and
     * setContentData reads whatever it holds at the time.
     */
    private ParkCoupon mParkCoupon;
    /**
     * 消息处理器
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = new Bundle();
            switch (msg.what) {
                // The success bundle carries the coupon under "parkCouponResult"; the failure
                // bundle carries an "errorMsg" string, defaulting to "" when absent.
                case HttpType.REQUEST_PARK_COUPON_DETAIL_SUCCESS:

                    bundle = (Bundle) msg.obj;
                    mParkCoupon = (ParkCoupon) bundle.getSerializable("parkCouponResult");
                    setContentData();
                    break;

                case HttpType.REQUEST_PARK_COUPON_DETAIL_FAIL:

                    bundle = (Bundle) msg.obj;
                    String errorMsg = bundle.getString("errorMsg", "");
                    Toast.makeText(ParkCouponDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
    }

    @Override
    protected void initViews() {

        // setTopLeftImage is called twice below; the later call, with the purple selector, is the
        // one that stays.
        mTopbarView = (TopbarView) findViewById(R.id.activity_coupon_detail_topbar);
        mTopbarView.setViewByData("停车券详情", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_selector);
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(ParkCouponDetailActivity.this,
                    mTopbarView, false);
        }

        headPic = (ImageView) findViewById(R.id.coupon_head_pic);
        headPic.setVisibility(View.VISIBLE);
        lLayoutParkingCoupon = (LinearLayout) findViewById(R.id.lLayout_coupon_content);
        ivHeaderBg = (ImageView) findViewById(R.id.iv_header_bg);
        couponTitle = (TextView) findViewById(R.id.coupon_detail_title);
        couponValidDate = (TextView) findViewById(R.id.coupon_valid_date);
        couponNumTv = (TextView) findViewById(R.id.ticket_num);
        findViewById(R.id.tv_coupon_share).setVisibility(View.GONE);
        couponPriceUnit = (TextView) findViewById(R.id.detail_price_unit);
        couponDiscount = (TextView) findViewById(R.id.detail_discount);
        couponDiscountUnit = (TextView) findViewById(R.id.detail_discount_unit);
        couponConditions = (TextView) findViewById(R.id.detail_discount_conditions);
        couponTakeTime = (TextView) findViewById(R.id.coupon_time);
        couponDetail = (ImageView) findViewById(R.id.coupon_url);
        couponDetail.setOnClickListener(this);
        erWeiMaIv = (LinearLayout) findViewById(R.id.coupon_num_erwei);
        mErWeiMahint = (TextView) findViewById(R.id.coupon_num_text);
        mAdapter = new CouponRuleAdapter(this, mList);
        usingTipTitle = (TextView) findViewById(R.id.using_tip);
        tvUsingTip = (TextView) findViewById(R.id.tv_using_tip);

        //获取传递过来的数据，进行处理
        mParkCoupon = (ParkCoupon) getIntent().getExtras().getSerializable("parkCoupon");

        if (mParkCoupon != null) {
            QueryParkCouponDetailProcessor mProcessor = new QueryParkCouponDetailProcessor(mHandler);
            mProcessor.sendRequest(mParkCoupon.getCouponId());
        }

    }

    @Override
    protected void setContentData() {

        // Every field is rendered from mParkCoupon, so nothing changes while it is null.
        if (mParkCoupon != null) {
            couponTitle.setText(mParkCoupon.getName());
            couponValidDate.setText("有效期：" + mParkCoupon.getValidate());
            couponNumTv.setText(mParkCoupon.getCouponId());
            couponConditions.setText("");
            // The amount string is parsed as a double. A nonzero value shows the trimmed amount
            // with 元, zero shows "0", and a missing or non-numeric amount shows "--".
            Double amountValue = null;
            try {
                amountValue = Double.valueOf(mParkCoupon.getAmount());
            } catch (NumberFormatException | NullPointerException e) {
                amountValue = null;
            }
            if (amountValue != null && amountValue != 0) {
                couponPriceUnit.setVisibility(View.GONE);
                couponDiscountUnit.setVisibility(View.VISIBLE);
                String moneyValue = mParkCoupon.getAmount();
                // Trailing zeros are trimmed only when a '.' appears after the first character, so
                // whole amounts such as "100" keep their zeros. Traces: "12.50" becomes "12.5";
                // "12.00" loses "00" and then the bare dot, giving "12"; "100.0" becomes "100".
                if (moneyValue.indexOf(".") > 0) {
                    moneyValue = moneyValue.replaceAll("0+?$", "")
                            .replaceAll("[.]$", "");
                }
                couponDiscount.setText(moneyValue);
                couponDiscountUnit.setText("元");
            } else if (amountValue != null && amountValue == 0) {
                couponPriceUnit.setVisibility(View.GONE);
                couponDiscountUnit.setVisibility(View.VISIBLE);
                couponDiscount.setText("0");
                couponDiscountUnit.setText("元");
            }else{
                couponPriceUnit.setVisibility(View.GONE);
                couponDiscountUnit.setVisibility(View.GONE);
                couponDiscount.setText("--");
            }
            couponTakeTime.setText("领取时间\n" + mParkCoupon.getTakeTime());

            // 根据优惠券状态显示优惠券二维码和背景图
            if ("0".equals(mParkCoupon.getCouponStatus())) {// 可使用
                // 将优惠券有效期date与当前date比较判断
                // 未使用/未过期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String validateStr = mParkCoupon.getValidEndDate();
                try {
                    Date validate = sdf.parse(validateStr);
                    // A coupon counts as unexpired only while its end time is strictly in the
                    // future; at or after it, the gray expired style is used.
                    if ((validate.getTime() - System.currentTimeMillis()) > 0) {
                        // The QR code encodes the coupon id at 200 by 200 pixels. It is set as the
                        // container's background only on Jelly Bean or later, so older devices
                        // show no code.
                        mBitmap = ZxingUtil.createQRImage(
                                mParkCoupon.getCouponId(), 200, 200);
                        Drawable bd = new BitmapDrawable(mBitmap);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            erWeiMaIv.setBackground(bd);
                        }
                        mErWeiMahint.setVisibility(View.GONE);
                        ivHeaderBg
                                .setBackgroundResource(R.drawable.coupon_detail_header_bg1);
                        headPic
                                .setBackgroundResource(R.drawable.parking_coupon_used);
                        couponTitle.setTextColor(ContextCompat.getColor(this, R.color.color_purple));
                        couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.color_purple));
                        Drawable img = ContextCompat.getDrawable(this, R.drawable.coupon_time);
                        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                        img.setBounds(0, 0, img.getMinimumWidth(),
                                img.getMinimumHeight());
                        couponValidDate.setCompoundDrawables(img, null, null,
                                null);
                        couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_purple));
                        usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.color_purple));
                    } else {
                        // Same gray look as status "2", but reached by the date check while the
                        // status is still "0".
                        ivHeaderBg
                                .setBackgroundResource(R.drawable.coupon_detail_header_bg_gray);
                        erWeiMaIv
                                .setBackgroundResource(R.drawable.coupon_detail_img_overtime);
                        headPic
                                .setBackgroundResource(R.drawable.parking_coupon_unused);
                        mErWeiMahint.setVisibility(View.VISIBLE);
                        mErWeiMahint.setText("已过期");
                        couponTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                        couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                        Drawable img = ContextCompat.getDrawable(this, R.drawable.coupon_time_gray);
                        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                        img.setBounds(0, 0, img.getMinimumWidth(),
                                img.getMinimumHeight());
                        couponValidDate.setCompoundDrawables(img, null, null,
                                null);
                        couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                        usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("1".equals(mParkCoupon.getCouponStatus())) {// 已使用
                headPic.setBackgroundResource(R.drawable.parking_coupon_unused);
                ivHeaderBg
                        .setBackgroundResource(R.drawable.coupon_detail_header_bg_gray);
                erWeiMaIv
                        .setBackgroundResource(R.drawable.coupon_detail_img_overtime);
                mErWeiMahint.setVisibility(View.VISIBLE);
                mErWeiMahint.setText("已使用");
                couponTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                Drawable img = ContextCompat.getDrawable(this, R.drawable.coupon_time_gray);
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                img.setBounds(0, 0, img.getMinimumWidth(),
                        img.getMinimumHeight());
                couponValidDate
                        .setCompoundDrawables(img, null, null, null);
                couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
            } else if ("2".equals(mParkCoupon.getCouponStatus())) {
                headPic.setBackgroundResource(R.drawable.parking_coupon_unused);
                ivHeaderBg
                        .setBackgroundResource(R.drawable.coupon_detail_header_bg_gray);
                erWeiMaIv
                        .setBackgroundResource(R.drawable.coupon_detail_img_overtime);
                mErWeiMahint.setVisibility(View.VISIBLE);
                mErWeiMahint.setText("已过期");
                couponTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                couponValidDate.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                Drawable img = ContextCompat.getDrawable(this, R.drawable.coupon_time_gray);
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                img.setBounds(0, 0, img.getMinimumWidth(),
                        img.getMinimumHeight());
                couponValidDate
                        .setCompoundDrawables(img, null, null, null);
                couponNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
                usingTipTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_66));
            }


            // The detail image is always hidden here; its click listener stays registered but
            // cannot be reached while the view is gone.
            couponDetail.setVisibility(View.GONE);
            // An empty or null rule leaves the tip text as it was; each '#' in the rule becomes a
            // line break.
            if (!TextUtils.isEmpty(mParkCoupon.getRule())) {
                if (mParkCoupon.getRule().contains("#")) {
                    tvUsingTip.setText(mParkCoupon.getRule().replaceAll("#", "\n"));
                } else {
                    tvUsingTip.setText(mParkCoupon.getRule());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_left_layout:
                this.onBackPressed();
                break;
        }
    }

    /**
     * 分割字符串
     *
     * @param content
     */
    private void split(String content) {
        // Splits the content on '#' into separate rules and replaces the adapter's list with them.
        // For example, "a#b" gives the two entries "a" and "b".
        String[] rules = content.split("\\#");
        mList.clear();
        for (int i = 0; i < rules.length; i++) {
            mList.add(rules[i]);
        }
        mAdapter.setDate(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the QR bitmap built in setContentData.
        mBitmap = null;
    }
}
