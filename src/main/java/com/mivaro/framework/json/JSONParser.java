package com.mivaro.framework.json;

/**
 * Base of the parsers that read a JSON reply.
 */
public abstract class JSONParser extends Parser {
}
