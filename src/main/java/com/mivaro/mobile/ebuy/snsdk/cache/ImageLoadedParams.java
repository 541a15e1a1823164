package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * How an image was obtained. loadTime: the download time in ms, or 0 from memory, -1 from disk,
 * -2 failed; with the HTTP status and a message of a download.
 */
public class ImageLoadedParams {

    public final long loadTime;
    public final int responseCode;
    public final String message;

    public ImageLoadedParams(long loadTime) {
        this(loadTime, 0, "");
    }

    public ImageLoadedParams(long loadTime, int responseCode, String message) {
        this.loadTime = loadTime;
        this.responseCode = responseCode;
        this.message = message;
    }
}
