package com.mivaro.odin;

import android.content.Context;

/**
 * Stand-in for the closed device-id SDK: it keeps no device id here, so clearing one has nothing
 * to clear.
 */
public final class Odin {

    private Odin() {
    }

    public static void clearOdin(Context context) {
    }
}
