/*
 * Checks three utilities: DesUtil's encrypt and decrypt round trip and its rejection of text that
 * was never encrypted, ZxingUtil's QR bitmap by decoding it back with the ZXing reader, and
 * CacheCleanManager's size label before and after clearing. NATIVE graphics mode gives Bitmap real
 * pixels, which the QR decode needs.
 */
package com.mivaro.plaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules under the account store, the QR screens and the settings' cache line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlazaUtilsTest {

  @Test
  public void storedAccountRoundTripsThroughDes() {
    String stored = DesUtil.encrypt("13812345678");
    // The stored form must differ from the account, or the account would be kept readable.
    assertNotEquals("13812345678", stored);
    assertEquals("13812345678", DesUtil.decrypt(stored));
    try {
      // Input that is not an encrypted value must throw IllegalArgumentException.
      DesUtil.decrypt("13812345678");
      fail("a plain number is not a stored account");
    } catch (IllegalArgumentException expected) {
      // MyNumberTakeActivity shows "账号有误" here
    }
  }

  @Test
  public void qrImageCarriesTheText() throws Exception {
    Bitmap qr = ZxingUtil.createQRImage("6011234567", 200, 200);
    int[] pixels = new int[200 * 200];
    qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
    // Passing the ARGB pixels through ZXing's luminance source and binarizer makes the check rest
    // on a real decode, not just on a bitmap being returned.
    BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
    assertEquals("6011234567", new QRCodeReader().decode(binary).getText());
    // Empty text yields null, not a bitmap.
    assertNull(ZxingUtil.createQRImage("", 200, 200));
  }

  @Test
  public void cacheIsMeasuredAndCleared() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File dir = new File(context.getCacheDir(), "images");
    dir.mkdirs();
    FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"));
    // 3 * 1024 = 3072 bytes; the label expected is 3072 / 1024 = 3.00 with two decimals and the KB
    // unit.
    out.write(new byte[3 * 1024]);
    out.close();
    assertEquals("3.00KB", CacheCleanManager.getTotalCacheSize(context));
    CacheCleanManager.clearAllCache(context);
    // An emptied cache is labelled 0K rather than 0.00KB.
    assertEquals("0K", CacheCleanManager.getTotalCacheSize(context));
  }
}
