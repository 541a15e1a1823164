package com.mivaro.mobile.faceid;

/**
 * Called by the liveness screen once the check has passed; the images are on LivenessUtil.
 */
public interface ILiveness {
    void confirm();
}
