package com.mivaro.mobile.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.mivaro.mobile.ScreenFlow;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import localserver.CashierBackend;
import localserver.LocalServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Test driver for the pay SDK: starts the caller's screen, follows the SDK's screens (and their results), reads and touches them. */
final class PayFlow extends ScreenFlow {

  SNPay.SDKResult result;
  Map<String, Object> resultMap;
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

  @Override
  protected void open(Intent intent) {
    drainForResults();
    Object[] starter = null;
    for (Object[] f : forResults) {
      if (((Intent) f[0]).filterEquals(intent)) starter = f;
    }
    forResults.remove(starter);
    super.open(intent);
    if (starter != null) waiting.put(current, new Object[] {starter[1], starter[2]});
    drainForResults();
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

  @Override
  protected void follow(Intent next) {
    drainForResults();
    super.follow(next);
    deliverResult();
  }

  @Override
  protected Object result() {
    return result;
  }

  /** Whether a shown view with that id is on the current screen or its dialog. */
  boolean has(String idName) {
    int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
    for (View root : roots()) {
      if (last(root, id) != null) return true;
    }
    return false;
  }

  /** A finger down and up on the view (the password fields open their keyboard so). */
  void tap(View v) {
    long t = android.os.SystemClock.uptimeMillis();
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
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
}
