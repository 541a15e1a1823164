/*
 * Shows a payment failure. When the launching intent carries an "errorMsg" extra, it adds the
 * reason inside a retry message, and the back control only finishes this screen.
 */
package com.mivaro.plaza.activity.parking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;

public class PayFailedActivity extends BaseActivity {
    private TextView tvErrorMsg;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_parking_pay_failed);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayFailedActivity.this.finish();
            }
        });
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        setTitleAndNavigation(R.string.completed_title);
        String errorMsg = getIntent().getStringExtra("errorMsg");
        // Without an "errorMsg" extra, as when PayContinueActivity reports a failed order request,
        // the layout's default text is kept.
        if (!TextUtils.isEmpty(errorMsg)) {
            tvErrorMsg.setText("支付失败原因（" + errorMsg + "），请稍后重试");
        }
    }
}
