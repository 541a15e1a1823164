/*
 * Maps a Volley error to a user-facing message string, taking the first matching case in a fixed
 * order of error types and reading the texts from string resources; server errors include the HTTP
 * status code.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

/**
 * 对服务器返回来的错误信息的解析
 */
public class VolleyErrorHelper {

    private static final String TAG = VolleyErrorHelper.class.getSimpleName();

    /**
     * 网络请求中可能抛出的异常
     * 连接超时
     * 服务器异常
     * Cookie or session 失效
     * 默认统一返回网络慢，请稍后再试
     * error
     */
    public static String getMessage(Object error) {
        String message;
        // Order matters: in Volley, NoConnectionError extends NetworkError, so testing
        // NetworkError first would hide the no-internet message.
        if (error instanceof TimeoutError) {
            message = ResUtil.getString(R.string.paysdk_netWorkTimeOut);
        } else if (error instanceof NoConnectionError) {
            message = ResUtil.getString(R.string.paysdk_no_internet);
        } else if (error instanceof NetworkError) {
            message = ResUtil.getString(R.string.paysdk_networkerror);
        } else if (error instanceof ParseError) {
            message = ResUtil.getString(R.string.paysdk_network_response_parse_error);
        } else if (isServerProblem(error)) {
            message = handleServerError(error, CashierApplication.getInstance());
        } else if (isCookieorSessionProblem(error)) {
            LogUtils.d(TAG, "sdk cookie or session lose");
            message = "";
        } else {
            // Anything else, including a plain VolleyError or an object that is not a VolleyError,
            // gets the slow-network text.
            message = ResUtil.getString(R.string.paysdk_slow_network_speed);
        }
        return message;
    }

    private static boolean isCookieorSessionProblem(Object error) {
        return error instanceof NeedLogonError;
    }

    /**
     * 服务器异常
     */
    private static boolean isServerProblem(Object error) {
        return ((error instanceof ServerError) || (error instanceof AuthFailureError));
    }

    /**
     * 解析服务器返回错误
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because this method is reached only for ServerError or AuthFailureError.
        VolleyError volleyError = (VolleyError) err;
        NetworkResponse response = volleyError.networkResponse;
        if (response != null) {
            // A 500 reply fills the format placeholder with 500; with no response object, the
            // general network-error text is used instead.
            return String.format(ResUtil.getString(R.string.paysdk_generic_server_error),
                    response.statusCode);
        } else {
            return ResUtil.getString(R.string.paysdk_networkerror);
        }
    }
}
