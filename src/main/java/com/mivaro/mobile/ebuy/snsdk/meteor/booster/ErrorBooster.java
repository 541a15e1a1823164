/*
 * Acts as a Booster that loads nothing: every loadImage overload writes the same warning through
 * the project's log helper and returns at once. It does not touch the view and does not call any
 * LoadListener. The three lifecycle callbacks are empty.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * error booster
 * only logs a warning for every load request
 */
public class ErrorBooster implements Booster {

    /**
     * the tag
     */
    private static final String TAG = "ErrorBooster";

    @Override
    public void loadImage(String url, View view) {
        // The URL and view are ignored, so the view keeps whatever it showed before the call.
        SuningLog.w(TAG, "get the error Booster!");
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId) {
        SuningLog.w(TAG, "get the error Booster!");
    }

    /**
     * A caller that passes a LoadListener never receives onLoadCompleted from this class, even for
     * a failure.
     */
    @Override
    public void loadImage(String url, View view, LoadListener callback) {
        SuningLog.w(TAG, "get the error Booster!");
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId, LoadListener callback) {
        SuningLog.w(TAG, "get the error Booster!");
    }

    @Override
    public void loadImage(String url, LoadListener callback) {
        SuningLog.w(TAG, "get the error Booster!");
    }

    @Override
    public void loadImage(String url, LoadOptions loadOption) {
        SuningLog.w(TAG, "get the error Booster!");
    }


    /**
     * This class keeps no state, so lifecycle events have nothing to reset or release.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
