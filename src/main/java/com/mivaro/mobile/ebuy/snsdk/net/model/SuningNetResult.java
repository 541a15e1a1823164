package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * What a network task hands to its listener: success or failure, the parsed data, and on a
 * network failure the error type of SuningNetError.
 */
public interface SuningNetResult {

    boolean isSuccess();

    Object getData();

    int getErrorCode();

    String getErrorMessage();
}
