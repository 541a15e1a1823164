/*
 * Reads an HTTP response body as a string and reports it to a listener. parser decompresses the
 * body when the Content-Encoding header is gzip, passes a non-empty result to parseOver, and
 * routes a null entity or empty body to parserError. Those two methods call onParseOver or
 * parserJSONError on the listener, and do nothing when the listener is null.
 */
package com.mivaro.framework.json;

import android.text.TextUtils;

import com.mivaro.framework.utils.CommUtil;
import com.mivaro.framework.utils.LogUtil;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class DefaultJSONParser extends JSONParser {

	public static final String TAG = "DefaultJSONParser";

	/**
	 * Held as IJSONListener but always used through a cast to IJSONParseOverListener, so a
	 * non-null listener must implement that interface.
	 */
	protected IJSONListener mListener;

	public static final int IO_EXCEPTION = 0;
	public static final int PARSER_EXCEPTION = 1;

	public DefaultJSONParser(IJSONListener listener) {

		this.mListener = listener;
	}

	@Override
	public synchronized void parser(HttpEntity entity, Object... bindObj)
			throws JSONException, ParseException, IOException {
		if (entity == null) {
			parserError(IO_EXCEPTION,
					"The entity object is null when parse HttpEntity", bindObj);
			return;
		}
		String result = null;
		Header encoder = entity.getContentEncoding();
		if (encoder != null
				&& "gzip".equalsIgnoreCase(encoder.getValue())) {// 如果服务端采用的是gzip压缩
			GZIPInputStream gis = new GZIPInputStream(entity.getContent());
			result = CommUtil.inputStream2String(gis);
		} else {
			// EntityUtils uses UTF-8 only when the entity declares no charset of its own.
			result = EntityUtils.toString(entity, "UTF-8");
		}

		LogUtil.i(TAG, "result：" + result, true);
		if (!TextUtils.isEmpty(result)) {
			parseOver(result, bindObj);
		} else {
			parserError(PARSER_EXCEPTION, "The entity content is empty.",
					bindObj);
		}
	}

	protected void parseOver(String jsonParcel, Object... bindObj) {

		if (mListener != null)
			((IJSONParseOverListener) mListener).onParseOver(jsonParcel);
	}

	@Override
	public void parserError(int code, String errorMessage, Object... bindObj) {

		if (mListener != null)
			((IJSONParseOverListener) mListener).parserJSONError(code,
					errorMessage);
	}

}
