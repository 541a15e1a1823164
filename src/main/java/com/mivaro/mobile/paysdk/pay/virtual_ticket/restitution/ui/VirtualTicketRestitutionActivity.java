/*
 * Full-screen result page for the offline coupon, used when the caller is not a
 * PayBaseSheetActivity. onCreate loads the layout, then initData reads the amount, coupon name and
 * the whole extras bundle before initView binds them, so those two calls must keep this order.
 * Tapping the finish button or the outer page runs resultMethod, while the content area swallows
 * taps. Back always exits the SDK with success.
 */
package com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.qpayfirst.PaySuccessActivity;

public class VirtualTicketRestitutionActivity extends BaseActivity {

    private String amuont = "";
    private String couponName = "";
    private TextView textViewCouponAmount;
    private TextView textViewCouponName;
    private Button buttonFinish;
    private LinearLayout linearLayoutHolePage;
    private LinearLayout linearLayoutcontentpage;
    private TextView textViewTip;
    private Bundle pwdBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk2_activity_virtual_ticket_restitution_layout);
        initData();
        initView();
    }

    private void initData() {
        amuont = getIntent().getStringExtra("amount");
        couponName = getIntent().getStringExtra("couponName");
        // This is the full extras bundle, so it holds the password flags the manager merged in,
        // plus amount and couponName.
        pwdBundle = getIntent().getExtras();
    }

    private void initView() {
        textViewCouponAmount = (TextView) findViewById(R.id.tv_virtual_ticket_restitution_coupon_amount);
        textViewCouponName = (TextView) findViewById(R.id.tv_virtual_ticket_restitution_coupon_name);
        buttonFinish = (Button) findViewById(R.id.bt_virtual_ticket_restitution_finish);
        linearLayoutHolePage = (LinearLayout) findViewById(R.id.wholepage);
        linearLayoutcontentpage = (LinearLayout) findViewById(R.id.contentpage);
        textViewTip = (TextView) findViewById(R.id.tip);

        // The amount arrives in fen and is shown converted to yuan.
        textViewCouponAmount.setText(StringUtil.fenToYuan(amuont));
        textViewCouponName.setText(couponName);
        // The hint is built as HTML with grey text around a yellow entry name, and Html.fromHtml
        // turns the font tags into colour spans.
        textViewTip.setText(Html.fromHtml("<font color=\"#999999\">" + "您可以到" + "</font><font color=\"#ffe400\">" + "易付宝-电子券" + "</font><font color=\"#999999\">" + "中查看" + "</font>"));
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultMethod();
            }
        });
        // The outer page works as a tap-outside-to-close area, ending the same way as the finish
        // button.
        linearLayoutHolePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultMethod();
            }
        });
        // 拦截内容区域点击，避免触发整页的关闭
        linearLayoutcontentpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void resultMethod() {
        // Only isFirstSimplePwd explicitly false together with isPayPwd true opens
        // PaySuccessActivity. For example, a bundle without isFirstSimplePwd defaults to true and
        // exits the SDK with success instead.
        if (!pwdBundle.getBoolean("isFirstSimplePwd", true) && pwdBundle.getBoolean("isPayPwd")) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtras(pwdBundle);
            // This activity is not finished here, so it stays beneath PaySuccessActivity.
            this.startActivity(intent);
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }


    @Override
    public void onBackPressed() {
        // Back skips resultMethod and exits with success whatever the password flags say.
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }
}
