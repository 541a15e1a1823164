package com.mivaro.mobile.rechargepaysdk.pay.common.imagework;

/**
 * 图片内存缓存，即收银台的 BitmapCache
 */
public class BitmapCache extends com.mivaro.mobile.paysdk.pay.common.imagework.BitmapCache {
}
