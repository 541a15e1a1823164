package com.veltara.mapkit;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.nmap.MapView;
import com.jalbemex.location.LocationApp;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;

/** Shared steps of the map tests: the server, Bluetooth on, a position fix, waiting and tapping. */
public final class MapTestSupport {

  public static final String BUILDING = "860100010030100001";

  private MapTestSupport() {
  }

  public static void start() {
    LocalServer.start();
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    LocationApp.getInstance().stop();
    LocationApp.getInstance().setLocation(null);
  }

  /** Runs the main looper (and its clock, a second at a time when asked) until the condition holds. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 8000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Lets the delayed work of the next seconds run (position ticks, the 3 s arrival pause). */
  public static void pass(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  public static void fix(String floor, float x, float y) {
    LocationApp.getInstance().setLocation(new RMLocation(BUILDING, floor, x, y));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A finger's quick tap on the map at a POI of the floor shown. */
  public static void tap(MapView map, String poiName) {
    POI poi = map.findPoisByName(poiName, false).get(0);
    PointF at = map.toScreen(poi.getX(), poi.getY());
    long now = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
  }

  public static boolean shown(View v) {
    return v.getVisibility() == View.VISIBLE;
  }
}
