/*
 * Sends a phone number and verification code to a POST endpoint to check them while linking an
 * external login, and turns the reply into a success or failure result. Both constructors copy the
 * caller's values. When a model is given, they also copy its id, nickname, gender and avatar, and
 * pick a system id from its provider type. The continuation value comes only from setContinuation,
 * so it must be set before the body is built. getRequestBody adds a sign hashed from the final
 * scene, and onNetResponse reads the "ret" code to decide the outcome, passing any access token
 * back in a Bundle.
 */
package com.mivaro.mobile.login.unionLogin.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnionValLogoinTask extends SuningJsonTask{
    private static final String TAG = UnionValLogoinTask.class.getSimpleName();
    private String mobileNum;
    private String code;
    private String scene;
    private String extAliasName;//别名
    private String extSystemId;
    private String extBusRef;
    private String extHeadImgUrl;
    private String extGender;
    private String uuid;
    private String imgCode;
    /**
     * No constructor sets this; it stays null in the body unless setContinuation runs before
     * getRequestBody.
     */
    private String continuation;

    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    /**
     * This variant also supplies uuid and imgCode. The scene is stored first so that the provider
     * branch below can overwrite it.
     */
    public UnionValLogoinTask(String mobileNum, String uuid, String imgCode, String code, UnionLogonModel unionModel, String scence) {
        this.mobileNum = mobileNum;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.code = code;
        this.scene = scence;
        if(unionModel != null){
            extBusRef = unionModel.unionId;
            extAliasName = unionModel.nickName;
            extGender = unionModel.gender;
            extHeadImgUrl = unionModel.headimgUrl;
            // A provider type other than the three tested leaves extSystemId null. The third type
            // also replaces the caller's scene, and the sign is later built from that replaced
            // scene.
            if(unionModel.providerType.equals("AppQQProvider")){
                extSystemId = "139000001030";
            }else if(unionModel.providerType.equals("AppWeixinProvider")){
                extSystemId = "139000001020";
            }else if(unionModel.providerType.equals("EppProvider")){
                // Plain "scene" refers to the field here, because this constructor's parameter is
                // spelled scence.
                scene = "REG_UNION_EPP";
                extSystemId = "EppProvider";
            }
        }
    }

    /**
     * Same provider mapping as the six-argument constructor, but uuid and imgCode stay null, and
     * they are still added to the body.
     */
    public UnionValLogoinTask(String mobileNum, String code, UnionLogonModel unionModel, String scene) {
        this.mobileNum = mobileNum;
        this.code = code;
        this.scene = scene;
        if(unionModel != null){
            extBusRef = unionModel.unionId;
            extAliasName = unionModel.nickName;
            extGender = unionModel.gender;
            extHeadImgUrl = unionModel.headimgUrl;
            if(unionModel.providerType.equals("AppQQProvider")){
                extSystemId = "139000001030";
            }else if(unionModel.providerType.equals("AppWeixinProvider")){
                extSystemId = "139000001020";
            }else if(unionModel.providerType.equals("EppProvider")){
                // "this." is needed here, because the parameter named scene shadows the field.
                this.scene = "REG_UNION_EPP";
                extSystemId = "EppProvider";
            }
        }
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/valcodenew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("mobileNum", mobileNum));
        nvps.add(new BasicNameValuePair("code", code));
        nvps.add(new BasicNameValuePair("scene", scene));
        try {
            // The sign is the MD5 of mobileNum + scene + a salt chosen by whether the environment
            // constant equals "prd", ignoring case. For example, mobile "13800000000" and scene
            // "S" hash "13800000000S" followed by the salt.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + "YOUR_PRD_SIGN_SALT")));
            } else {
                nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + "YOUR_TEST_SIGN_SALT")));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        // These three are added even when no model was given. Head image and gender are added only
        // when non-empty.
        nvps.add(new BasicNameValuePair("extAliasName", extAliasName));
        nvps.add(new BasicNameValuePair("extSystemId", extSystemId));
        nvps.add(new BasicNameValuePair("extBusRef", extBusRef));
        if(!TextUtils.isEmpty(extHeadImgUrl)){
            nvps.add(new BasicNameValuePair("extHeadImgUrl", extHeadImgUrl));
        }
        if(!TextUtils.isEmpty(extGender)){
            nvps.add(new BasicNameValuePair("extGender", extGender));
        }
        nvps.add(new BasicNameValuePair("channel", "208000202003"));
        nvps.add(new BasicNameValuePair("uuid", uuid));
        nvps.add(new BasicNameValuePair("imgCode", imgCode));
        nvps.add(new BasicNameValuePair("continuation", continuation));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // A reply without a "ret" object gives a failure with no data, the same shape that
        // onNetErrorResponse returns.
        JSONObject retJson = jsonObject.optJSONObject("ret");
        BasicNetResult basicNetResult;
        if (null == retJson) {
            basicNetResult = new BasicNetResult(false);
        } else {
            String returnCode = retJson.optString("code");
            Bundle bundle = new Bundle();
            // Only these two codes count as a passed check. The bundle always holds the code, and
            // it holds "accessToken" only when a "data" object exists, in which case optString
            // yields "" for a missing key.
            if ("COMPLETE_SRS".equals(returnCode) || "COMPLETE_ONLINE".equals(returnCode)) {//校验验证码通过
                bundle.putString("code", returnCode);
                JSONObject data = jsonObject.optJSONObject("data");
                String accessToken = "";
                if(data != null){
                    accessToken = data.optString("accessToken");
                    bundle.putString("accessToken", accessToken);
                }
                basicNetResult = new BasicNetResult(true, bundle);
            } else {//校验验证码失败
                // The whole "ret" object becomes the result data, so the caller can read its
                // "code" and "msg".
                basicNetResult = new BasicNetResult(false, retJson);
            }
        }
        return basicNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
