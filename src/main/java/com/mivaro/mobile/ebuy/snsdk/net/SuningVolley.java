package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;

/**
 * Builds the started request queue (disk cache under the app's cache dir) on the given stack.
 */
public class SuningVolley {

    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        return Volley.newRequestQueue(context.getApplicationContext(), stack);
    }
}
