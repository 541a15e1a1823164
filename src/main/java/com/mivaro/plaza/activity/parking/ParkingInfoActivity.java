/*
 * Shows the current parking session for one car number: entry time, location, duration and amount
 * due, fetched for the park ID held by the application. The reply fills the views and records the
 * amount, any open order ID, the last exit time and free minutes, which the pay button then
 * forwards. Pay opens the continue-payment screen when an order already exists and the new-payment
 * screen otherwise, and only shows a toast when the amount is not above zero. A static instance
 * reference lets other code reach the live screen.
 */
package com.mivaro.plaza.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.parking.ParkingInfoBean;

import java.lang.ref.WeakReference;

/**
 * description：停车信息页面
 */

public class ParkingInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set in onCreateActivity and cleared in onDestroy only when it still points at this object,
     * so destroying an older screen does not clear a newer one that has replaced it.
     */
    public static ParkingInfoActivity instance;

    private static final String TAG = ParkingInfoActivity.class.getSimpleName();

    private TextView mCarNumTv;

    private TextView mTimeTv;

    private TextView mLocationTv;

    private TextView mDurationTv;

    private TextView mCostTv;

    private Button payBtn;

    private CallbackHandler mHandler;

    /**
     * Stays 0 until the reply arrives, so a pay tap before then shows the no-payment toast.
     */
    private double mAmount;

    /**
     * Set only when the reply reports an existing order; a non-empty value selects the
     * continue-payment path.
     */
    private String mOrderId;

    private ChargeDesDialog mFragment=null;

    private String lastOutTime;

    private int freeMins;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_parking_info);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mCarNumTv = (TextView) findViewById(R.id.tv_car_num);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mLocationTv = (TextView) findViewById(R.id.tv_location);
        mDurationTv = (TextView) findViewById(R.id.tv_duration);
        mCostTv = (TextView) findViewById(R.id.tv_cost);
        findViewById(R.id.btn_see_des).setOnClickListener(this);
        payBtn = (Button) findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(this);
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.parking_info_title);
        mHandler = new CallbackHandler(this);
        mCarNumTv.setText(String.format("%1$s", getIntent().getStringExtra("carNum")));
        getParkingInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                if (mAmount > 0) {
                    //应付金额大于0.0则需支付
                    Intent intent = new Intent();
                    if(!TextUtils.isEmpty(mOrderId)){
                        //跳转到支付页面(继续支付)
                        intent.setClass(this, PayContinueActivity.class);
                        intent.putExtra("orderId", mOrderId);
                    }else{
                        //跳转到支付页面
                        intent.setClass(this, PayActivity.class);
                    }
                    intent.putExtra("lastOutTime", lastOutTime);
                    // freeMins travels as a string, e.g. 15 is sent as "15".
                    intent.putExtra("freeMins", String.valueOf(freeMins));
                    intent.putExtra("LocationText", mLocationTv.getText().toString());
                    intent.putExtra("carNum", getIntent().getStringExtra("carNum"));
                    startActivity(intent);
                } else {
                    displayToast("无需支付！");
                }
                break;
            case R.id.btn_see_des:
                //查看说明
                if (mFragment == null) {
                    mFragment = ChargeDesDialog.newInstance("收费标准", ((PlazaApp) getApplication()).getParkCharges());
                }
                mFragment.show(getSupportFragmentManager(),TAG);
                break;
            default:
                break;
        }
    }

    private void getParkingInfo() {
        if (NetUtils.isNetWorkAvailable(this)) {
            String parkingId = ((PlazaApp) getApplication()).getParkId();
            SquareAppController.getInstance().setHandler(mHandler, this);
            // The middle-dot separator is removed from the car number before the query, so
            // "A·12345" becomes "A12345"; the carNum extra must be present or the replace call
            // throws.
            SquareAppController.getInstance().getParkingInfo(parkingId, getIntent().getStringExtra("carNum").replace("\u00b7",""));
        } else {
            displayToast("请检查网络设置！");
        }
    }


    private static class CallbackHandler extends Handler {
        private final WeakReference<ParkingInfoActivity> mReference;

        private CallbackHandler(ParkingInfoActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ParkingInfoActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case HttpType.REQUEST_PARKING_INFO_SUCCESS:
                        ParkingInfoBean infoBean = (ParkingInfoBean) msg.obj;
                        if (infoBean != null) {
                            activity.mTimeTv.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.parking_info_time) + "<font color='#A599F0'>%1$s</font>", infoBean.inTime)));
                            activity.lastOutTime = infoBean.lastOutTime;
                            activity.freeMins = infoBean.freeMins;
                            // Both floor and position are needed to show "floor-position", e.g.
                            // "B1-023"; if either is empty the empty-location string is shown.
                            if(!TextUtils.isEmpty(infoBean.floor) && !TextUtils.isEmpty(infoBean.position)){
                                activity.mLocationTv.setText(String.format("%1$s-%2$s", infoBean.floor, infoBean.position));
                            }else{
                                activity.mLocationTv.setText(activity.getResources().getString(R.string.parking_info_location_empty));
                            }
                            activity.mDurationTv.setText(infoBean.parkTime);
                            // Prefixes the amount with the fullwidth yuan sign.
                            activity.mCostTv.setText(String.format("\uffe5%1$s", infoBean.amount));
                            activity.mAmount = infoBean.amount;
                            // An order ID switches the button label to continue-payment and is
                            // kept for the pay tap.
                            if(!TextUtils.isEmpty(infoBean.orderId)){
                                activity.mOrderId = infoBean.orderId;
                                activity.payBtn.setText(activity.getResources().getString(R.string.parking_info_continue_pay));
                            }else{
                                activity.payBtn.setText(activity.getResources().getString(R.string.parking_info_pay));
                            }
                            // The button becomes visible only after a non-null reply; a null reply
                            // leaves it as the layout set it.
                            activity.payBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
