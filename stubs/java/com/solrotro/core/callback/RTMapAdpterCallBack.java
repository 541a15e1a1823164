package com.solrotro.core.callback;

/** Stand-in for the native engine's callback adapter: its native handle. */
public interface RTMapAdpterCallBack {
    long getInstance();
}
