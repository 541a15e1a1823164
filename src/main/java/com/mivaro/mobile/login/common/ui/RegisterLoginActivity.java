/*
 * Screen shown after a successful registration. onCreate builds the views, shows the masked
 * registered account and reads eppUrl, eppNewUrl and eppToken from the intent. Depending on
 * switches and the customer number, it may open the new url in a web view and finish at once, yet
 * it still fetches promotion floors that can relabel and retag two controls and fill an ad row. A
 * tag holds a target url: a click on a tagged control goes through floorUrlJump, which uses the
 * page router when the url carries adTypeCode and a web view otherwise. Without a tag, the
 * red-packet button opens RegisterSuccessActivity.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginBaseIntent;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.model.EbuyFloorItem;
import com.mivaro.mobile.login.common.task.RegisterPromotionTask;
import com.mivaro.mobile.login.util.UrlUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**
 * Description:注册登录后页面
 *
 */
public class RegisterLoginActivity extends LoginBaseActivity implements View.OnClickListener{
    //注册成功后登录手机号提示
    private TextView mTvSuccessInfo;
    /**
     * Its tag, when set, is the url opened on click. getIntentData sets it from eppUrl, and a
     * registerButton floor with a link replaces it when that result arrives.
     */
    private Button mBtnSuccessRedPacket;
    /**
     * Its tag is set only by the registerLink floor and gives the url the exit link follows.
     */
    private TextView mTvSuccessExit;

