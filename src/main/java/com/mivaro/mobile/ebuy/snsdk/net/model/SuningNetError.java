/*
 * Classifies a failed Volley request for callers. Timeouts are first rewrapped as
 * SuningTimeoutError of connect or socket kind; the status then comes from the error's response,
 * or else from the last response seen, and errorType is picked by the first matching case in a
 * fixed order.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * A failed task request: the Volley error, its HTTP status (0 without an answer) and a type.
 */
public class SuningNetError {

    public static final int ERROR_TYPE_UNKNOWN = 0;
    /** The server answered with an error status. */
    public static final int ERROR_TYPE_SERVER = 1;
    /** No answer: no connection, refused, timed out. */
    public static final int ERROR_TYPE_NETWORK = 2;
    /** The answer could not be parsed. */
    public static final int ERROR_TYPE_PARSE = 3;
    /** The session has expired (NotLoginError). */
    public static final int ERROR_TYPE_NOT_LOGIN = 4;

    public final VolleyError error;
    public final int statusCode;
    public final int errorType;

    public SuningNetError(VolleyError volleyError, NetworkResponse lastResponse) {
        // A plain TimeoutError counts as a socket timeout; a NoConnectionError whose cause is the
        // ConnectTimeoutException raised by SuningHurlStack becomes a connect timeout that wraps
        // that cause rather than the NoConnectionError.
        if (volleyError instanceof TimeoutError) {
            volleyError = new SuningTimeoutError(SuningTimeoutError.TYPE_SOCKET, volleyError);
        } else if (volleyError instanceof NoConnectionError
                && volleyError.getCause() instanceof ConnectTimeoutException) {
            volleyError = new SuningTimeoutError(SuningTimeoutError.TYPE_CONNECT, volleyError.getCause());
        }
        this.error = volleyError;
        // For example, a ParseError of a 200 answer gives statusCode 200, and a timeout with no
        // response and no lastResponse gives 0.
        NetworkResponse response = volleyError.networkResponse != null ? volleyError.networkResponse : lastResponse;
        this.statusCode = response == null ? 0 : response.statusCode;
        // Order matters: a ParseError built from a response has networkResponse set, so checking
        // it before the server case keeps it PARSE rather than SERVER.
        if (volleyError instanceof NotLoginError) {
            errorType = ERROR_TYPE_NOT_LOGIN;
        } else if (volleyError instanceof ParseError) {
            errorType = ERROR_TYPE_PARSE;
        } else if (volleyError.networkResponse != null) {
            errorType = ERROR_TYPE_SERVER;
        } else if (volleyError instanceof SuningTimeoutError || volleyError instanceof NoConnectionError
                || volleyError instanceof com.android.volley.NetworkError) {
            errorType = ERROR_TYPE_NETWORK;
        } else {
            errorType = ERROR_TYPE_UNKNOWN;
        }
    }

    public String getMessage() {
        String message = error.getMessage();
        // Falls back to the cause's message and then to the error's simple class name, so the
        // result is never null; an error with neither message nor cause yields its class name.
        if (message == null && error.getCause() != null) {
            message = error.getCause().getMessage();
        }
        return message == null ? error.getClass().getSimpleName() : message;
    }
}
