package com.mivaro.mobile.ebuy.snsdk.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections of the request stack in place of its own OkHttp client, when set on
 * SuningCaller.
 */
public interface SuningHurlConnector {

    HttpURLConnection openConnection(URL url) throws IOException;
}
