package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONArray;

/**
 * The arguments a page passes to a plugin action, by position.
 */
public class Args {

    private final JSONArray mArgs;

    public Args(JSONArray args) {
        mArgs = args == null ? new JSONArray() : args;
    }

    public String optString(int index) {
        return mArgs.isNull(index) ? null : mArgs.optString(index);
    }

    public boolean optBoolean(int index) {
        return mArgs.optBoolean(index);
    }

    public int optInt(int index) {
        return mArgs.optInt(index);
    }
}
