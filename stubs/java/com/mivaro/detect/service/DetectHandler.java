package com.mivaro.detect.service;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the closed device-risk detection SDK, which watches a page's touches for its
 * risk server (SuningUrl.mDetectUrl). No risk server is part of this project: the touches the
 * login pages hand in are not collected.
 */
public class DetectHandler {

    public DetectHandler(Activity activity) {
    }

    public void invoke(MotionEvent event) {
    }
}
