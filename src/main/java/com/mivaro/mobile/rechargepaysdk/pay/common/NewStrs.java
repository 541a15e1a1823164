/*
 * Keeps a mutable SDKDEFAULTMODULE starting at 1001; clearnStatic() sets it to 100.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common;

/**
 * 新的Strs类，用于为Strs类的扩充
 *  
 */
public class NewStrs {
    public static int SDKDEFAULTMODULE = 1001;

    public static void clearnStatic() {
        SDKDEFAULTMODULE = 100;
    }
}
