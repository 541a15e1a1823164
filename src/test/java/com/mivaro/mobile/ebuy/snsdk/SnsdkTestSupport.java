package com.mivaro.mobile.ebuy.snsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.config.SuningUrl;
import java.util.concurrent.Callable;
import localserver.LocalServer;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the set-up the app does at start, and waiting for replies on the main looper. */
public final class SnsdkTestSupport {

  private SnsdkTestSupport() {
  }

  public static LocalServer startApp() {
    LocalServer server = LocalServer.start();
    Context context = RuntimeEnvironment.getApplication();
    SuningSP.getInstance().init(context);
    SuningCaller.getInstance().init(context);
    SuningUrl.initEnvironment("prd");
    return server;
  }

  /** Idles the main looper until the condition holds (10 s at most). */
  public static void await(Callable<Boolean> done) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!done.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }
}
