package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Loads images into views (or for a listener) for one host screen, following its lifecycle.
 */
public interface Booster {

    void loadImage(String url, View view);

    void loadImage(String url, View view, int placeholderResId);

    void loadImage(String url, View view, LoadListener callback);

    void loadImage(String url, View view, int placeholderResId, LoadListener callback);

    void loadImage(String url, LoadListener callback);

    void loadImage(String url, LoadOptions loadOptions);

    void onStart();

    void onStop();

    void onDestroy();
}
