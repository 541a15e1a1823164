/*
 * Connects the device to the open Wi-Fi network named by Configs.WIFI and, once joined, hands off
 * to a web page. setContentData calls connectWifi, which goes straight to connectSuccess if that
 * network is already connected. Otherwise it shows a loading dialog, and a background task turns
 * Wi-Fi on, starts the polling timer and adds the network with no password. The timer checks once
 * a second for 30 seconds: a match calls connectSuccess, which opens UnifyWebViewActivity with a
 * login URL and finishes. Timeout calls connectFail, which shows a retry button that runs
 * connectWifi again.
 */
package com.mivaro.plaza.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WifiAdmin;

public class OneKeyWifiActivity extends BaseActivity implements View.OnClickListener {
    private TopbarView mTopbarView;
    private ImageView wifiImg;
    private TextView mTip;
    private TextView visitBtn;
    private TextView reConnectBtn;

    private WifiAdmin wifiAdmin;
    /**
     * Shared by the tick callbacks, connectWifi's background task, mHandler and onDestroy;
     * onDestroy sets it to null, and every other use checks for null first.
     */
    private CountDownTimer timer;
    private String TAG = OneKeyWifiActivity.class.getSimpleName();
    private OperationCompletedDialog mWaitLoadingDialog;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_one_key_wifi);

        mWaitLoadingDialog = new OperationCompletedDialog(this);
        setStatisticsTitle("首页-免费WIFI");
    }

    @Override
    protected void initViews() {

        mTopbarView = (TopbarView) findViewById(R.id.activity_one_key_wifi_topbar);
        mTopbarView.setViewByData("一键Wifi", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(OneKeyWifiActivity.this,
                    mTopbarView, false);
        }

        wifiImg = (ImageView) findViewById(R.id.wifi_img);
        mTip = (TextView) findViewById(R.id.wifi_tip);
        visitBtn = (TextView) findViewById(R.id.visit_casually_btn);
        reConnectBtn = (TextView) findViewById(R.id.reconnect_btn);
        visitBtn.setOnClickListener(this);
        reConnectBtn.setOnClickListener(this);

        // wifiAdmin and timer must both exist before connectWifi runs, because its background task
        // uses both.
        wifiAdmin = new WifiAdmin(this);
        // Poll the wifi state every second for up to 30 seconds
        timer =  new CountDownTimer(30000L, 1000L){
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick succeeds only when the Wi-Fi state is CONNECTED and the SSID equals
                // Configs.WIFI either bare or wrapped in double quotes; any other result waits for
                // the next tick.
                NetworkInfo.State wifiState = checkNetworkInfo();
                String wifiName = wifiAdmin.getSSID();
                Log.i(TAG, "走了一次wifiState = " + wifiState + "   wifiName = " + wifiAdmin.getSSID());
                if (wifiState.name().equals("CONNECTED")) {
                    if (wifiName != null && (wifiName.equals(Configs.WIFI) || wifiName.equals("\"" + Configs.WIFI + "\""))) {
                        Log.i(TAG, "9999999999999");

                        connectSuccess();
                        cancleLoadingDialog();

                        // connectSuccess has already cancelled the timer; message 0 makes mHandler
                        // cancel it once more.
                        mHandler.sendEmptyMessage(0);
                        Log.i(TAG, "连接成功了");
                        return;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs only if no tick matched within 30 seconds, since a match cancels the timer
                // before it can finish.
                connectFail();
                cancleLoadingDialog();
                timer.cancel();
                Log.i(TAG, "333333");
            }
        };
    }

    @Override
    protected void setContentData() {
        connectWifi();
    }

    private void connectWifi() {
        // Same match rule as the timer tick; if it already holds, no dialog, scan or timer is
        // started.
        NetworkInfo.State wifiState = checkNetworkInfo();
        String wifiName = wifiAdmin.getSSID();
        if (wifiState.name().equals("CONNECTED")) {
            if (wifiName != null && (wifiName.equals(Configs.WIFI) || wifiName.equals("\"" + Configs.WIFI + "\""))) {

                connectSuccess();
                cancleLoadingDialog();
                Log.i(TAG, "444444");
                return;
            }
        }

        displayLoadingDialog("连接中...");

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                // startScan runs only when openWifi returns true, but the timer start and
                // addNetwork below run either way.
                if (wifiAdmin.openWifi()) {
                    wifiAdmin.startScan();
                }
                Log.i(TAG, "555555");
                if (timer != null) {
                    timer.start();
                }

                // The network is added as an open one, with an empty password and
                // WifiAdmin.TYPE_NO_PASSWORD.
                wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(Configs.WIFI, "", WifiAdmin.TYPE_NO_PASSWORD));

                return null;
            }

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);

            }
        }.execute();

    }

    /**
     * Cancels polling, opens the web view with the extras fromWifi and loadUrl, then finishes so
     * that Back does not return here.
     */
    private void connectSuccess() {
        if (timer != null)
            timer.cancel();

        Intent intent = new Intent();
        intent.putExtra("fromWifi", "wifi");
        String url = "http://192.168.0.1/login?dst=http://192.168.0.1/jump.html&username=user&password=user";
        String base = System.getProperty("server.base");
        if (base != null) url = url.replaceFirst("^https?://", base + "/");
        intent.putExtra("loadUrl", url);
        intent.setClass(this, UnifyWebViewActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * Swaps the hidden visit button for the failure image, tip and reconnect button; the reconnect
     * button leads back into connectWifi.
     */
    private void connectFail() {

        wifiImg.setBackgroundResource(R.drawable.wifi3);
        mTip.setText("wifi连接失败");
        visitBtn.setVisibility(View.GONE);
        wifiImg.setVisibility(View.VISIBLE);
        mTip.setVisibility(View.VISIBLE);
        reConnectBtn.setVisibility(View.VISIBLE);

        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visit_casually_btn:
                onBackPressed();
                break;
            case R.id.reconnect_btn:

                connectWifi();

                break;
            case R.id.top_bar_left_layout:
                finish();
                break;
        }

    }

    /**
     * The dialog is shown only if it is not already showing, so a reconnect during an attempt
     * leaves one dialog and keeps its current text.
     */
    public void displayLoadingDialog(CharSequence msg) {
        if (mWaitLoadingDialog != null && !mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.setText(msg);
            mWaitLoadingDialog.show();
            mWaitLoadingDialog.setProgressBarVisible();
        }
    }

    public void cancleLoadingDialog() {
        if (mWaitLoadingDialog != null && mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.dismiss();
        }
    }

    /**
     * Asks ConnectivityManager for the Wi-Fi network's state; callers compare its enum name
     * against "CONNECTED".
     */
    private NetworkInfo.State checkNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return wifi;
    }

    /**
     * Only message 0 is handled; it cancels the timer.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    if (timer != null) {
                        timer.cancel();
                    }
                    Log.i(TAG, "走了timer.cancel()");
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses and releases the dialog and cancels the timer. Nulling both makes the null
        // checks elsewhere skip them.
        super.onDestroy();
        if (mWaitLoadingDialog != null) {
            mWaitLoadingDialog.dismiss();
            mWaitLoadingDialog = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
