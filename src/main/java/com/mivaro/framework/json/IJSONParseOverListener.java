/*
 * Callbacks that DefaultJSONParser uses to deliver either the response string or an error code and
 * message.
 */
package com.mivaro.framework.json;

public interface IJSONParseOverListener extends IJSONListener {

	public void onParseOver(String jsonParcel);

	public void parserJSONError(int code, String errorMessage);
}
