package com.mivaro.statistics.tools;

import android.view.View;

/** Stand-in for the closed analytics SDK's hooks on the UC web core: nothing of its own to end. */
public final class SNUcInstrument {

  private SNUcInstrument() {
  }

  public static void quitWebView(View webView) {
  }
}
