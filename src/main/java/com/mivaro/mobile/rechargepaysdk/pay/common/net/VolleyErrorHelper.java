/*
 * Maps a Volley error to a user-facing string from the SDK's resources. It checks error types in a
 * fixed order and falls back to a slow-network message for anything that matches none of them.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

public class VolleyErrorHelper {

    private static final String TAG = VolleyErrorHelper.class.getSimpleName();

    /**
     * Order matters: in Volley, NoConnectionError extends NetworkError, so it has to be tested
     * first to get its own message. A NeedLogonError that no earlier check matches yields "", and
     * any object that is not a known type falls through to the slow-network text.
     */
    public static String getMessage(Object error) {
        if(error instanceof TimeoutError) {
            return ResUtil.getString(R.string.paysdk_netWorkTimeOut);
        } else if(error instanceof NoConnectionError) {
            return ResUtil.getString(R.string.paysdk_no_internet);
        } else if(error instanceof NetworkError) {
            return ResUtil.getString(R.string.paysdk_networkerror);
        } else if(error instanceof ParseError) {
            return ResUtil.getString(R.string.paysdk_network_response_parse_error);
        } else if(isServerProblem(error)) {
            return handleServerError(error, CashierApplication.getInstance());
        } else if(isCookieorSessionProblem(error)) {
            LogUtils.d(TAG, "sdk cookie or session lose");
            return "";
        }
        return ResUtil.getString(R.string.paysdk_slow_network_speed);
    }

    private static boolean isCookieorSessionProblem(Object error) {
        return error instanceof NeedLogonError;
    }

    private static boolean isServerProblem(Object error) {
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    /**
     * Puts the HTTP status into the generic server message, so a 503 reply gives that text with
     * 503 filled in; when there is no network response, it uses the network-error text.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError volleyError = (VolleyError)err;
        NetworkResponse response = volleyError.networkResponse;
        if(response != null) {
            return String.format(ResUtil.getString(R.string.paysdk_generic_server_error), response.statusCode);
        }
        return ResUtil.getString(R.string.paysdk_networkerror);
    }

}
