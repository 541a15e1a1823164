package com.mivaro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;
import localserver.RechargeTransferBackend;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test driver for the recharge and transfer SDKs: the host screen of the README example, then the SDK's screens as they start. */
final class RtFlow {

  Activity current;
  final List<Activity> opened = new ArrayList<>();

  RtFlow() {
    LocalServer.start();
    RechargeTransferBackend.reset();
    SdkHostActivity.lastResult = null;
  }

  /** The host app calls the SDK ("recharge" or "transfer") for a new order of that member. */
  RtFlow start(String sdk, String member, long fen) {
    open(new Intent(RuntimeEnvironment.getApplication(), SdkHostActivity.class).putExtra("sdk", sdk)
        .putExtra("orderInfo", "orderNo=T" + System.nanoTime() + "&amount=" + fen + "&subject=test&member=" + member));
    return this;
  }

  private void open(Intent intent) {
    try {
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      current = Robolectric.buildActivity(cls, intent).setup().get();
      opened.add(current);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the main looper (replies arrive on worker threads), following started screens, until done holds. */
  boolean until(BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      for (Activity a : new ArrayList<>(opened)) {
        if (next == null) next = shadowOf(a).getNextStartedActivity();
      }
      if (next != null && next.getComponent() != null) open(next);
      if (current.isFinishing()) {
        for (int i = opened.size() - 1; i >= 0; i--) {
          if (!opened.get(i).isFinishing()) {
            current = opened.get(i);
            break;
          }
        }
      }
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

  /** The SDK handed its result to the host. */
  boolean ends() {
    return until(() -> SdkHostActivity.lastResult != null, 8000);
  }

  boolean on(String screen) {
    return until(() -> current.getClass().getSimpleName().equals(screen), 8000);
  }

  /** The topmost shown view with that id on the current screen, its dialogs or its windows. */
  View view(String idName) {
    int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
    for (View root : roots()) {
      View v = last(root, id);
      if (v != null) return v;
    }
    throw new AssertionError("no #" + idName + " on " + screen());
  }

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

  /** Presses the safe keyboard's keys, found by their label (the digits shuffle). */
  void keys(String typed) {
    until(() -> button("删除") != null, 3000);
    for (char c : typed.toCharArray()) {
      View key = button(String.valueOf(c));
      if (key == null) throw new AssertionError("no key " + c + " on " + screen());
      key.performClick();
    }
  }

  /** Presses the shown button with that label. */
  void press(String label) {
    View v = button(label);
    if (v == null) throw new AssertionError("no button " + label + " on " + screen());
    v.performClick();
  }

  View find(String text) {
    for (View root : roots()) {
      View v = find(root, text, TextView.class);
      if (v != null) return v;
    }
    return null;
  }

  View button(String label) {
    for (View root : roots()) {
      View v = find(root, label, Button.class);
      if (v != null) return v;
    }
    return null;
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

  /** The screen, its dialog fragments and the windows added on it (the safe keyboard, pop-ups). */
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
    roots.addAll(wm.getViews());
    return roots;
  }

  /** What the screen shows, for a failing assertion's message. */
  String screen() {
    StringBuilder sb = new StringBuilder(current.getClass().getSimpleName()).append(" result=").append(SdkHostActivity.lastResult);
    for (View root : roots()) texts(root, sb);
    return sb.toString();
  }

  private static void texts(View v, StringBuilder sb) {
    if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
  }
}
