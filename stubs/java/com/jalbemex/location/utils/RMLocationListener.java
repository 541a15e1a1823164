package com.jalbemex.location.utils;

import com.jalbemex.common.model.RMLocation;

/** Stand-in for the SDK's position listener (main thread). */
public interface RMLocationListener {
    void onReceiveLocation(RMLocation location);
}
