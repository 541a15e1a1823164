/*
 * HTTP listener adapter whose parser is a DefaultJSONParser, so parse results reach the given
 * IJSONParseOverListener.
 */
package com.mivaro.framework.http;

import com.mivaro.framework.json.DefaultJSONParser;
import com.mivaro.framework.json.IJSONParseOverListener;

/**
 * 本文件描述：解析Json数据流的默认实现类，
 * 解析结果通过{@link IJSONParseOverListener}回调
 */
public class DefaultJSONListener extends HttpListenerAdapter {

    public DefaultJSONListener(IJSONParseOverListener listener) {
        setParser(new DefaultJSONParser(listener));
    }
}
