/*
 * Switches SuningUrl between environments and checks the passport URL each one picks. pre and sit
 * get their own hosts, and SIT in upper case falls back to prd. With the server.base property set,
 * sit hosts become paths under the local server, and a SwitchConfigTask sent there must succeed
 * with couponScene register.
 */
package com.mivaro.service.ebuy;

import static com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchTest {

  @Test
  public void environmentsPickTheirUrlsAndServerBaseMapsThem() throws Exception {
    String base = SnsdkTestSupport.startApp().base;
    // Cleared first so the public hosts are chosen; the property is set again below.
    System.clearProperty("server.base");
    SuningUrl.initEnvironment("pre");
    assertEquals("https://passportpre.shop-pre.example/", SuningUrl.PASSPORT_SUNING_COM);
    SuningUrl.initEnvironment("sit");
    assertEquals("https://passportsit.shop-test.example/", SuningUrl.PASSPORT_SUNING_COM);
    // Names match case-sensitively: SIT is not sit, so ENVIRONMENT becomes prd.
    SuningUrl.initEnvironment("SIT");
    assertEquals("prd", SuningUrl.ENVIRONMENT);
    assertEquals("https://passport.store.example/", SuningUrl.PASSPORT_SUNING_COM);

    System.setProperty("server.base", base);
    SuningUrl.initEnvironment("sit");
    // Repeating the call must still leave base prefixed once, as the two assertions check.
    SuningUrl.initEnvironment("sit");
    assertEquals(base + "/passportsit.shop-test.example/", SuningUrl.PASSPORT_SUNING_COM);
    assertEquals(base + "/moissit.shop-test.example/", SuningUrl.MOIS_SUNING_COM);

    final AtomicReference<SuningNetResult> result = new AtomicReference<SuningNetResult>();
    SwitchConfigTask task = new SwitchConfigTask("CIFCouponReg");
    task.setOnResultListener(new SuningNetTask.OnResultListener() {
      @Override
      public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
        result.set(r);
      }
    });
    task.execute();
    await(() -> result.get() != null);
    assertTrue(result.get().isSuccess());
    // The result data is a JSONObject; the first entry of its data array names the coupon scene.
    assertEquals("register", ((JSONObject) result.get().getData()).getJSONArray("data").getJSONObject(0).getString("couponScene"));
  }
}
