package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * The server answered with the passport.login.flag header: the session has expired. Flag 1: the
 * header alone; flag 2: errorCode and snapshotId came with it.
 */
public class NotLoginError extends VolleyError {

    public final int requestFlag;
    public final Map<String, String> headers;

    public NotLoginError(int requestFlag, Map<String, String> headers) {
        super("passport.login.flag");
        this.requestFlag = requestFlag;
        this.headers = headers;
    }
}
