/*
 * Base for response parsers: subclasses implement parser, and parserError does nothing unless
 * overridden.
 */
package com.mivaro.framework.json;

import org.apache.http.HttpEntity;

public abstract class Parser {

	public abstract void parser(HttpEntity entity, Object... bindObj)
			throws Exception;

	public void parserError(int code, String errorMessage, Object... bindObj) {
	}
}
