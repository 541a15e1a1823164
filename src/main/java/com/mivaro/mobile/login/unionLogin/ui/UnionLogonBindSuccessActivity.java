/*
 * Final screen of the bind flow. It reads the model, account, accessToken and scene extras, shows
 * the provider icon and tips with a masked phone number, and then closes with RESULT_OK carrying
 * accessToken and scene. Closing happens on an OK tap or after a 5000 ms delay, whichever comes
 * first, and both paths put the same extras in the result. The provider type set in init also
 * selects the analytics event and the statistics title.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

/**
 * 联合登录--绑定成功
 */
public class UnionLogonBindSuccessActivity extends LoginBaseActivity {

    private UnionLogonModel mUnionLogonModel;
    private String account;
    private String accessToken;
    private String scene;

    /**
     * Assigned only when a known providerType matches, so otherwise it keeps Java's int default of
     * 0.
     */
    private int mUnionLogonType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unionlogon_success, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.unionlogon_pagetitle_step4);
        init();
    }

    private void init(){
        mUnionLogonModel = (UnionLogonModel) getIntent().getSerializableExtra("model");
        account = getIntent().getStringExtra("account");
        // accessToken and scene are not used on this screen except to be handed back unchanged in
        // the result intent.
        accessToken = getIntent().getStringExtra("accessToken");
        scene = getIntent().getStringExtra("scene");

        // the masked number below needs at least 9 characters
        if (TextUtils.isEmpty(account) || account.length() < 9) {
            // Returning here also skips the icons, the tips, the OK listener and the delayed
            // close.
            return;
        }

        ImageView thirdAppIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindAppIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        TextView TvTip1 = (TextView) findViewById(R.id.tv_union_logon_tip1);
        TextView TvTip2 = (TextView) findViewById(R.id.tv_union_logon_tip2);

        String middleChar = "******";
        // Keeps the first 3 characters and everything from index 9, with six stars in place of the
        // six characters between them. Example: "12345678901" becomes "123******01".
        String phoneNum = account.substring(0,3) + middleChar + account.substring(9, account.length());
        // Only the WeChat and QQ branches set the two tip texts; the EppProvider branch changes
        // icons only, so its tips stay as the layout defines them.
        if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
            mUnionLogonType = UnionLogonModel.UNION_LOGON_WX;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            TvTip1.setText(StringUtil.getString(R.string.unionlogon_bind_success_tip1, (mUnionLogonModel.nickName + getString(R.string.union_logon_wechat))));
            TvTip2.setText(StringUtil.getString(R.string.unionlogon_bind_success_tip2, phoneNum));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("AppQQProvider")){
            mUnionLogonType = UnionLogonModel.UNION_LOGON_QQ;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            TvTip1.setText(StringUtil.getString(R.string.unionlogon_bind_success_tip1, (mUnionLogonModel.nickName + getString(R.string.union_logon_qq))));
            TvTip2.setText(StringUtil.getString(R.string.unionlogon_bind_success_tip2, phoneNum));
        } else if (mUnionLogonModel != null && mUnionLogonModel.providerType.equals("EppProvider")){
            mUnionLogonType = UnionLogonModel.UNION_LOGON_YFB;
            thirdAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            if(LoginApplication.getInstance().getLoginType()==LoginApplication.REDBABY){
                bindAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat sends one analytics event and every other type sends another.
                if(mUnionLogonType==UnionLogonModel.UNION_LOGON_WX) {
                    StatisticsTools.setClickEvent("1160229");//微信
                }else{
                    StatisticsTools.setClickEvent("1170229");//qq,一分宝
                }

                Intent intent = new Intent();
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("scene", scene);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        //停留5s
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms after init on the main thread and returns the same extras as the OK
                // button.
                Intent intent = new Intent();
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("scene", scene);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 5000);

    }

    @Override
    public String getStatisticsTitle() {
        String title;
        // Any value outside the three constants falls back to the WeChat title.
        switch (mUnionLogonType){
            case UnionLogonModel.UNION_LOGON_WX:
                title = getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                title = getString(R.string.unionlogon_pagetitle_statistic_step4_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                title = getString(R.string.unionlogon_pagetitle_statistic_step4_yfb);
                break;
            default:
                title = getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
                break;
        }
        return title;

    }
}
