package com.jalbemex.frm.nmap.ifs;

/** Stand-in for the SDK's location-mode callback. */
public interface OnMapModeChangedCallBack {
    void onMapModeChanged();
}
