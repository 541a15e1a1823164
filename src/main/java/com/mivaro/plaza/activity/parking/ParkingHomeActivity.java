/*
 * Parking home screen: it loads the car park linked to the stored plaza code, then fills in free
 * spaces and a fee description, and routes the pay and find-car buttons. Requests go through the
 * shared controller, each call first pointing its handler at this screen's CallbackHandler. The
 * lot-info reply is the starting point: it sets the title, records the navigation method, stores
 * the park ID and building code in the application, and fires the charge and free-space requests
 * keyed by that park ID. The fee text is built as HTML, shown here and also stored in the
 * application for the parking info screen.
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
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.activity.LoginActivity;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.parking.EmptySpacesNumBean;
import com.mivaro.plaza.entity.parking.ParkingChargesBean;
import com.mivaro.plaza.entity.parking.ParkingLotInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * description：停车首页
 */

public class ParkingHomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ParkingHomeActivity.class.getSimpleName();

    private TextView mSurplusTv;

    private TextView mChargesTv;

    private CallbackHandler mHandler;

    private String mPlazaCode;

    /**
     * Empty until the lot-info reply sets it; a find-car tap before then sends "".
     */
    private String navigationMethod = "";

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_parking_home);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSurplusTv = (TextView) findViewById(R.id.tv_surplus);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_find_car).setOnClickListener(this);
        mChargesTv = (TextView) findViewById(R.id.tv_charges);
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.parking_home_title);
        // Falls back to "E002" when no plaza code has been stored.
        mPlazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        mHandler = new CallbackHandler(this);
        getParkingLotInfo();
    }

    @Override
    public void onClick(View v) {
        // Either button opens the login screen when the stored login flag is false.
        boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_pay:
                //缴费，页面跳转
                if (!isLogin) {
                    intent.setClass(this, LoginActivity.class);
                } else {
                    intent.setClass(this, QueryCarNumActivity.class);
                    intent.putExtra("type", "pay");
                }
                startActivity(intent);
                break;
            case R.id.btn_find_car:
                //查车，页面跳转
                if (!isLogin) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The building ID is stored from the lot-info reply's navigation code, so
                    // find-car only proceeds once that reply has stored a non-empty value.
                    String buildingId = ((PlazaApp) getApplication()).getBuildingId();
                    if (TextUtils.isEmpty(buildingId)) {
                        displayToast("此广场未开通智能停车服务！");
                    } else {
                        intent.putExtra("navigationMethod", navigationMethod);
                        intent.setClass(this, QueryCarNumActivity.class);
                        intent.putExtra("type", "findCar");
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getParkingLotInfo() {
        if (NetUtils.isNetWorkAvailable(this)) {
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().getParkingLotInfo(mPlazaCode);
        } else {
            displayToast("请检查网络设置！");
        }
    }

    /**
     * Inserts a colon into four-character times, e.g. "0830" becomes "08:30"; null, empty or other
     * lengths such as "830" are returned unchanged.
     */
    private String formatTimeStr(String time) {
        if (!TextUtils.isEmpty(time) && time.length() == 4) {
            // Since the length is 4, the second substring is the last two characters.
            return String.format("%1$s:%2$s", time.substring(0, 2),
                    time.substring(2, time.length()));
        }
        return time;
    }

    private void getChargesByParkId(String parkId) {
        if (NetUtils.isNetWorkAvailable(this)) {
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().getChargesByParkId(parkId);
        } else {
            displayToast("请检查网络设置！");
        }
    }

    private void getEmptySpacesNum(String parkId) {
        if (NetUtils.isNetWorkAvailable(this)) {
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().getEmptySpacesNum(parkId);
        } else {
            displayToast("请检查网络设置！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages also drops a pending delayed finish, and clearing
        // the field stops later use of this handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<ParkingHomeActivity> mReference;

        CallbackHandler(ParkingHomeActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ParkingHomeActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case HttpType.REQUEST_PARKING_LOT_INFO_SUCCESS:
                        ParkingLotInfoBean parkingLotInfoBean = (ParkingLotInfoBean) msg.obj;
                        // The charges and free-space requests need the park ID, so they are only
                        // sent from here.
                        if (parkingLotInfoBean != null && parkingLotInfoBean.park != null) {
                            activity.setTitleAndNavigation(parkingLotInfoBean.park.parkName);
                            activity.getChargesByParkId(parkingLotInfoBean.park.id);
                            activity.getEmptySpacesNum(parkingLotInfoBean.park.id);
                            activity.navigationMethod = parkingLotInfoBean.park.navigationMethod;
                            ((PlazaApp)activity.getApplication()).setParkId( parkingLotInfoBean.park.id);
                            ((PlazaApp)activity.getApplication()).setBuildingId(parkingLotInfoBean.park.navigationCode);
                        } else {
                            activity.displayToast("此广场未开通智能停车服务！");
                            // The 1200 ms delay leaves the toast visible briefly before the screen
                            // closes.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 1200);
                        }
                        break;
                    case HttpType.REQUEST_PARKING_LOT_INFO_FAIL:
                        LogUtil.d(TAG, "获取停车场详情失败！");
                        break;
                    case HttpType.REQUEST_EMPTY_SPACES_NUM_SUCCESS:
                        EmptySpacesNumBean emptySpacesNumBean = (EmptySpacesNumBean) msg.obj;
                        if (emptySpacesNumBean != null) {
                            // The free count is shown as a plain number with no unit.
                            activity.mSurplusTv.setText(String.valueOf(emptySpacesNumBean.free));
                        }
                        break;
                    case HttpType.REQUEST_EMPTY_SPACES_NUM_FAIL:
                        LogUtil.d(TAG, "获取剩余车位数失败！");
                        break;
                    case HttpType.REQUEST_PARK_CHARGES_SUCCESS:
                        ParkingChargesBean chargesBean = (ParkingChargesBean) msg.obj;
                        ParkingChargesBean.ParkingInfo parkingInfo = chargesBean != null ? chargesBean.park : null;
                        // A missing bean or missing park section leaves the charges text unchanged
                        // and stores nothing.
                        if (chargesBean == null || parkingInfo == null) break;
                        StringBuilder sb = new StringBuilder();
                        // Zero or negative free time and daily cap are omitted; with 30 free
                        // minutes and a 50 yuan cap the text starts with the free-minutes phrase
                        // followed by the cap phrase and a line break.
                        if (parkingInfo.freeParkingTime > 0) {
                            sb.append("免费停车时长<font color='#716CE8'>").append(parkingInfo.freeParkingTime).append("</font>分钟");
                        }
                        if (parkingInfo.dayQuotaAmount > 0) {
                            sb.append("每天总限额<font color='#716CE8'>").append(parkingInfo.dayQuotaAmount).append("</font>元<br />");
                        }
                        // feeType "1" lists each time-band rule, "2" shows one flat per-visit fee,
                        // "3" uses the park's explanation text as given; any other value adds
                        // nothing after the free-time and cap parts.
                        if (TextUtils.equals("1", parkingInfo.feeType)) {
                            List<ParkingChargesBean.FeeRule> rules = chargesBean.feeRules;
                            for (ParkingChargesBean.FeeRule rule : rules) {
                                // Each rule becomes one line such as 08:00-22:00, then the
                                // interval in minutes and the amount in yuan, with the times
                                // passed through formatTimeStr and the values highlighted.
                                sb.append("<font color='#716CE8'>").append(activity.formatTimeStr(rule.startTime)).append("-").append(activity.formatTimeStr(rule.endTime)).append("</font>");
                                sb.append("\t\t每<font color='#716CE8'>").append(rule.feeInterval).append("</font>分钟").append("\t\t收费<font color='#716CE8'>").append(rule.amount).append("</font>元<br />");
                            }
                        } else if (TextUtils.equals("2", parkingInfo.feeType)) {
                            sb.append("每次<font color='#716CE8'>").append(parkingInfo.feeAmount).append("</font>元");
                        } else if (TextUtils.equals("3", parkingInfo.feeType)) {
                            sb.append(parkingInfo.feeExplain);
                        }
                        activity.mChargesTv.setText(Html.fromHtml(sb.toString()));
                        ((PlazaApp) activity.getApplication()).setParkCharges(sb.toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
