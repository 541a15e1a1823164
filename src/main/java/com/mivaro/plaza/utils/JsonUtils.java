package com.mivaro.plaza.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to object with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /** The object of that type, or null when the text is not JSON of that shape. */
    public static Object jsonToObject(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
