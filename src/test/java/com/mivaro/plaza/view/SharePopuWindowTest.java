/*
 * Opens the share popup in a bare activity, fills its share info and clicks grid item 2, then
 * waits up to five seconds for a toast or a started activity. Without the QQ package installed a
 * not-installed toast appears. Once the package is installed, an empty url gives a failure toast.
 * A real url starts an activity aimed at the QQ package, with the url and title as extras.
 */
package com.mivaro.plaza.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import com.mivaro.plaza.R;

/** A QQ share chosen in the share popup reaches the QQ SDK, and its answer comes back to the popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePopuWindowTest {

  private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private String shareToQq(String url) throws InterruptedException {
    // Reset so each round reads only its own toast; the method returns null when none was shown.
    ShadowToast.reset();
    SharePopuWindow popup = new SharePopuWindow(activity, null);
    popup.setShare2WXInfo("周末特惠", "全场五折", url, null, null);
    GridView grid = (GridView) popup.getContentView().findViewById(R.id.activtiy_share_gridview);
    // Item 2 is the entry these rounds use as the QQ share.
    grid.performItemClick(null, 2, 2);
    long end = System.currentTimeMillis() + 5000;
    while (ShadowToast.getLatestToast() == null && shadowOf(activity).peekNextStartedActivity() == null
        && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // One more idle after the loop lets a toast posted with the start be shown before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void qqShareReportsBack() throws Exception {
    assertEquals("您还没有安装QQ", shareToQq("http://m.plaza.example/a.htm"));

    PackageInfo qq = new PackageInfo();
    qq.packageName = "com.tencent.mobileqq";
    // Registering the package with the shadow package manager makes the popup find QQ installed.
    shadowOf(activity.getPackageManager()).installPackage(qq);
    assertEquals("分享QQ失败", shareToQq(""));

    // No toast here; the loop only peeked at the started intent, which is taken on the next line.
    assertNull(shareToQq("http://m.plaza.example/a.htm"));
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.tencent.mobileqq", sent.getPackage());
    assertEquals("http://m.plaza.example/a.htm", sent.getStringExtra("targetUrl"));
    assertEquals("周末特惠", sent.getStringExtra("title"));
  }
}
