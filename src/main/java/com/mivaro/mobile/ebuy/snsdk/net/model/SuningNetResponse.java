package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;

/**
 * The raw response of a task's request with the time its body took to parse (-1 before parsing).
 */
public class SuningNetResponse {

    public final NetworkResponse response;
    public final long parseTimeMs;

    public SuningNetResponse(NetworkResponse response, long parseTimeMs) {
        this.response = response;
        this.parseTimeMs = parseTimeMs;
    }
}
