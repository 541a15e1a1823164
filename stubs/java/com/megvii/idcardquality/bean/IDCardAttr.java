package com.megvii.idcardquality.bean;

/**
 * Stand-in (Megvii SDK, not served).
 */
public class IDCardAttr {

    public enum IDCardSide {
        IDCARD_SIDE_FRONT, IDCARD_SIDE_BACK
    }
}
