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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test driver for the SDKs' screens (RtFlow, PayFlow): follows the screens as they start, reads and touches them. */
public abstract class ScreenFlow {

  public Activity current;
  public final List<Activity> opened = new ArrayList<>();

  /** What the SDK handed its caller; null until it ends. */
  protected abstract Object result();

  protected void open(Intent intent) {
    try {
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      current = Robolectric.buildActivity(cls, intent).setup().get();
      opened.add(current);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens the screen that was started, if any (called once a round of {@link #until}). */
  protected void follow(Intent next) {
    if (next != null && next.getComponent() != null) open(next);
  }

  /** Runs the main looper (replies arrive on worker threads), following started screens, until done holds. */
  public boolean until(BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      for (Activity a : new ArrayList<>(opened)) {
        if (next == null) next = shadowOf(a).getNextStartedActivity();
      }
      if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
      follow(next);
      if (done.getAsBoolean()) return true;
      if (System.currentTimeMillis() > end) return false;
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        return false;
      }
    }
  }

  public boolean shows(String text) {
    return until(() -> find(text) != null, 8000);
  }

  /** The SDK handed its result to the caller. */
  public boolean ends() {
    return until(() -> result() != null, 8000);
  }

  /** The topmost shown view with that id on the current screen, its dialogs or its windows. */
  public View view(String idName) {
    int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
    for (View root : roots()) {
      View v = last(root, id);
      if (v != null) return v;
    }
    throw new AssertionError("no #" + idName + " on " + screen());
  }

  /** The topmost shown view with that id (fragments added over others come later). */
  protected static View last(View v, int id) {
    View found = v.getId() == id && v.isShown() ? v : null;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View inner = last(((ViewGroup) v).getChildAt(i), id);
        if (inner != null) found = inner;
      }
    }
    return found;
  }

  public TextView text(String idName) {
    return (TextView) view(idName);
  }

  public void click(String idName) {
    view(idName).performClick();
  }

  /** Presses the safe keyboard's keys, found by their label (the digits shuffle). */
  public void keys(String typed) {
    for (char c : typed.toCharArray()) {
      View key = button(String.valueOf(c));
      if (key == null) throw new AssertionError("no key " + c + " on " + screen());
      key.performClick();
    }
  }

  /** Presses the shown button with that label. */
  public void press(String label) {
    View v = button(label);
    if (v == null) throw new AssertionError("no button " + label + " on " + screen());
    v.performClick();
  }

  public View find(String text) {
    for (View root : roots()) {
      View v = find(root, text, TextView.class);
      if (v != null) return v;
    }
    return null;
  }

  /** The shown button with that label. */
  public View button(String label) {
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

  /** The screen, its dialog fragments and the windows added on it (the safe keyboard, pop-ups), not those of screens behind. */
  public List<View> roots() {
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

  /** What the screen shows, for a failing assertion's message. */
  public String screen() {
    StringBuilder sb = new StringBuilder(current.getClass().getSimpleName()).append(" result=").append(result());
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
