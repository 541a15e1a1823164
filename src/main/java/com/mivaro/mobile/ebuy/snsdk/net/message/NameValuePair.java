package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * A name and value of a form or query parameter.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
