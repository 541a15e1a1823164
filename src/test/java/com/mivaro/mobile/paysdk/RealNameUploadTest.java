/*
 * Drives UploadImageActivity directly through PayFlow.start with empty extras, and answers its
 * gallery picks with JPEG files written to the app's cache directory.
 */
package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.mivaro.mobile.paysdk.kernel.auth.UploadImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Real-name auth: three ID pictures from the gallery and the ID's validity, uploaded for review. */
@RunWith(RobolectricTestRunner.class)
public class RealNameUploadTest {

  @Test
  public void threePicturesAndValidityAreUploaded() throws Exception {
    PayFlow flow = new PayFlow().start(UploadImageActivity.class, null);
    assertTrue(flow.screen(), flow.shows("身份证正面"));
    String[] slots = {"sheet_pay_idcard_one", "sheet_pay_idcard_two", "sheet_pay_idcard_three"};
    // Each slot's add-photo icon starts a content pick for a result, and answer hands back a file
    // URI, so the three slots get id0.jpg to id2.jpg in order.
    for (int i = 0; i < 3; i++) {
      flow.view(slots[i]).findViewById(flow.current.getResources().getIdentifier("paysdk_add_photo_icon", "id", flow.current.getPackageName())).performClick();
      flow.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture("id" + i + ".jpg"))));
    }
    // An upload with no validity dates is refused with a toast asking for the start date; the
    // dates are then filled, with long-term text as the end, and the upload goes through.
    flow.click("sheet_pay_uploadimg_btn");
    assertEquals("请选择起始日期", ShadowToast.getTextOfLatestToast());
    flow.text("textview_certvaliditystart").setText("20200101");
    flow.text("textview_certvalidity_end").setText("长期");
    flow.click("sheet_pay_uploadimg_btn");
    assertTrue(flow.screen(), flow.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
    assertTrue(flow.screen(), flow.shows("资料已提交，请等待审核"));
  }

  /**
   * Writes a 64 by 40 bitmap of one colour as a JPEG at quality 90 into the cache directory,
   * overwriting a file of the same name from an earlier run.
   */
  private static File picture(String name) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xFF3366CC);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return file;
  }
}
