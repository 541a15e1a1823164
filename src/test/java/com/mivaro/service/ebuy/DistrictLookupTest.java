/*
 * Queries one city's districts twice through LocationService backed by a real SQLite helper,
 * counting requests the local server sees. The first query must fetch
 * /app/getAllDistrict_9173_.htm and return three districts. The second must return the same three
 * without another request, so they come from the table the first query filled, with pdCode and
 * city kept.
 */
package com.mivaro.service.ebuy;

import static com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import localserver.ServiceBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DistrictLookupTest {

  @Test
  public void districtsComeFromTheServerThenFromTheTable() throws Exception {
    SnsdkTestSupport.startApp();
    LocationService service = new LocationService(new SuningDBHelper(RuntimeEnvironment.getApplication()));
    City city = new City(new Province("江苏", "100", "32", "", 0L), "南京", "9173", "3201", "", 0L);
    String path = "/app/getAllDistrict_9173_.htm";
    // ServiceBackend.hits is static and shared with other tests, so counts are compared against
    // the value before this test.
    int before = ServiceBackend.hits.containsKey(path) ? ServiceBackend.hits.get(path) : 0;

    List<District> fromServer = query(service, city);
    assertEquals(3, fromServer.size());
    assertEquals(before + 1, (int) ServiceBackend.hits.get(path));

    List<District> fromTable = query(service, city);
    // Unchanged count: the second answer did not come from the server.
    assertEquals(before + 1, (int) ServiceBackend.hits.get(path));
    assertEquals(3, fromTable.size());
    // Accepts 玄武区 at either of the first two positions instead of relying on one order.
    District xuanwu = fromTable.get(0).getName().equals("玄武区") ? fromTable.get(0) : fromTable.get(1);
    assertEquals("3201101", xuanwu.getPdCode());
    assertEquals(city, xuanwu.getCity());
  }

  /**
   * Turns the callback into a return value; await polls until the reference is set, so the
   * callback may run on any thread.
   */
  private static List<District> query(LocationService service, City city) throws Exception {
    final AtomicReference<List<District>> result = new AtomicReference<List<District>>();
    service.queryDistrictList(city, new LocationService.QueryDistrictCallback() {
      @Override
      public void onQueryResult(List<District> districtList) {
        result.set(districtList);
      }
    });
    await(() -> result.get() != null);
    return result.get();
  }
}
