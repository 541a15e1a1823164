/*
 * Sits between a request and a Parser. A successful entity goes to the parser, while an HTTP
 * failure, or an exception thrown during parsing, goes to parserError with the same bind objects.
 * With no parser set, both results are dropped.
 */
package com.mivaro.framework.http;

import com.mivaro.framework.json.DefaultJSONParser;
import com.mivaro.framework.json.Parser;
import com.mivaro.framework.utils.LogUtil;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Hands a reply to its parser: a body to {@link Parser#parser}, a failure, or an exception while
 * parsing, to {@link Parser#parserError}.
 */
public class HttpListenerAdapter implements IHttpListener {

    private Parser mParser;

    public void setParser(Parser parser) {
        mParser = parser;
    }

    @Override
    public void onHttpSuccess(HttpEntity entity, Object... bindObj) {
        if (mParser == null) {
            return;
        }
        try {
            mParser.parser(entity, bindObj);
        } catch (Exception e) {
            LogUtil.je(this, e);
            // An IOException, raised while reading the body, maps to IO_EXCEPTION and anything
            // else to PARSER_EXCEPTION, with the exception's text as the message.
            mParser.parserError(e instanceof IOException ? DefaultJSONParser.IO_EXCEPTION
                    : DefaultJSONParser.PARSER_EXCEPTION, e.toString(), bindObj);
        }
    }

    @Override
    public void onHttpFailure(int statusCode, String msg, Object... bindObj) {
        if (mParser != null) {
            mParser.parserError(statusCode, msg, bindObj);
        }
    }
}
