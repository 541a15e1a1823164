package com.mivaro.mobile.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import localserver.CashierBackend;
import localserver.LocalServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test driver for the pay SDK: starts the caller's screen, follows the SDK's screens, reads and touches them. */
final class PayFlow {

  Activity current;
  SNPay.SDKResult result;
  Map<String, Object> resultMap;
  final List<Activity> opened = new ArrayList<>();
  private final Map<Activity, Object[]> waiting = new java.util.HashMap<>();
  private final List<Object[]> forResults = new ArrayList<>();

  PayFlow() {
    LocalServer.start();
    CashierBackend.reset();
    // replies still on their way from an earlier flow are dropped
    VolleyRequestController.getInstance().getRequestQueue().cancelAll(request -> true);
    SNPay.getInstance().setCashierInterface(new CashierInterface() {
      @Override
      public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
        result = sdkResult;
        resultMap = map;
      }
    });
    current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
  }

  /** The parking screen's call: SNPay.pay with the order the plaza backend handed out. */
  PayFlow pay(String member, long fen) {
    SNPay.getInstance().pay(order(member, fen), current);
    return this;
  }

  static Bundle order(String member, long fen) {
    Bundle bundle = new Bundle();
    bundle.putString("orderInfo", "orderNo=T" + System.nanoTime() + "&amount=" + fen + "&subject=%E5%81%9C%E8%BD%A6%E8%B4%B9&member=" + member);
    bundle.putString("appId", "120001");
    return bundle;
  }

  PayFlow start(Class<? extends Activity> cls, Bundle extras) {
    open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras == null ? new Bundle() : extras));
    return this;
  }

  private void open(Intent intent) {
    try {
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      drainForResults();
      Object[] starter = null;
      for (Object[] f : forResults) {
        if (((Intent) f[0]).filterEquals(intent)) starter = f;
      }
      forResults.remove(starter);
      current = Robolectric.buildActivity(cls, intent).setup().get();
      opened.add(current);
      if (starter != null) waiting.put(current, new Object[] {starter[1], starter[2]});
      drainForResults();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Screens started for a result, with the screen that was in front when they were started. */
  private void drainForResults() {
    if (current == null) return;
    for (ShadowActivity.IntentForResult f; (f = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
      if (f.requestCode >= 0) forResults.add(new Object[] {f.intent, current, f.requestCode});
    }
  }

  /** A screen started for a result hands it back to its starter when it finishes. */
  private void deliverResult() {
    Object[] to = waiting.get(current);
    if (to != null && current.isFinishing()) {
      waiting.remove(current);
      Activity starter = (Activity) to[0];
      shadowOf(starter).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
      current = starter;
    }
  }

  /** Runs the main looper (replies arrive from worker threads), following started activities, until the condition holds. */
  boolean until(java.util.function.BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      for (Activity a : opened) {
        if (next == null) next = shadowOf(a).getNextStartedActivity();
      }
      if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
      drainForResults();
      if (next != null && next.getComponent() != null) open(next);
      deliverResult();
      if (done.getAsBoolean()) return true;
      if (System.currentTimeMillis() > end) return false;
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        return false;
      }
    }
  }

  boolean shows(String text) {
    return until(() -> find(text) != null, 8000);
  }

  boolean ends() {
    return until(() -> result != null, 8000);
  }

  /** The view with that id on the current screen or its dialog. */
  View view(String idName) {
    int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
    for (View root : roots()) {
      View v = last(root, id);
      if (v != null) return v;
    }
    throw new AssertionError("no #" + idName + " on " + current.getClass().getSimpleName());
  }

  /** Whether a shown view with that id is on the current screen or its dialog. */
  boolean has(String idName) {
    int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
    for (View root : roots()) {
      if (last(root, id) != null) return true;
    }
    return false;
  }

  /** The topmost shown view with that id (fragments added over others come later). */
  private static View last(View v, int id) {
    View found = v.getId() == id && v.isShown() ? v : null;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View inner = last(((ViewGroup) v).getChildAt(i), id);
        if (inner != null) found = inner;
      }
    }
    return found;
  }

  TextView text(String idName) {
    return (TextView) view(idName);
  }

  void click(String idName) {
    view(idName).performClick();
  }

  /** A finger down and up on the view (the password fields open their keyboard so). */
  void tap(View v) {
    long t = android.os.SystemClock.uptimeMillis();
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Presses the safe keyboard's keys (digits shuffle, so they are found by their label). */
  void keys(String typed) {
    for (char c : typed.toCharArray()) {
      View key = button(String.valueOf(c));
      if (key == null) throw new AssertionError("no key " + c);
      key.performClick();
    }
  }

  View find(String text) {
    for (View root : roots()) {
      View v = find(root, text);
      if (v != null) return v;
    }
    return null;
  }

  /** The shown button with that label. */
  View button(String label) {
    for (View root : roots()) {
      View v = find(root, label, Button.class);
      if (v != null) return v;
    }
    return null;
  }

  private static View find(View v, String text) {
    return find(v, text, TextView.class);
  }

  /** Buttons match their whole label, other text the start of theirs. */
  private static View find(View v, String text, Class<?> type) {
    if (type.isInstance(v) && v.isShown()) {
      String shown = ((TextView) v).getText().toString();
      if (type == Button.class ? shown.equals(text) : shown.startsWith(text)) return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), text, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The screen, its dialog fragments and the windows added on it (the safe keyboard). */
  List<View> roots() {
    List<View> roots = new ArrayList<>();
    if (current instanceof FragmentActivity) {
      for (android.support.v4.app.Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
        if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
          roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
        }
      }
    }
    roots.add(current.getWindow().getDecorView());
    ShadowWindowManagerImpl wm = Shadow.extract(current.getWindowManager());
    for (View v : wm.getViews()) {
      // not the windows of screens behind or gone
      Activity owner = owner(v.getContext());
      boolean other = owner != null && owner != current;
      for (Activity a : opened) {
        if (a != current && a.getWindow().peekDecorView() == v) other = true;
      }
      if (!other && !roots.contains(v)) roots.add(v);
    }
    return roots;
  }

  private static Activity owner(android.content.Context context) {
    while (context instanceof android.content.ContextWrapper) {
      if (context instanceof Activity) return (Activity) context;
      context = ((android.content.ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  /** Answers the screen started for a result with that action (the gallery pick, say). */
  void answer(String action, android.content.Intent data) {
    until(() -> false, 300);
    for (Object[] f : forResults) {
      if (action.equals(((Intent) f[0]).getAction())) {
        forResults.remove(f);
        shadowOf((Activity) f[1]).receiveResult((Intent) f[0], Activity.RESULT_OK, data);
        return;
      }
    }
    throw new AssertionError("nothing started for " + action);
  }

  /** What the screen shows, for a failing assertion's message. */
  String screen() {
    StringBuilder sb = new StringBuilder(current.getClass().getSimpleName()).append(" result=").append(result);
    for (View root : roots()) texts(root, sb);
    return sb.toString();
  }

  private static void texts(View v, StringBuilder sb) {
    if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
  }

  /** The dialog's button with that label. */
  void press(String label) {
    View v = button(label);
    if (v == null) throw new AssertionError("no button " + label + " on " + screen());
    v.performClick();
  }
}
