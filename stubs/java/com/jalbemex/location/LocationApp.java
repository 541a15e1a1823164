package com.jalbemex.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the SDK's Bluetooth-beacon positioning (a device; no beacons are read). A plain
 * position source: while started it hands the current position to every listener once a second on
 * the main thread. The position is set with {@link #setLocation} (tests) or, at init, by the setting
 * {@code -Dmap.location=BUILDID,FLOOR,X,Y}.
 */
public class LocationApp {

    private static final LocationApp INSTANCE = new LocationApp();
    private final CopyOnWriteArraySet<RMLocationListener> listeners = new CopyOnWriteArraySet<RMLocationListener>();
    private volatile RMLocation location;
    private boolean started;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started) handler.postDelayed(this, 1000);
        }
    };

    public static LocationApp getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String setting = System.getProperty("map.location");
        if (location == null && setting != null && setting.split(",").length == 4) {
            String[] p = setting.split(",");
            location = new RMLocation(p[0], p[1], Float.parseFloat(p[2]), Float.parseFloat(p[3]));
        }
    }

    public void start() {
        if (started) return;
        started = true;
        handler = new Handler(Looper.getMainLooper());
        handler.post(tick);
    }

    public void stop() {
        started = false;
        if (handler != null) handler.removeCallbacks(tick);
    }

    public boolean isStartLocate() {
        return started;
    }

    public void registerLocationListener(RMLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(RMLocationListener listener) {
        listeners.remove(listener);
    }

    /** The position now (null: none); given to the listeners at once when started. */
    public void setLocation(RMLocation location) {
        this.location = location;
        if (started) deliver();
    }

    private void deliver() {
        RMLocation now = location;
        if (!started || now == null) return;
        for (RMLocationListener l : listeners) {
            l.onReceiveLocation(now);
        }
    }
}
