package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.VolleyError;

/**
 * A request that timed out. errorType 1: the connection could not be made in time; 2: the answer
 * did not come in time.
 */
public class SuningTimeoutError extends VolleyError {

    public static final int TYPE_CONNECT = 1;
    public static final int TYPE_SOCKET = 2;

    public final int errorType;

    public SuningTimeoutError(int errorType, Throwable cause) {
        super(cause);
        this.errorType = errorType;
    }
}