    private String eppUrl;
    /**
     * Alternate url that getIntentData may open immediately instead of showing this screen.
     */
    private String eppBUrl;//   eppnewurl
    /**
     * Passed unchanged to RegisterSuccessActivity.
     */
    private String eppToken;
    private ImageLoader mImageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_logon,true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.register_success);
        // Loads the ad-row images, using the given drawable as the default.
        mImageLoader = new ImageLoader(this,R.drawable.longin_default_loader_backgroud);
        initView();
        initData();
        // Must run after initView because it tags mBtnSuccessRedPacket. It may call finish, but
        // the floor request below is started anyway.
        getIntentData();
        RegisterPromotionTask floorsTask = new RegisterPromotionTask();
        floorsTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                if(suningNetResult != null && suningNetResult.isSuccess()){
                    // The result maps floor names to item lists. Only the first item of
                    // registerLink and registerButton is used, and an empty name or link leaves
                    // that part of the view unchanged.
                    HashMap<String,List<EbuyFloorItem>> promotions = (HashMap<String, List<EbuyFloorItem>>) suningNetResult.getData();
                    // If the key is present but its list is null or empty, showPromotionFloor
                    // hides the ad row.
                    if(promotions.containsKey("registerAd")){//广告楼层
                        List<EbuyFloorItem> ads = promotions.get("registerAd");
                        showPromotionFloor(ads);
                    }

                    if(promotions.containsKey("registerLink")){//其它链接
                        List<EbuyFloorItem> otherLink = promotions.get("registerLink");
                        if(otherLink != null && otherLink.size() > 0){
                            EbuyFloorItem otherLinkFloor = otherLink.get(0);
                            if(!TextUtils.isEmpty(otherLinkFloor.getName())){
                                mTvSuccessExit.setText(otherLinkFloor.getName());
                            }
                            if(!TextUtils.isEmpty(otherLinkFloor.getLinkUrl())){
                                mTvSuccessExit.setTag(otherLinkFloor.getLinkUrl());
                            }
                        }
                    }

                    if(promotions.containsKey("registerButton")){//去拿红包按钮
                        List<EbuyFloorItem> buttons = promotions.get("registerButton");
                        if(buttons != null && buttons.size() > 0){//去拿红包按钮
                            EbuyFloorItem buttonFloor = buttons.get(0);
                            if(!TextUtils.isEmpty(buttonFloor.getName())){
                                mBtnSuccessRedPacket.setText(buttonFloor.getName());
                            }
                            if(!TextUtils.isEmpty(buttonFloor.getLinkUrl())){
                                mBtnSuccessRedPacket.setTag(buttonFloor.getLinkUrl());
                            }
                        }
                    }
                    SuningLog.i("promotions size "+promotions.size());
                }
            }
        });
        floorsTask.execute();
    }

    private void initView(){
        mTvSuccessInfo = (TextView) findViewById(R.id.tv_register_success_info);
        mBtnSuccessRedPacket = (Button) findViewById(R.id.btn_register_success_get_red_packet);
        mTvSuccessExit = (TextView) findViewById(R.id.tv_register_success_exit);
        mBtnSuccessRedPacket.setOnClickListener(this);
        mTvSuccessExit.setOnClickListener(this);
    }

    private void initData(){
        String info = SuningSP.getInstance().getPreferencesVal("register_account","");
        // Replaces characters 3 to 8 with stars. Example: "abcdefghijk" becomes "abc******jk".
        // Values of nine characters or fewer are not shown, and the text keeps its layout default.
        if(!TextUtils.isEmpty(info) && info.length() > 9){
            info = info.substring(0,3)+"******"+info.substring(9,info.length());
            mTvSuccessInfo.setText(getString(R.string.register_success_info,info));
        }
    }

    @Override
    public void onClick(View v) {
        // With a tag from the intent or the registerButton floor, the url is followed; otherwise
        // the gift screen opens. This activity stays open in both cases.
        if(v.getId() == R.id.btn_register_success_get_red_packet) {
            StatisticsTools.setClickEvent("1030221");
            if(mBtnSuccessRedPacket.getTag() != null){
                floorUrlJump((String)mBtnSuccessRedPacket.getTag());
            }else{
                //弹出注册成功红包窗
                showSuccess();
            }
        }else if(v.getId() == R.id.tv_register_success_exit){
            StatisticsTools.setClickEvent("1030222");
            // When RegisterAd is "1", the exit link opens the gift screen and this screen stays.
            // Any other value, including the default "0", follows the link tag or the router
            // fallback and then closes this screen.
            String swGift = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("RegisterAd","0");
            if("1".equals(swGift)){
                showSuccess();
            }else{
                if(mTvSuccessExit.getTag() != null) {
                    floorUrlJump((String) mTvSuccessExit.getTag());
                }else{
                    PageRouterUtils.getInstance().route(0,"1001","");
                }
                finish();
            }
        }
    }

    private void showPromotionFloor(List<EbuyFloorItem> promotions){
        LinearLayout layoutPromotion = (LinearLayout) findViewById(R.id.ll_show_promotion);
        if(promotions == null || promotions.size() < 1){//隐藏
            layoutPromotion.setVisibility(View.GONE);
        }else{
            // Cleared first so that a repeated result replaces the images instead of appending to
            // them.
            layoutPromotion.removeAllViews();
            // Rows of more than two images use a different height resource.
            int itemHeight = LoginApplication.getAppInstance().getResources().getDimensionPixelSize(R.dimen.android_public_space_70dp);
            if(promotions.size()>2) {
                itemHeight = LoginApplication.getAppInstance().getResources().getDimensionPixelSize(R.dimen.ios_public_space_188px);
            }
            for(int i=0;i<promotions.size();i++){
                final EbuyFloorItem item = promotions.get(i);
                ImageView img = new ImageView(this);
                // Each image gets its own click code from its captured index: the first sends
                // 1391301, the second 1391302, and so on.
                final int position = i;
                // Zero width with weight 1 splits the row width equally among the images; the
                // 10-pixel spacer columns between them take no weight.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, itemHeight);
                lp.weight = 1.0f;
                img.setLayoutParams(lp);
                mImageLoader.loadImage(item.getIconUrl(),img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent(Integer.toString(1391301 + position));
                        String url = item.getLinkUrl();
                        if(!TextUtils.isEmpty(url)){
                            floorUrlJump(url);
                        }
                    }
                });
                layoutPromotion.addView(img);
                if(i<promotions.size()-1){
                    View splitColumn = new View(this);//分隔线
                    LinearLayout.LayoutParams lpSplit = new LinearLayout.LayoutParams(10, itemHeight);
                    splitColumn.setLayoutParams(lpSplit);
                    layoutPromotion.addView(splitColumn);
                }

            }
            layoutPromotion.setVisibility(View.VISIBLE);
        }
    }

    private void getIntentData(){
        eppUrl = getIntent().getStringExtra("eppUrl");
        eppBUrl = getIntent().getStringExtra("eppNewUrl");
        eppToken = getIntent().getStringExtra("eppToken");
        // The customer number defaults to 1, which is odd, and a stored value that is not a number
        // also leaves it at 1.
        long cust = 1L;
        String custNo = SuningSP.getInstance().getPreferencesVal("logonCustnum", "1");
        try {
            cust = Long.parseLong(custNo);
        } catch (NumberFormatException e) {}
        if(!TextUtils.isEmpty(eppUrl)){
            mBtnSuccessRedPacket.setTag(URLDecoder.decode(eppUrl));
        }
        String swRegJump  = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("newregsucjump","0");
        String swRegJumpPad  = SwitchManager.getInstance(LoginApplication.getAppInstance()).getSwitchValue("newregsucjumpab","0");
        // With newregsucjump on, an even customer number plus a non-empty eppNewUrl opens that url
        // and finishes: customer 1024 leaves, 1025 stays. With it off, eppNewUrl opens whenever
        // present, unless newregsucjumpab is anything other than "0". Each branch logs which way
        // it went.
        if("1".equals(swRegJump)){
            if (cust % 2 == 0 && !TextUtils.isEmpty(eppBUrl)) {
                loadUrl(URLDecoder.decode(eppBUrl));
                StatisticsTools.customEvent("regsuccessjump", "pgtype$@$memberId", "eppsuc$@$" + SuningSP.getInstance().getPreferencesVal("logonCustnum", ""));
                // finish does not stop onCreate, so the rest of setup and the floor request still
                // run for this finishing activity.
                finish();
            }else{
                StatisticsTools.customEvent("regsuccessjump", "pgtype$@$memberId", "b2csuc$@$" + SuningSP.getInstance().getPreferencesVal("logonCustnum", ""));
            }
        }else{
            if(!TextUtils.isEmpty(eppBUrl) && "0".equals(swRegJumpPad)){
                loadUrl(URLDecoder.decode(eppBUrl));
                StatisticsTools.customEvent("regsuccessjump", "pgtype$@$memberId", "eppsuc$@$" + SuningSP.getInstance().getPreferencesVal("logonCustnum", ""));
                finish();
            }else{
                StatisticsTools.customEvent("regsuccessjump","pgtype$@$memberId","b2csuc$@$"+SuningSP.getInstance().getPreferencesVal("logonCustnum",""));
            }
        }
    }

    private void showSuccess(){
        Intent intent = new Intent(this,RegisterSuccessActivity.class);
        intent.putExtra("eppUrl",eppUrl);
        intent.putExtra("eppToken",eppToken);
        startActivity(intent);
    }

    private void floorUrlJump(String url){
        // Urls containing adTypeCode are routed by their adTypeCode and adId query values; if the
        // code is empty, the url is opened as a web page instead.
        if(url.contains("adTypeCode")){
            Bundle param = UrlUtil.getParamsInBundle(url);
            String typeCode = param.getString("adTypeCode");
            String adid = param.getString("adId");
            if(!TextUtils.isEmpty(typeCode)) {
                PageRouterUtils.getInstance().route(0, typeCode, adid);
            }else{
                loadUrl(url);
            }
        }else{
            loadUrl(url);
        }
    }

    private void loadUrl(String url){
        new LoginBaseIntent(this).toWebview(url);
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_reg_success_static);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Back always closes this screen and returns true.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
