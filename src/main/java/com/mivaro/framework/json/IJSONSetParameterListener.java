package com.mivaro.framework.json;

/**
 * A processor that builds its request from the given parameters and sends it.
 */
public interface IJSONSetParameterListener {

    void sendRequest(String... parameter);
}
