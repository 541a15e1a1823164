/*
 * Shows the result of a parking payment, reading the car number, latest exit time, free minutes
 * and location from the launching intent and falling back to fixed text when any of them is
 * missing. The navigation button first checks that the application knows the car's floor and
 * position. If Bluetooth is on it opens HomeActivity with the building, floor and position; if
 * Bluetooth is off it asks to enable it, and onActivityResult opens HomeActivity once the user
 * agrees.
 */
package com.mivaro.plaza.activity.parking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltara.mapkit.HomeActivity;
import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.application.PlazaApp;

public class PaySuccessActivity extends BaseActivity{
    private TextView mExpireDateTv;
    private TextView mLocationTv;
    private TextView mCompletedNoteTv;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_parking_pay_success);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mExpireDateTv = (TextView) findViewById(R.id.tv_expire_date);
        mLocationTv = (TextView) findViewById(R.id.tv_location);
        mCompletedNoteTv = (TextView) findViewById(R.id.tv_completed_note);
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.completed_title);
        // Both extras must be present; if either is empty the line shows only the placeholder
        // time, without the car number.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("carNum")) && !TextUtils.isEmpty(getIntent().getStringExtra("lastOutTime"))) {
            mExpireDateTv.setText(getIntent().getStringExtra("carNum") + "  最迟离场时间:" + getIntent().getStringExtra("lastOutTime"));
        } else {
            mExpireDateTv.setText("最迟离场时间:--");
        }
        // freeMins is inserted as given, so "15" yields a note to leave within 15 minutes;
        // otherwise the default note resource is used.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("freeMins"))) {
            mCompletedNoteTv.setText("支付成功后请在" + getIntent().getStringExtra("freeMins") + "分钟内离场（逾期将重新开始计费）！");
        } else {
            mCompletedNoteTv.setText(getResources().getString(R.string.completed_note));
        }
        final PlazaApp plazaApp = (PlazaApp) getApplication();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LocationText"))){
            mLocationTv.setText(getIntent().getStringExtra("LocationText"));
        } else {
            mLocationTv.setText("位置未知!");
        }
        findViewById(R.id.btn_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only floor and position are checked; the buildingId is passed on unchecked.
                if (TextUtils.isEmpty(plazaApp.getFloor())
                        || TextUtils.isEmpty(plazaApp.getPosition())) {
                    displayToast("此车辆停车位置查询信息未知");
                } else {
                    Intent intent = new Intent();
                    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();

                    // getDefaultAdapter returns null on devices without Bluetooth, so navigation
                    // stops here.
                    if (blueadapter == null) {
                        displayToast("此手机不存在蓝牙模块!");

                    } else if (!blueadapter.isEnabled()) {
                        displayToast("车位导航需开启手机蓝牙!");
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Navigation then waits for the reply: onActivityResult starts
                        // HomeActivity only when enabling succeeds.
                        startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ON_FIND_CAR);
                    } else {
                        intent.setClass(PaySuccessActivity.this, HomeActivity.class);
                        intent.putExtra("buildingId",((PlazaApp) App.getInstance()).getBuildingId());
                        intent.putExtra("floor",((PlazaApp) App.getInstance()).getFloor());
                        intent.putExtra("shopName",((PlazaApp) App.getInstance()).getPosition());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void noOp() {
        
    }


    /**
     * Matched in onActivityResult to recognize the reply to the Bluetooth enable request.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON_FIND_CAR = 1314;
    /**
     * 开启蓝牙，返回码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON_FIND_CAR) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // 开启成功
                    Intent intent = new Intent(PaySuccessActivity.this, HomeActivity.class);
                    intent.putExtra("buildingId", ((PlazaApp) App.getInstance()).getBuildingId());
                    intent.putExtra("floor", ((PlazaApp) App.getInstance()).getFloor());
                    intent.putExtra("shopName", ((PlazaApp) App.getInstance()).getPosition());
                    startActivity(intent);
                    break;
                case Activity.RESULT_CANCELED:
                    // 拒绝打开蓝牙
                    displayToast("您已拒绝打开蓝牙，请确认开启蓝牙进行导航!");
                    break;
                default:
                    break;
            }
        }
    }
}
