package com.jalbemex.frm.nmap.ifs;

import android.view.MotionEvent;

/** Stand-in for the SDK's raw map-touch callback. */
public interface OnMapTouchCallBack {
    void OnMapTouch(MotionEvent event);
}
