package com.jalbemex.net.ifs;

import com.jalbemex.core.model.RMPOIExts;

/** Stand-in for the SDK's POI search listener (main thread). */
public interface OnSearchPOIExtListener {
    void onSearchPOI(RMPOIExts result);
}
