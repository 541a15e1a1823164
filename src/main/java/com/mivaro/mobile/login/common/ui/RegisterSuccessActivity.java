/*
 * Full-window gift screen opened from RegisterLoginActivity. init wires a close icon and two
 * buttons, colours part of the gift text red, and requests promotion floors. The freshLeftButton
 * and freshRightButton floors may replace each button's label and store a url in its tag. A click
 * uses the tag when one is present and a fixed fallback otherwise, and every click, including the
 * close icon, finishes this screen.
 */
package com.mivaro.mobile.login.common.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginBaseIntent;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.model.EbuyFloorItem;
import com.mivaro.mobile.login.common.task.RegisterPromotionTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 注册成功红包弹窗
 */

public class RegisterSuccessActivity extends LoginBaseActivity {

    private ImageView iv_gift_close;
    private Button btn_gift_hangout;//跳转到ebuy
    private Button btn_go_pick;//跳转到领取红包活动页
    private TextView tv_gift;

    private String eppUrl;
    private String eppToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success, false);
        setSatelliteMenuVisible(false);
        // Makes the window fill the full width and height of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_register_success_gift);
    }

    private void init() {
        iv_gift_close = (ImageView) findViewById(R.id.iv_gift_close);
        iv_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1391402");
                finish();
            }
        });
        btn_gift_hangout = (Button) findViewById(R.id.btn_gift_hangout);
        btn_gift_hangout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1030229");
                // The tag comes only from the freshLeftButton floor; without it, the router
                // fallback runs.
                if (btn_gift_hangout.getTag() != null) {
                    PageRouterUtils.homeBtnForward((String) btn_gift_hangout.getTag());
                } else {
                    PageRouterUtils.getInstance().route(0, "1001", "");
                }
                finish();
            }
        });

        btn_go_pick = (Button) findViewById(R.id.btn_get_gift);
        btn_go_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1391401");
                // Without a freshRightButton link, a fixed page under the configured base url is
                // opened.
                if (btn_go_pick.getTag() != null) {
                    toWebViewActivity((String) btn_go_pick.getTag());
                } else {
                    String mPickUrl = SuningUrl.C_M_SUNING_COM + "xrhb0718.html";
                    toWebViewActivity(mPickUrl);
                }
                finish();
            }
        });

        tv_gift = (TextView) findViewById(R.id.tv_success_gift);
        Spannable wordtoSpan = new SpannableString(getString(R.string.register_gift_bag));
        // Colours the characters at indices 7, 8 and 9 of register_gift_bag red. The string must
        // be at least 10 characters long, or setSpan throws.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_gift.setText(wordtoSpan);

        RegisterPromotionTask floorsTask = new RegisterPromotionTask();
        floorsTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                if (suningNetResult != null && suningNetResult.isSuccess()) {
                    // Same response shape as on the previous screen, and only the first item of
                    // each button floor is used. An empty name keeps the layout label, and an
                    // empty link leaves the tag unset, so a click goes to the fallback.
                    HashMap<String, List<EbuyFloorItem>> promotions = (HashMap<String, List<EbuyFloorItem>>) suningNetResult.getData();
                    if (promotions.containsKey("freshLeftButton")) {
                        List<EbuyFloorItem> buttons = promotions.get("freshLeftButton");
                        if (buttons != null && buttons.size() > 0) {
                            EbuyFloorItem buttonFloor = buttons.get(0);
                            if (!TextUtils.isEmpty(buttonFloor.getName())) {
                                btn_gift_hangout.setText(buttonFloor.getName());
                            }
                            if (!TextUtils.isEmpty(buttonFloor.getLinkUrl())) {
                                btn_gift_hangout.setTag(buttonFloor.getLinkUrl());
                            }
                        }
                    }
                    if (promotions.containsKey("freshRightButton")) {// 领取红包
                        List<EbuyFloorItem> buttons = promotions.get("freshRightButton");
                        if (buttons != null && buttons.size() > 0) {
                            EbuyFloorItem buttonFloor = buttons.get(0);
                            if (!TextUtils.isEmpty(buttonFloor.getName())) {
                                btn_go_pick.setText(buttonFloor.getName());
                            }
                            if (!TextUtils.isEmpty(buttonFloor.getLinkUrl())) {
                                btn_go_pick.setTag(buttonFloor.getLinkUrl());
                            }
                        }
                    }
                    SuningLog.i("promotions size " + promotions.size());
                }
            }
        });
        // Started last, so both buttons are already found and wired when the result arrives.
        floorsTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the link in the shared web view screen.
     */
    private void toWebViewActivity(String link) {
        new LoginBaseIntent(this).toWebview(link);
    }


}
