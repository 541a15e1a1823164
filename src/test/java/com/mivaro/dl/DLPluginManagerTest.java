/*
 * Starts a plugin activity through the plugin manager with an APK file name that is not present.
 * It checks that the manager returns START_RESULT_NO_PKG and shows a toast instead of launching.
 */
package com.mivaro.dl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The life-pay plugin launch as the home screen makes it: the APK is not shipped. */
@RunWith(RobolectricTestRunner.class)
public class DLPluginManagerTest {

  @Test
  public void missingPluginApkEndsInTheNoPackagePath() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    DLIntent intent = new DLIntent();
    intent.setPluginPackage("com.mivaro.epa_plugin");
    intent.setPluginClass("com.mivaro.epa_plugin.home_mobile_charge.HomeChargeActivity");
    // The APK named here is absent, which sends the launch down the no-package path.
    int result = DLPluginManager.getInstance(activity)
        .launchPlugin(activity, intent, "libcom_suning_ebuy_wallet.apk");
    assertEquals(DLPluginManager.START_RESULT_NO_PKG, result);
    assertEquals("插件不存在", ShadowToast.getTextOfLatestToast());
  }
}
