package com.mivaro.statistics.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Stand-in for the closed analytics SDK's Gson hooks: plain Gson parsing. */
public final class GsonInstrumentation {

  private GsonInstrumentation() {
  }

  public static <T> T fromJson(Gson gson, String json, Class<T> type) {
    return gson.fromJson(json, type);
  }

  public static <T> T fromJson(Gson gson, String json, Type type) {
    return gson.fromJson(json, type);
  }
}
