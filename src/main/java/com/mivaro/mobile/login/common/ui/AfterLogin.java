/*
 * Runs post-login side work as soon as it is constructed. It always starts a bind task. For a
 * registration login with a non-empty ticket, it also decides whether to request a registration
 * coupon. That decision reads a JSON rule set cached under the switch key CIFCouponReg; if nothing
 * is cached, it fetches the rules with a switch-config task, and onResult passes the response to
 * dealSendCoupon, which saves it for later logins. dealSendCoupon matches the device model, app
 * version and channel against each "register" rule, and a full match starts a coupon task whose
 * outcome is only logged.
 */
package com.mivaro.mobile.login.common.ui;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.common.task.BindNetUnionTask;
import com.mivaro.mobile.login.common.task.CouponTask;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登录后的处理类，包含发送红包、绑定硬件等
 *
 */
public class AfterLogin implements SuningNetTask.OnResultListener{
    /**
     * Distinct ids let the single onResult tell the coupon request apart from the switch-config
     * fetch, so the two values must never be equal.
     */
    private static final int TASK_ID_SEND_COUPON = 1000 + 1;
    private static final int TASK_ID_SWITCH = 1000 + 2;
    /**
     * Switch key under which the coupon rule JSON is both read and cached.
     */
    private static final String SP_COUPON_CONFIG = "CIFCouponReg";

    /**
     * Kept as a field because the coupon request may run later, from the switch-config callback,
     * after the constructor has returned.
     */
    private String couponTicket;

    public AfterLogin(boolean isRegisterLogon, String ticket){
        SuningLog.i(this,"start AfterLogin");
        couponTicket = ticket;
        SuningLog.i("---coupon ticket-->", TextUtils.isEmpty(couponTicket)?"null":couponTicket);
        // Coupon logic runs only for a registration login that carries a ticket; every other login
        // goes straight to the bind task.
        if(isRegisterLogon && !TextUtils.isEmpty(couponTicket)){
           checkIsNeedSendCoupon();
        }

        //绑定硬件至联盟
        BindNetUnionTask bindNetUnionTask = new BindNetUnionTask();
        // Started on every construction whatever the coupon branch did, and no listener is
        // attached, so its result is ignored here.
        bindNetUnionTask.execute();
    }

    /**
     * 判断是否需要触发送红包
     */
    private void checkIsNeedSendCoupon() {
        SwitchConfigManager scm = SwitchConfigManager.getInstance(LoginApplication.getAppInstance());
        // An empty cached value means no rule set yet, so it is fetched asynchronously and
        // onResult continues with dealSendCoupon(..., false). Otherwise the cached JSON is parsed
        // now and passed with true so it is not saved again.
        if(TextUtils.isEmpty(scm.getSwitchValue(SP_COUPON_CONFIG))){
            SwitchConfigTask switchTask = new SwitchConfigTask(SP_COUPON_CONFIG);
            switchTask.setLoadingType(0);
            switchTask.setId(TASK_ID_SWITCH);
            switchTask.setOnResultListener(this);
            switchTask.execute();
        }else{
            try {
                JSONObject json = new JSONObject(scm.getSwitchValue(SP_COUPON_CONFIG));
                dealSendCoupon(json, true);
            } catch (JSONException e) {
                // Unparseable cached JSON is only logged: no coupon is sent and no refetch is
                // started.
                SuningLog.e(this, e);
            }

        }
    }

