package com.mivaro.mobile.ebuy.snsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import com.mivaro.service.ebuy.config.SuningUrl;
import java.time.Duration;
import java.util.concurrent.Callable;
import localserver.LocalServer;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the local server under the app's set-up, and waiting for replies on the main looper. */
public final class SnsdkTestSupport {

  private SnsdkTestSupport() {
  }

  public static LocalServer startApp() {
    LocalServer server = LocalServer.start();
    Context context = RuntimeEnvironment.getApplication();
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    memory.availMem = 512L << 20;
    shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    // PlazaApp has set up the SDKs before the server ran: its addresses are mapped again
    SuningUrl.initEnvironment("prd");
    return server;
  }

  /** Runs the main looper (and its clock) until the condition holds (10 s at most). */
  public static void await(Callable<Boolean> done) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!done.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
  }
}
