package com.jalbemex.net.ifs;

import com.jalbemex.core.model.RMPOIs;

/** Stand-in for the SDK's recommended-POI listener (main thread). */
public interface OnSearchPoiListener {
    void onSearchPoi(RMPOIs result);
}
