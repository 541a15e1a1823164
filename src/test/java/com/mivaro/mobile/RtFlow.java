package com.mivaro.mobile;

import android.content.Intent;
import localserver.LocalServer;
import localserver.RechargeTransferBackend;
import org.robolectric.RuntimeEnvironment;

/** Test driver for the recharge and transfer SDKs: the host screen of the README example, then the SDK's screens as they start. */
final class RtFlow extends ScreenFlow {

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

  @Override
  protected Object result() {
    return SdkHostActivity.lastResult;
  }

  /** A screen that finishes leaves the one underneath in front. */
  @Override
  protected void follow(Intent next) {
    super.follow(next);
    if (current.isFinishing()) {
      for (int i = opened.size() - 1; i >= 0; i--) {
        if (!opened.get(i).isFinishing()) {
          current = opened.get(i);
          break;
        }
      }
    }
  }

  boolean on(String screen) {
    return until(() -> current.getClass().getSimpleName().equals(screen), 8000);
  }

  /** Waits for the safe keyboard, then presses its keys. */
  @Override
  public void keys(String typed) {
    until(() -> button("删除") != null, 3000);
    super.keys(typed);
  }
}
