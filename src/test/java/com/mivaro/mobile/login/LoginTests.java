package com.mivaro.mobile.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper for the login SDK: waiting for replies, the last toast, following started pages. */
final class LoginTests {

  private LoginTests() {
  }

  static void await(Callable<Boolean> done) throws Exception {
    SnsdkTestSupport.await(done);
  }

  /**
   * The remote switches as this test's app loads them: SwitchManager is a process-wide singleton,
   * but Robolectric makes a new Application for each test, so it is started afresh here.
   */
  static void loadSwitches() throws Exception {
    Field instance = SwitchManager.class.getDeclaredField("sInstance");
    instance.setAccessible(true);
    instance.set(null, null);
    SwitchManager switches = SwitchManager.getInstance(RuntimeEnvironment.getApplication());
    await(() -> "1".equals(switches.getSwitchValue("logintabmes", "0")));
  }

  /** The text of the last toast (the SDK's own toast view, or a plain one). */
  static String toast() {
    Toast toast = ShadowToast.getLatestToast();
    View view = toast == null ? null : toast.getView();
    TextView text = view == null ? null : (TextView) view.findViewById(R.id.tv_suning_toast);
    return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
  }

  /** Waits until {@code from} starts a page, then opens it (see {@link #next}). */
  static <T extends Activity> T awaitNext(Activity from, Class<T> page) throws Exception {
    await(() -> shadowOf(from).peekNextStartedActivity() != null);
    return next(from, page);
  }

  /** The message of the dialog shown last (the SDK's CustomDialog). */
  static String dialog() throws Exception {
    await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cdialog_content) != null);
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cdialog_content)).getText().toString();
  }

  /** Opens the page that {@code from} started last (for a result or not), with its intent. */
  static <T extends Activity> T next(Activity from, Class<T> page) {
    Intent intent = shadowOf(from).peekNextStartedActivity();
    if (intent == null || !page.getName().equals(intent.getComponent().getClassName())) {
      throw new AssertionError(page.getSimpleName() + " not started, but " + intent);
    }
    shadowOf(from).getNextStartedActivity();
    return Robolectric.buildActivity(page, intent).setup().get();
  }

  /** Hands a page's result back to the page that started it. */
  static void returnResult(Activity from, Activity to) {
    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
  }
}
