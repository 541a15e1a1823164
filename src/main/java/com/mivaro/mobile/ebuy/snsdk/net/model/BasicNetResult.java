/*
 * Fixed result of a network task in one of two shapes: a flag with optional data and no error
 * details, or a failure with a code and message and no data.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

public class BasicNetResult implements SuningNetResult {

    private final boolean success;
    private final Object data;
    private final int errorCode;
    private final String errorMessage;

    /**
     * Data stays null; false gives a failure with code 0 and no message.
     */
    public BasicNetResult(boolean success) {
        this(success, null);
    }

    public BasicNetResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
        this.errorCode = 0;
        this.errorMessage = null;
    }

    /** A failure with a message. */
    public BasicNetResult(String errorMessage) {
        // Code 0 matches ERROR_TYPE_UNKNOWN in SuningNetError's numbering.
        this(0, errorMessage);
    }

    /** A failure with an error code (see SuningNetError's error types) and a message. */
    public BasicNetResult(int errorCode, String errorMessage) {
        this.success = false;
        this.data = null;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
