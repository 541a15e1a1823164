package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (not served, and push is a service that is not rebuilt): the
 * app never registers with a push server here, so there is no registration id.
 */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Marks an app start for push statistics; nothing is sent. */
    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }
}
