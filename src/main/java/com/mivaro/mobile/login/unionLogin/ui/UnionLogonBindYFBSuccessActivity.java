/*
 * Shows the last step of linking a third-party login, with icon and hint text chosen from the
 * provider type, and hands the account and password back to the caller when the user confirms.
 * init reads the model, account and password from plain intent extras, sets mUnionLogonType the
 * same way the phone screen does, and wires the OK button. That button logs a click event, returns
 * RESULT_OK with both credentials and closes the screen.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class UnionLogonBindYFBSuccessActivity extends LoginBaseActivity {

    private UnionLogonModel mUnionLogonModel;
    private int mUnionLogonType;
    /**
     * Copied from the incoming extras and returned unchanged on OK; either is null if its extra
     * was absent.
     */
    private String account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionlogon_yfb_success, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.unionlogon_pagetitle_step4);
        init();
    }

    private void init() {
        mUnionLogonModel = (UnionLogonModel) getIntent().getSerializableExtra("model");
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        ImageView thirdAppIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindAppIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        TextView hintTv = (TextView) findViewById(R.id.union_logon_hint_tv);
        // Each branch checks for null, so an unknown provider keeps the layout's icon and hint and
        // the int default type.
        if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            hintTv.setText(getString(R.string.unionlogon_bind_success_wx_hint));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_QQ;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            hintTv.setText(getString(R.string.unionlogon_bind_success_qq_hint));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_YFB;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            hintTv.setText(getString(R.string.unionlogon_bind_success_yfb_hint));
            // As on the phone screen, the bound-app icon changes only for EppProvider under the
            // REDBABY login type.
            if (LoginApplication.getInstance().getLoginType() == LoginApplication.REDBABY) {
                bindAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WX type logs the first event id; QQ, YFB and unknown types all log the
                // second.
                if (mUnionLogonType == UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160605");
                } else {
                    StatisticsTools.setClickEvent("1171005");
                }
                Intent intent = new Intent();
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                // The phone screen's onActivityResult passes this RESULT_OK and its data on, so
                // the credentials travel back up the chain.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public String getStatisticsTitle() {
        String statisticsTitle = null;
        // The default case falls back to the WX title.
        switch (mUnionLogonType) {
            case UnionLogonModel.UNION_LOGON_WX:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step4_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step4_yfb);
                break;
            default:
                statisticsTitle = getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
                break;
        }
        return statisticsTitle;

    }
}
