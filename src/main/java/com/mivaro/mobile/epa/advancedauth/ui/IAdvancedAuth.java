package com.mivaro.mobile.epa.advancedauth.ui;

import com.android.volley.RequestQueue;

/**
 * What the host (the pay SDK) lends to advanced auth: its request queue and environment, and the
 * callback that gets the result.
 */
public interface IAdvancedAuth {

    enum AuthResult {
        SUCCESS, FAILURE, ABORT, NEEDLOGON, PENGDING_REVIEW, PREVIOUS_AUTH
    }

    RequestQueue getRequestQueue();

    /** "sit", "pre" or "prd". */
    String getEnv();

    void update(AuthResult result);
}
