package com.mivaro.maa;

import android.content.Context;

/** Stand-in for the closed network-acceleration SDK's set-up: keeps the context, accelerates nothing. */
public final class GlobalContext {

  private static Context context;

  private GlobalContext() {
  }

  public static void setContext(Context ctx, boolean debug, boolean dnsFastest, boolean httpFastest,
      boolean httpsFastest, String maaKey) {
    context = ctx.getApplicationContext();
  }
}
