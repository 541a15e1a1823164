/*
 * Turns a network error into an integer code. A null error gives ERROR_UNKNOWN. A timeout is
 * classed as a connect or socket timeout by its type, and any other error by the class of its
 * cause. For example, an UnknownHostException cause gives 101, while no cause, or one matching no
 * case, stays ERROR_UNKNOWN.
 */
package com.mivaro.service.ebuy.service.network;

import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningTimeoutError;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class TaskErrorHandler {

	public static final int ERROR_UNKNOWN = 100;
	public static final int ERROR_UNKNOWN_HOST = 101;
	public static final int ERROR_CONNECT_TIMEOUT = 102;
	public static final int ERROR_SOCKET_TIMEOUT = 103;
	public static final int ERROR_SOCKET_EXCEPTION = 104;
	public static final int ERROR_HTTP_HOST_CONNECT_EXCEPTION = 105;
	public static final int ERROR_CONNECT_EXCEPTION = 199;

	public static int handleTaskError(SuningNetError error) {
		int errorCode = ERROR_UNKNOWN;
		if (error == null) {
			return errorCode;
		} else if (error.statusCode >= ERROR_UNKNOWN) {
			return error.statusCode;
		}

		VolleyError volleyError = error.error;
		if (volleyError instanceof SuningTimeoutError) {
			SuningTimeoutError exception = (SuningTimeoutError) volleyError;
			if (exception.errorType == SuningTimeoutError.TYPE_CONNECT) {
				errorCode = ERROR_CONNECT_TIMEOUT;
			} else {
				errorCode = ERROR_SOCKET_TIMEOUT;
			}
		} else {
			Throwable cause = volleyError.getCause();
			if (cause != null) {
				// subclasses are checked before their superclasses
				if (cause instanceof UnknownHostException) {
					errorCode = ERROR_UNKNOWN_HOST;
				} else if (cause instanceof HttpHostConnectException) {
					// HttpHostConnectException extends ConnectException, which extends
					// SocketException, so reordering these branches would report 105 as 199 or
					// 104.
					errorCode = ERROR_HTTP_HOST_CONNECT_EXCEPTION;
				} else if (cause instanceof ConnectException) {
					errorCode = ERROR_CONNECT_EXCEPTION;
				} else if (cause instanceof SocketException) {
					errorCode = ERROR_SOCKET_EXCEPTION;
				}
			}
		}

		return errorCode;
	}
}
