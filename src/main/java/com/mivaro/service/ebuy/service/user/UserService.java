/*
 * Keeps the current user's sign-in state and member data, and runs the sign-in flows. Each login
 * variant builds a form and hands it to LoginTask, which posts it. On success LoginTask sets the
 * signed-in flag, remembers the account and chains MemberInfoTask. MemberInfoTask stores the
 * member data, posts the event and only then reports success to the callback, even if the member
 * read failed. On failure the callback receives a loginFail* Bundle and the state is left
 * unchanged. afterLogin enters the same chain for a session set elsewhere.
 */
package com.mivaro.service.ebuy.service.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The signed-in user (service "user"). Signing in posts the passport's ids/login form; the
 * session cookies it sets stay in SuningCaller's cookie store, the member's data is then read from
 * the member API, and a UserEvent(TYPE_LOGIN) goes out on the EventBus.
 */
public class UserService implements SuningService {

    /**
     * Called once per sign-in, either as success with a null Bundle or as failure with the
     * loginFail* Bundle.
     */
    public interface LoginCallback {
        void onLoginResult(boolean success, Bundle result);
    }

    /** Unread messages; -1 until counted. */
    public int unreadMsgNum = -1;

    /**
     * Set true before the member data arrives, so isLogin can be true while getUserInfo still
     * returns null.
     */
    private boolean mLogin;
    private UserInfo mUserInfo;

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * Signing out also drops the member data; setting true keeps whatever data is held.
     */
    public void setLoginState(boolean login) {
        mLogin = login;
        if (!login) {
            mUserInfo = null;
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /** Account and password, with a picture verify code and its uuid when one was asked for. */
    public void login(String account, String password, String encPassword, String verifyCode, String uuid,
                      LoginCallback callback) {
        // The verify code and uuid are added only when non-empty, so an empty code sends no field
        // at all.
        List<NameValuePair> params = accountParams(account, password, encPassword);
        addIfPresent(params, "verifyCode", verifyCode);
        addIfPresent(params, "uuid", uuid);
        // The task appends loginTheme, rememberMe and jsonViewType to this same list before
        // sending.
        new LoginTask(account, params, callback).execute();
    }

    /** Account and password, with the code of the slider check. */
    public void login(String account, String password, String encPassword, String sliderCode,
                      LoginCallback callback) {
        List<NameValuePair> params = accountParams(account, password, encPassword);
        addIfPresent(params, "slideVerifyCode", sliderCode);
        new LoginTask(account, params, callback).execute();
    }

    /** With the access token that a phone verification gave. */
    public void phoneLogin(String accessToken, LoginCallback callback) {
        // Sends the same request as unionLogin with no scene; a null account means logonAccount is
        // not updated.
        unionLogin(accessToken, null, callback);
    }

    /** With the access token of a bound third-party account. */
    public void unionLogin(String accessToken, String scene, LoginCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("accessToken", accessToken));
        addIfPresent(params, "scene", scene);
        new LoginTask(null, params, callback).execute();
    }

    /**
     * The session is already set (a web page signed in): marks the user signed in and reads the
     * member's data; unless silent, a UserEvent(TYPE_LOGIN) follows.
     */
    public void afterLogin(boolean silent) {
        // Set before the member request, so the user counts as signed in even if that request
        // fails.
        mLogin = true;
        // A silent call passes no event; no callback is given on this path either way.
        new MemberInfoTask(null, silent ? null : new UserEvent(UserEvent.TYPE_LOGIN)).execute();
    }

    /** Keeps the sign-in cookies for the next start of the app. */
    public void saveAccountLoginCookie() {
        SuningCaller caller = SuningCaller.getInstance();
        // Copies both cookie values, as SuningCaller's store holds them at this moment, into
        // SuningSP under the same names.
        SuningSP.getInstance().putPreferencesVal("ids_r_me", caller.getCookieValue("ids_r_me"));
        SuningSP.getInstance().putPreferencesVal("TGC", caller.getCookieValue("TGC"));
    }

    private static List<NameValuePair> accountParams(String account, String password, String encPassword) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The account is trimmed and null becomes ""; the password is sent untrimmed.
        params.add(new BasicNameValuePair("username", account == null ? "" : account.trim()));
        // An encrypted password replaces the plain one, so only one of password2 and password is
        // ever sent.
        if (encPassword != null) {
            params.add(new BasicNameValuePair("password2", encPassword));
        } else {
            params.add(new BasicNameValuePair("password", password));
        }
        params.add(new BasicNameValuePair("rememberMeType", "app"));
        return params;
    }

