package com.jalbemex.frm.nmap.ifs;

/** Stand-in for the SDK's map-load callback (main thread). */
public interface OnMapLoadCallBack {
    void onMapLoadBegin();

    void onMapLoaded(float progress);

    void onMapLoadOver();

    void onMapLoadError(String message);
}
