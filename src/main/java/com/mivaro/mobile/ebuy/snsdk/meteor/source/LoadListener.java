package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.view.View;

/**
 * Told the end of a load: the view (null when none) and the image, empty when it failed.
 */
public interface LoadListener {

    void onLoadCompleted(View view, ImageInfo imageInfo);
}