    private static void addIfPresent(List<NameValuePair> params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair(name, value));
        }
    }

    /**
     * The failure Bundle of a passport answer: loginFailType with its details (see LoginActivity).
     */
    static Bundle failBundle(JSONObject reply) {
        String errorCode = reply.optString("errorCode");
        Bundle bundle = new Bundle();
        bundle.putString("loginFailErrorcode", errorCode);
        bundle.putString("loginFailSnapshotId", reply.optString("snapshotId"));
        // 1007 is the fallback for any other or missing errorCode, including the verify-code
        // cases, which only add the two flags. For example, "isUseSlideVerifycode" gives type 1007
        // with loginFailNeedVerify and loginFailSliderVerify both true.
        int type = 1007;
        if ("badPassword.msg1".equals(errorCode) || "badPassword.msg2".equals(errorCode)) {
            type = 1009;
            // optInt gives 0 when remainTimes is missing.
            bundle.putInt("loginFailRemainTimes", reply.optInt("remainTimes"));
        } else if ("highRiskAccount".equals(errorCode) || "suspectedHighRiskAccount".equals(errorCode)) {
            type = 1003;
        } else if ("suspiciousLogin".equals(errorCode)) {
            type = 1004;
        } else if ("maliciousRegister".equals(errorCode)) {
            type = 1005;
        } else if ("lockedBySelf".equals(errorCode)) {
            type = 1006;
        } else if ("isGraped".equals(errorCode)) {
            type = 1008;
        } else if ("needVerifyCode".equals(errorCode) || "badVerifyCode".equals(errorCode)) {
            bundle.putBoolean("loginFailNeedVerify", true);
            bundle.putBoolean("loginFailSliderVerify", false);
        } else if ("isUseSlideVerifycode".equals(errorCode)) {
            bundle.putBoolean("loginFailNeedVerify", true);
            bundle.putBoolean("loginFailSliderVerify", true);
        }
        bundle.putInt("loginFailType", type);
        return bundle;
    }

    /** POST PASSPORT ids/login; on success reads the member's data, else calls back the failure. */
    private class LoginTask extends SuningJsonTask implements SuningNetTask.OnResultListener {

        private final String mAccount;
        private final List<NameValuePair> mParams;
        private final LoginCallback mCallback;

        LoginTask(String account, List<NameValuePair> params, LoginCallback callback) {
            mAccount = account;
            mParams = params;
            mCallback = callback;
            // Appended to the caller's list, the one getRequestBody returns. Each login call
            // builds a fresh list, so nothing is added twice.
            params.add(new BasicNameValuePair("loginTheme", "b2c"));
            params.add(new BasicNameValuePair("rememberMe", "true"));
            params.add(new BasicNameValuePair("jsonViewType", "true"));
            setLoadingType(TL_TYPE_NONE);
            // The task reports to itself, so onResult below decides the next step.
            setOnResultListener(this);
        }

        @Override
        public int getMethod() {
            return Request.Method.POST;
        }

        @Override
        public String getUrl() {
            return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
        }

        @Override
        public List<NameValuePair> getRequestBody() {
            return mParams;
        }

        @Override
        public SuningNetResult onNetResponse(JSONObject response) {
            // Only the string "1" in isSuccess counts as success; any other value, or none, fails
            // and carries the failBundle.
            if ("1".equals(response.optString("isSuccess"))) {
                return new BasicNetResult(true);
            }
            return new BasicNetResult(false, failBundle(response));
        }

        @Override
        public SuningNetResult onNetErrorResponse(SuningNetError error) {
            Bundle bundle = new Bundle();
            // Network failures get type 1010, with the error's status code as text in
            // loginFailErrorcode.
            bundle.putInt("loginFailType", 1010);
            bundle.putString("loginFailErrorcode", String.valueOf(error.statusCode));
            return new BasicNetResult(false, bundle);
        }

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result.isSuccess()) {
                mLogin = true;
                if (!TextUtils.isEmpty(mAccount)) {
                    // Only account logins store logonAccount; token logins pass a null account and
                    // skip this.
                    SuningSP.getInstance().putPreferencesVal("logonAccount", mAccount);
                }
                new MemberInfoTask(mCallback, new UserEvent(UserEvent.TYPE_LOGIN)).execute();
            } else if (mCallback != null) {
                // The cast holds because both failure paths above put a Bundle as the data.
                mCallback.onLoginResult(false, (Bundle) result.getData());
            }
        }
    }

    /** GET the member's base data with the session; then the event, then the callback. */
    private class MemberInfoTask extends SuningJsonTask implements SuningNetTask.OnResultListener {

        private final LoginCallback mCallback;
        private final UserEvent mEvent;

        MemberInfoTask(LoginCallback callback, UserEvent event) {
            mCallback = callback;
            mEvent = event;
            setLoadingType(TL_TYPE_NONE);
            setOnResultListener(this);
        }

        @Override
        public int getMethod() {
            return Request.Method.GET;
        }

        @Override
        public String getUrl() {
            return SuningUrl.MY_API_SUNING_COM + "api/member/queryMemberBaseInfo.do";
        }

        @Override
        public List<NameValuePair> getRequestBody() {
            return null;
        }

        @Override
        public SuningNetResult onNetResponse(JSONObject response) {
            // The whole response is parsed into UserInfo, and any JSON answer counts as success.
            return new BasicNetResult(true, new UserInfo(response, ""));
        }

        @Override
        public SuningNetResult onNetErrorResponse(SuningNetError error) {
            return new BasicNetResult(error.errorType, error.getMessage());
        }

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result.isSuccess()) {
                // On failure the previous mUserInfo is kept, which is null after a sign-out.
                mUserInfo = (UserInfo) result.getData();
            }
            // The event and the callback run whether or not the member read succeeded, with the
            // event posted before the callback.
            if (mEvent != null) {
                EventBus.getDefault().post(mEvent);
            }
            if (mCallback != null) {
                mCallback.onLoginResult(true, null);
            }
        }
    }
}
