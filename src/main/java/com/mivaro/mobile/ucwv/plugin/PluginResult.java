/*
 * Pairs a status with a message. CallbackContext passes true to the page's snCallback only for OK.
 */
package com.mivaro.mobile.ucwv.plugin;

/**
 * A plugin action's answer to the page.
 */
public class PluginResult {

    public enum Status {
        OK, ERROR
    }

    private final Status mStatus;
    private final String mMessage;

    public PluginResult(Status status, String message) {
        mStatus = status;
        mMessage = message;
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
