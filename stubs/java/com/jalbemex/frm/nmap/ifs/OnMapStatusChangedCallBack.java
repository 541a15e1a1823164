package com.jalbemex.frm.nmap.ifs;

/** Stand-in for the SDK's map-status callback: zoom level, rotation and tilt in degrees. */
public interface OnMapStatusChangedCallBack {
    void onMapStatusChanged(float scale, float roll, float pitch);
}
