package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * Hands out the Booster of a context, screen or fragment.
 */
public interface BoosterManager {

    Booster getBooster(Context context);

    Booster getBooster(Activity activity);

    Booster getBooster(Fragment fragment);

    Booster getApplicationBooster(Context context);
}
