package com.mivaro.mobile.faceid;

/**
 * Called by the ID card scan once both sides have passed; the images are on IDCardUtil.
 */
public interface IIdCard {
    void confirm();
}
