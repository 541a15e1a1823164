/*
 * Opens ASearchActivity for the building's F1 and searches against the local map backend. The
 * keyword 小馆 must list one hit, and clicking it returns 川味小馆 on F2 as the poi extra. 火锅 must show
 * the empty view with no rows. The food category must finish the screen and return a PoiArray of
 * two POIs.
 */
package com.veltara.mapkit;

import static com.veltara.mapkit.MapTestSupport.BUILDING;
import static com.veltara.mapkit.MapTestSupport.shown;
import static com.veltara.mapkit.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.jalbemex.common.model.POI;
import com.veltara.mapkit.model.PoiArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The POI search: a keyword with hits, one without, and a category. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ASearchActivityTest {

  private ASearchActivity search;

  @Before
  public void setUp() {
    MapTestSupport.start();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASearchActivity.class)
        .putExtra("buildId", BUILDING).putExtra("floor", "F1");
    // setup runs create, start and resume, so the search views exist when each test begins.
    search = Robolectric.buildActivity(ASearchActivity.class, intent).setup().get();
  }

  @Test
  public void keywordHitIsReturnedToTheMap() {
    ((EditText) search.findViewById(R.id.et_search)).setText("小馆");
    search.findViewById(R.id.tv_search_go).performClick();
    ListView list = search.findViewById(R.id.lv_search_result);
    // The search answers asynchronously; waitFor idles the paused looper until the one hit is
    // listed.
    waitFor(() -> list.getCount() == 1);
    // Clicking the row sets the result intent with the chosen POI under poi.
    shadowOf(list).performItemClick(0);
    POI poi = (POI) shadowOf(search).getResultIntent().getSerializableExtra("poi");
    assertEquals("川味小馆", poi.getName());
    assertEquals("F2", poi.getFloor());
  }

  @Test
  public void keywordWithoutHitSaysSo() {
    ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
    search.findViewById(R.id.tv_search_go).performClick();
    // A search without hits shows tv_search_empty and leaves the list empty.
    waitFor(() -> shown(search.findViewById(R.id.tv_search_empty)));
    assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_result)).getCount());
  }

  @Test
  public void categoryReturnsAllItsPois() {
    search.findViewById(R.id.tv_cate_food).performClick();
    // A category returns its POIs without listing them, so the test waits for the screen to finish
    // rather than for rows.
    waitFor(() -> search.isFinishing());
    PoiArray pois = (PoiArray) shadowOf(search).getResultIntent().getSerializableExtra("pois");
    assertEquals(2, pois.getPois().size());
    // getCategroyId is the model's own spelling; the first POI must carry 餐饮.
    assertEquals("餐饮", pois.getPois().get(0).getCategroyId());
  }
}
