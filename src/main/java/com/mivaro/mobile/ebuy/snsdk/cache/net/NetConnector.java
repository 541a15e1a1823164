package com.mivaro.mobile.ebuy.snsdk.cache.net;

import java.io.IOException;

/**
 * Fetches an image's bytes; null when the connection failed.
 */
public interface NetConnector {

    NetResult connect(String url) throws IOException;
}
