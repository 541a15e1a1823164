/*
 * Maps a Volley error to a user-facing message from the SDK's string resources. The checks run
 * from the most specific error type to the most general. Server and auth failures include the HTTP
 * status code, a login error gives an empty string, and anything unrecognized gets the
 * slow-network text.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;

public class VolleyErrorHelper {

    private static final String TAG = VolleyErrorHelper.class.getSimpleName();

    /**
     * Determines the appropriate message for the error.
     *
     * @param error
     */
    public static String getMessage(Object error) {
        // The order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it
        // must be tested first or it would get the generic network text.
        if (error instanceof TimeoutError) {
            return ResUtil.getString(R.string.paysdk_netWorkTimeOut);
        } else if (error instanceof NoConnectionError) {
            return ResUtil.getString(R.string.paysdk_no_internet);
        } else if (error instanceof NetworkError) {
            return ResUtil.getString(R.string.paysdk_networkerror);
        } else if (error instanceof ParseError) {
            return ResUtil.getString(R.string.paysdk_network_response_parse_error);
        } else if (isServerProblem(error)) {
            return handleServerError(error, PayKernelApplication.getInstance());
        } else if (isCookieorSessionProblem(error)) {
            LogUtils.d(TAG, "sdk cookie or session lose");
            // NeedLogonError yields an empty message, because that error is handled without a
            // user-visible toast.
            return "";
        }
        // This fallback covers every other case, including null and objects that are not Volley
        // errors.
        return ResUtil.getString(R.string.paysdk_slow_network_speed);
    }


    private static boolean isCookieorSessionProblem(Object error) {
        if (error instanceof NeedLogonError) {
            return true;
        }
        return false;
    }

    private static boolean isServerProblem(Object error) {
        if (error instanceof ServerError || error instanceof AuthFailureError) {
            return true;
        }
        return false;
    }

    /**
     * When there is a response, its status code is put into the generic server-error text (for
     * example 500); without a response, the generic network-error text is returned.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            return String.format(ResUtil.getString(R.string.paysdk_generic_server_error), response.statusCode);
        } else {
            return ResUtil.getString(R.string.paysdk_networkerror);
        }
    }
}