    /**
     * 判断是否需要发送红包
     */
    private void dealSendCoupon(JSONObject response, boolean isLocalResult) {
        if (response != null){
            // Only a freshly fetched rule set is persisted, which lets the next login take the
            // cached path in checkIsNeedSendCoupon.
            if(!isLocalResult){
                SwitchConfigManager scm = SwitchConfigManager.getInstance(LoginApplication.getAppInstance());
                scm.putString(SP_COUPON_CONFIG, response.toString());
                scm.saveSwitchConfigPreference();
            }

            //获取当前机型、版本号和渠道
            DeviceInfoService deviceInfoService = LoginApplication.getInstance().getDeviceInfoService();
            String mType = android.os.Build.MODEL;
            String appVer = deviceInfoService.versionName;
            String channel = deviceInfoService.channelID;

            // Expected shape is
            // {"data":[{"couponScene":"register","mobileTypes":"A|B","appVersions":"...","appSources":"..."}]};
            // a missing or non-array data field sends nothing.
            JSONArray jsonArray = response.optJSONArray("data");

            if(null != jsonArray) {
                JSONObject jsonItem;
                String couponScene;
                String mobileTypes;
                String appVersions;
                String apAsources;
                boolean isSendCoupon = false;

                // Rules are checked in order, and the first register rule whose three conditions
                // all hold ends the loop, so at most one coupon request is made per call.
                for(int i=0; i<jsonArray.length(); i++){
                    boolean typeRes = false;
                    boolean verRes = false;
                    boolean channelRes = false;
                    try {
                        jsonItem = jsonArray.getJSONObject(i);
                        couponScene = jsonItem.optString("couponScene");
                        // A missing or empty list counts as matching everything for that
                        // dimension.
                        mobileTypes = jsonItem.optString("mobileTypes", "");
                        appVersions = jsonItem.optString("appVersions", "");
                        apAsources = jsonItem.optString("appSources", "");
                        // Rules with any other couponScene are skipped entirely.
                        if ("register".equals(couponScene)) {
                            if(!TextUtils.isEmpty(mobileTypes)){
                                // Lists are pipe-separated, and split takes a regex, hence the
                                // escaped bar. Example: mobileTypes "X1|X2" with model "x2 "
                                // matches, because both sides are trimmed and compared ignoring
                                // case.
                                String[] mTypesArr = mobileTypes.split("\\|");
                                for(String item: mTypesArr){
                                    if(item.trim().equalsIgnoreCase(mType.trim())){
                                        typeRes = true;
                                        break;
                                    }
                                }
                            }else{
                                typeRes = true;
                            }

                            if(!TextUtils.isEmpty(appVersions)){
                                String[] verArr = appVersions.split("\\|");
                                for(String item : verArr){
                                    // Unlike the model check, versions and channels are not
                                    // trimmed, so an entry "1.0 " does not match version "1.0".
                                    if(item.equalsIgnoreCase(appVer)){
                                        verRes = true;
                                        break;
                                    }
                                }
                            }else{
                                verRes = true;
                            }

                            if(!TextUtils.isEmpty(apAsources)){
                                String[] channelArr = apAsources.split("\\|");
                                for (String item: channelArr){
                                    if(item.equalsIgnoreCase(channel)){
                                        channelRes = true;
                                        break;
                                    }
                                }
                            }else {
                                channelRes = true;
                            }

                            SuningLog.i("send coupon", "json:"+ jsonItem.toString() + " result:" + typeRes + verRes + channelRes);
                            if (typeRes && verRes && channelRes){
                                isSendCoupon = true;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        // A non-object entry is logged and skipped; the remaining rules are still
                        // checked.
                        SuningLog.e(this, e);
                    }
                }

                if (isSendCoupon){
                    // Uses the ticket stored by the constructor, which is known to be non-empty on
                    // this path.
                    sendCouponRequest(couponTicket);
                }
            }
        }
    }

    /**
     * 发送注册优惠券
     */
    private void sendCouponRequest(String couponTicket) {
        CouponTask couponTask = new CouponTask(couponTicket);
        couponTask.setLoadingType(0);
        couponTask.setId(TASK_ID_SEND_COUPON);
        couponTask.setOnResultListener(this);
        couponTask.execute();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        // The coupon outcome is only logged, and nothing retries after a failure.
        if(suningNetTask.getId() == TASK_ID_SEND_COUPON){
            if(suningNetResult.isSuccess()){
                SuningLog.d("---send coupon success---");
            }else{
                SuningLog.d("---send coupon fail---");
            }
        }else if(suningNetTask.getId() == TASK_ID_SWITCH){
            // A failed switch fetch ends the coupon path with no further action. On success the
            // data is expected to be a JSONObject; any other type is caught and logged.
            if(suningNetResult.isSuccess()){
                try {
                    dealSendCoupon((JSONObject)suningNetResult.getData(),false);
                } catch (ClassCastException e) {
                    SuningLog.e(this, e);
                }
            }
        }
    }
}
