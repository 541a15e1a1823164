/*
 * Lets the user pick parking vouchers for the current car park and returns the chosen total and
 * IDs to the caller. The caller's previous selection arrives as a comma-separated ID string and an
 * amount; both seed the adapter, which reports every change back through its listener into
 * mCouponAmount and mCouponIds. The voucher list is fetched through the shared controller with the
 * park ID held by the application, and the reply lands in CallbackHandler, which fills the list or
 * shows the empty text. Tapping the top-right text sends the result back with RESULT_OK and closes
 * the screen.
 */
package com.mivaro.plaza.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.adapter.ParkingCouponAdapter;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.parking.ParkingCouponBean;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * description：代金券页面
 */

public class ParkingCouponsActivity extends BaseActivity {

    private ParkingCouponAdapter mAdapter;

    private CallbackHandler mHandler;

    private ListView mListView;

    private TextView mEmptyTv;

    /**
     * Running total of the selected vouchers; replaced whole on each adapter update.
     */
    private double mCouponAmount;

    /**
     * Starts empty so the result string can be built even if the caller passed nothing; the
     * adapter listener later swaps in its own list.
     */
    private List<String> mCouponIds=new LinkedList<>();

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_parking_coupons);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView = (ListView) findViewById(R.id.listView);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.parking_coupons_title);
        if (mTopbarView != null) {
            mTopbarView.setTopRightText(getString(R.string.parking_coupon_complete));
            mTopbarView.setTopRightTextColor("#6F5DE5");
            findViewById(R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("couponAmount", mCouponAmount);
                    // Turns the list's toString form into a plain comma-separated string: a list
                    // holding 12 and 34 prints as "[12, 34]", the substring drops the brackets to
                    // "12, 34", and the replace gives "12,34"; an empty list yields "".
                    intent.putExtra("couponIds", (mCouponIds.toString()).substring(1, mCouponIds.toString().length() - 1).replaceAll(", ", ","));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        mHandler = new CallbackHandler(this);
        // Rebuilds the prior selection so it can be handed to the adapter when the list loads; an
        // empty string adds nothing.
        if (getIntent().getStringExtra("mCouponIds") != null) {
            String couponIdStr = getIntent().getStringExtra("mCouponIds");
            if(!TextUtils.isEmpty(couponIdStr)){
                String[] couponIds = couponIdStr.split(",");
                mCouponIds.addAll(Arrays.asList(couponIds));
            }
        }
        // Read under the key "CouponAmount", defaulting to 0 when absent.
        mCouponAmount = getIntent().getDoubleExtra("CouponAmount", 0);
        mAdapter = new ParkingCouponAdapter(this);
        mAdapter.setUpdateCouponListener(new ParkingCouponAdapter.OnUpdateCouponListener() {
            @Override
            public void updateCoupons(double amount, List<String> couponIds) {
                mCouponAmount = amount;
                // The adapter's list replaces the field, so the IDs returned on completion are
                // whatever list the adapter last passed.
                mCouponIds = couponIds;
                LogUtil.e(TAG, "mCouponAmount=" + mCouponAmount + ", mCouponIds=" + String.valueOf(mCouponIds));
            }
        });
        mListView.setAdapter(mAdapter);
        // Must run after the adapter exists, since the reply handler hands the beans, amount and
        // IDs to it.
        getParkingCoupons();
    }

    private void getParkingCoupons() {
        if (NetUtils.isNetWorkAvailable(this)) {
            String parkId = ((PlazaApp) getApplication()).getParkId();
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().getParkCoupons(parkId);
        } else {
            displayToast("请检查网络设置！");
        }
    }

    /**
     * Holds the activity weakly so a queued reply does not keep a closed screen reachable; once
     * the activity is gone the message is dropped.
     */
    private static class CallbackHandler extends Handler {

        private WeakReference<ParkingCouponsActivity> mReference;

        private CallbackHandler(ParkingCouponsActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ParkingCouponsActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case HttpType.REQUEST_PARK_COUPON_SUCCESS:
                        @SuppressWarnings("unchecked")
                        List<ParkingCouponBean> beanList = (List<ParkingCouponBean>) msg.obj;
                        // A null or empty reply and a failed request both end in the same state:
                        // empty text shown, list hidden.
                        if (beanList != null && !beanList.isEmpty()) {
                            activity.mAdapter.addList(beanList, activity.mCouponAmount, activity.mCouponIds);
                            activity.mEmptyTv.setVisibility(View.GONE);
                            activity.mListView.setVisibility(View.VISIBLE);
                        } else {
                            activity.mEmptyTv.setVisibility(View.VISIBLE);
                            activity.mListView.setVisibility(View.GONE);
                        }
                        break;
                    case HttpType.REQUEST_PARK_COUPON_FAIL:
                        activity.mEmptyTv.setVisibility(View.VISIBLE);
                        activity.mListView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
