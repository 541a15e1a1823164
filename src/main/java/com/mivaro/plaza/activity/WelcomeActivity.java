/*
 * Shows the welcome layout, starts a launch-ad query for the stored plaza code, and after a
 * one-second wait on a background thread opens either the guide screen on first run or the main
 * screen, passing whatever ad state the reply has set by then. The ad reply arrives on mHandler
 * and writes launchADBean, adResult and isNeedAd; the thread reads those same fields, and both
 * sides lock on the activity instance so the three values are read together as one set.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.LaunchADBean;
import com.mivaro.plaza.response.QueryADResult;
import com.mivaro.plaza.utils.CommUtil;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

    private LaunchADBean launchADBean;

    /**
     * Stays false unless the ad reply arrives and its first entry passes the visibility check
     * before the thread reads it.
     */
    private boolean isNeedAd = false;

    private QueryADResult adResult;

    private String plazaId;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setStatisticsTitle("欢迎页");
    }

    @Override
    protected void initViews() {
        // Falls back to plaza code "E002" when none has been stored; the same code is sent with
        // the ad query.
        plazaId = App.getInstance().mPreferencesHelper
                .getString(Constants.PLAZA_CODE, "E002");
        App.getInstance().mPreferencesHelper
                .setBoolean(Constants.IS_RELOADING_SEARCH_STORE, true);
        App.getInstance().mPreferencesHelper
                .setBoolean("is_reloading_huiju_plaza", true);
        // The query is issued before the thread starts, so the reply has the one-second wait in
        // which to arrive.
        queryAdData();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupted sleep is only logged; navigation still goes ahead.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                boolean isFirst = App.getInstance().mPreferencesHelper
                        .getBoolean(Constants.IS_FIRST, true);
                // Ad extras are attached only for the main screen; the guide path ignores the ad
                // reply.
                if (!isFirst) {
                    synchronized (WelcomeActivity.this) {
                        intent.putExtra("isNeedAd", isNeedAd);
                        intent.putExtra("launchADBean", launchADBean);
                        intent.putExtra("adResult", adResult);
                    }
                    intent.setClass(WelcomeActivity.this, MainActivity.class);
                } else {
                    intent.setClass(WelcomeActivity.this, GuideActivity.class);
                }

                startActivity(intent);
                finish();
            }
        });
        thread.start();
    }

    private void queryAdData() {
        SquareAppController.getInstance().setHandler(mHandler, this);
        SquareAppController.getInstance().queryAdList(plazaId, "applaunch");
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = new Bundle();
            switch (msg.what) {
                case HttpType.REQUEST_OPEN_SCREEN_AD_SUCCESS:
                    Bundle dataSetting = (Bundle) msg.obj;
                    synchronized (WelcomeActivity.this) {
                    adResult = (QueryADResult) dataSetting
                            .getSerializable("result");
                    // A null result object, a null list or an empty list all set isNeedAd to
                    // false, so the main screen gets no ad to show.
                    if (null != adResult && null != adResult.result && adResult.result.size() > 0) {
                        launchADBean = adResult.result.get(0);
                        // Every entry is passed to the check with a key of "ad" plus its index,
                        // but only index 0 decides isNeedAd; with three entries the keys are ad0,
                        // ad1 and ad2.
                        for (int i = 0; i < adResult.result.size(); i++) {
                            boolean visible = CommUtil.checkIsNeedVisible(adResult.result.get(i), "ad" + i);
                            if (i == 0) {
                                isNeedAd = visible;
                            }
                        }
                    } else {
                        isNeedAd = false;
                    }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
