package com.jalbemex.core.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the SDK's progress fan-out: every registered handler gets Message what=100,
 * arg1=code, obj (1 load start, 2 load done, 301 licence, 902 network, 903 file check, 904/905
 * download ok/failed). Handlers are held weakly.
 */
public class Handlerlist {

    private static final Handlerlist INSTANCE = new Handlerlist();
    private final Set<Handler> handlers = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Handler, Boolean>()));

    public static Handlerlist getInstance() {
        return INSTANCE;
    }

    public void register(Handler handler) {
        if (handler != null) handlers.add(handler);
    }

    public void notify(int code, Object obj) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            h.obtainMessage(100, code, 0, obj).sendToTarget();
        }
    }
}
