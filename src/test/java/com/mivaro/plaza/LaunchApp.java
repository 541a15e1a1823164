package com.mivaro.plaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the start driver. Starts the local server, launches the app's launcher activity
 * (or the one named by -Dstart=) under Robolectric, runs the main looper until idle and prints the
 * toasts shown and the view tree; a request to turn Bluetooth on is allowed. Options:
 *   -Dstart=CLASS         the activity to launch instead of the launcher, once the application's
 *                         start-up requests have ended
 *   -Dinstalled=PACKAGE,...   other apps counted as installed (e.g. com.tencent.mm)
 *   -Dextras="KEY=VALUE,KEY=VALUE"   string extras for that activity
 *   -Dsteps="click:ID;type:ID=TEXT;sms:ID=PHONE;wifi:SSID;item:LISTID=N;tap:ID=X,Y;swipe:ID;prompt:WEBVIEWID=TEXT;back;wait:MS"
 *                         what a user does next, in order (sms: types the code last texted to PHONE, as
 *                         the server's console shows it); a screen that finishes returns to the one underneath
 *   -Dscreenshot=FILE     writes a PNG of the last screen
 * Surefire skips it by name; run it with  mvn -q test -Dtest=LaunchApp [-D...]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private Activity current;
  private final StringBuffer console = new StringBuffer();
  private Toast shownToast;

  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(LaunchApp.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    System.out.println("local server at " + LocalServer.start().base); // started by TestPlazaApp
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(stdout, true) { // keeps the console's lines for the sms step
      @Override
      public void println(String line) {
        console.append(line).append('\n');
        stdout.println(line);
      }
    });
    Context context = RuntimeEnvironment.getApplication();
    for (String app : System.getProperty("installed", "").split(",")) {
      PackageInfo info = new PackageInfo();
      info.packageName = app.trim();
      if (!info.packageName.isEmpty()) shadowOf(context.getPackageManager()).installPackage(info);
    }
    Intent intent;
    String start = System.getProperty("start");
    if (start != null && !start.isEmpty()) {
      startUp();
      intent = new Intent().setClassName(context, start);
      for (String extra : System.getProperty("extras", "").split(",")) {
        String[] kv = extra.split("=", 2);
        if (kv.length == 2) intent.putExtra(kv[0], kv[1]);
      }
    } else {
      intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
    open(intent);
    settle(Long.getLong("wait", 2000));
    String steps = System.getProperty("steps", "");
    for (String step : steps.split(";")) {
      if (step.trim().isEmpty()) continue;
      String[] kv = step.trim().split(":", 2);
      System.out.println("step " + step.trim());
      switch (kv[0]) {
        case "click": find(kv[1]).performClick(); break;
        case "type": {
          String[] it = kv[1].split("=", 2);
          ((TextView) find(it[0])).setText(it[1]);
          break;
        }
        case "sms": {
          String[] it = kv[1].split("=", 2);
          Matcher sms = Pattern.compile("SMS to " + it[1] + ": \\D*(\\d+)").matcher(console);
          String code = "";
          while (sms.find()) code = sms.group(1);
          ((TextView) find(it[0])).setText(code);
          break;
        }
        case "wifi": { // the device joins that Wi-Fi network (Robolectric's Wi-Fi and connectivity shadows)
          android.net.wifi.WifiInfo joined = org.robolectric.shadows.ShadowWifiInfo.newInstance();
          shadowOf(joined).setSSID(kv[1]);
          shadowOf((android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
          shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
              android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                  android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true));
          break;
        }
        case "item": {
          String[] it = kv[1].split("=", 2);
          AdapterView<?> list = (AdapterView<?>) find(it[0]);
          int n = Integer.parseInt(it[1]);
          list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
          break;
        }
        case "tap": {
          String[] it = kv[1].split("[=,]");
          View v = find(it[0]);
          float x = Float.parseFloat(it[1]), y = Float.parseFloat(it[2]);
          long t = SystemClock.uptimeMillis();
          v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
          v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
          break;
        }
        case "swipe": { // a drag across the view, left edge to right edge (the slide captcha)
          View v = find(kv[1]);
          float y = v.getHeight() / 2f;
          long t = SystemClock.uptimeMillis();
          v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
          v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() + 2, y, 0));
          v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() + 2, y, 0));
          break;
        }
        case "prompt": { // what a web page's button hands the app: prompt(TEXT) to the web view's chrome client
          String[] it = kv[1].split("=", 2);
          WebView web = (WebView) find(it[0]);
          shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), it[1], "", new JsPromptResult(r -> { }));
          break;
        }
        case "back": current.onBackPressed(); break;
        case "wait": settle(Long.parseLong(kv[1])); break;
        default: throw new IllegalArgumentException("unknown step " + step);
      }
      settle(1000);
    }
    View root = current.getWindow().getDecorView();
    System.out.println("screen " + current.getClass().getName() + (current.isFinishing() ? " (finished)" : "") + " on SDK " + android.os.Build.VERSION.SDK_INT);
    dump(root, "");
    for (View w : ((ShadowWindowManagerImpl) Shadow.extract(current.getWindowManager())).getViews()) {
      Context c = w.getContext();
      while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
      if (w != root && c == current) dump(w, "window "); // its dialogs and pop-ups
    }
    String png = System.getProperty("screenshot");
    if (png != null && !png.isEmpty()) {
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
    }
  }

  private void open(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    if (current != null && current.isFinishing()) stack.pop().pause().stop().destroy();
    else if (!stack.isEmpty()) stack.peek().pause().stop();
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
    stack.push(controller);
    current = controller.get();
    System.out.println("launched " + cls.getName());
  }

  /**
   * The application's start-up: runs the main looper until the requests it made (the request
   * queue of SuningCaller) have all been answered, 10 s at most.
   */
  private static void startUp() throws Exception {
    Field field = SuningCaller.class.getDeclaredField("mRequestQueue");
    field.setAccessible(true);
    int[] pending = {0};
    long end = System.currentTimeMillis() + 10000;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
      pending[0] = 0;
      RequestQueue queue = (RequestQueue) field.get(SuningCaller.getInstance());
      if (queue != null) queue.cancelAll(request -> pending[0]++ < 0); // counts the requests, cancels none
    } while (pending[0] > 0 && System.currentTimeMillis() < end);
  }

  /** Runs the main looper (and its clock) for a while, so that replies from worker threads arrive; follows started activities. */
  private void settle(long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      toast();
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
      if (next != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction())) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the system asks, the user allows
        shadowOf(current).receiveResult(next, Activity.RESULT_OK, null);
        System.out.println("bluetooth turned on");
      } else if (next != null && next.getComponent() != null) {
        open(next);
        end = System.currentTimeMillis() + millis;
      } else if (next != null) {
        System.out.println("started " + next + (next.getData() == null ? "" : " " + next.getData()));
      } else if (current.isFinishing() && stack.size() > 1) {
        back();
        end = System.currentTimeMillis() + millis;
      }
      Thread.sleep(50);
    } while (System.currentTimeMillis() < end);
  }

  /** Prints a toast that has come up since the last one printed. */
  private void toast() {
    Toast toast = ShadowToast.getLatestToast();
    if (toast == null || toast == shownToast) return;
    shownToast = toast;
    if (toast.getView() == null) System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + '"');
    else dump(toast.getView(), "toast ");
  }

  /** The finished screen hands its result to the one underneath, which comes back. */
  private void back() {
    ActivityController<? extends Activity> done = stack.pop();
    Activity under = stack.peek().get();
    try {
      shadowOf(under).receiveResult(done.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
    } catch (RuntimeException notForResult) {
      // it was not started for a result
    }
    done.pause().stop().destroy();
    stack.peek().restart().resume();
    current = under;
    System.out.println("back to " + under.getClass().getName());
  }

  private View find(String idName) {
    Resources res = current.getResources();
    int id = res.getIdentifier(idName, "id", current.getPackageName());
    View v = id == 0 ? null : current.getWindow().getDecorView().findViewById(id);
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (v == null && dialog != null && dialog.isShowing()) { // a shown dialog's, its buttons android's button1..3
      if (id == 0) id = res.getIdentifier(idName, "id", "android");
      v = id == 0 ? null : dialog.getWindow().getDecorView().findViewById(id);
    }
    if (v == null) throw new IllegalArgumentException("no view #" + idName + " on " + current.getClass().getName());
    return v;
  }

  private static void dump(View v, String indent) {
    StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (Resources.NotFoundException e) {
        line.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
    if (v instanceof WebView) line.append(" ").append(shadowOf((WebView) v).getLastLoadedUrl());
    line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v.getVisibility() != View.VISIBLE) line.append(" (hidden)");
    System.out.println(line);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
