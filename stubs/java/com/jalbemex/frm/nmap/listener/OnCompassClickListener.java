package com.jalbemex.frm.nmap.listener;

/** Stand-in for the SDK's compass click listener. */
public interface OnCompassClickListener {
    void onCompassClick();
}
