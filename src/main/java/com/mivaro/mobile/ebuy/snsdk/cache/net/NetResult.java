package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * An image download: the HTTP status and, on success, the content type, the time it took (ms)
 * and the body.
 */
public class NetResult {

    public final int responseCode;
    public final String contentType;
    public final long duration;
    public final byte[] data;

    public NetResult(int responseCode) {
        this(responseCode, null, -1L, null);
    }

    public NetResult(int responseCode, String contentType, long duration, byte[] data) {
        this.responseCode = responseCode;
        this.contentType = contentType;
        this.duration = duration;
        this.data = data;
    }

    public boolean isSuccess() {
        return responseCode >= 200 && responseCode <= 299 && data != null && data.length > 0;
    }
}
