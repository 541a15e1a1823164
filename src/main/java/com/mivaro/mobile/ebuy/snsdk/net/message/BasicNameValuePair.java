/*
 * Immutable parameter pair: the name is required and checked at construction, while the value may
 * be null.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        // A null name is rejected here, so getName never returns null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
