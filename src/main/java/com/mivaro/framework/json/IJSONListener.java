package com.mivaro.framework.json;

/**
 * Marker for the listeners a JSON parser reports to.
 */
public interface IJSONListener {
}
