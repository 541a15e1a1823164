/*
 * Reports whether an active network is present and connected, using the application context kept
 * at construction.
 */
package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.net.NetworkInfo;

import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * The network state (service "net_connect").
 */
public class NetConnectService implements SuningService {

    private final Context mContext;

    public NetConnectService(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = NetUtils.getActiveNetwork(mContext);
        // No active network counts as unavailable, and so does one that is present but not
        // connected.
        return info != null && info.isConnected();
    }
}
