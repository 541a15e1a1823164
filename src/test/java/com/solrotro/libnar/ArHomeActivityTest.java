/*
 * Opens ArHomeActivity for one building on F1 and moves it by setting locations directly on the
 * shared LocationApp. Browsing must show shop labels under lay_ar whose action is navi. That
 * action starts navigation titled with the shop's name, with a remaining-time line and station
 * views. Moving to F2 must leave only F2 labels, and an end POI given in the intent must start
 * navigation at once and come back in the result on back. In PAUSED looper mode nothing posted
 * runs until waitFor idles the main looper.
 */
package com.solrotro.libnar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.nmap.MapView;
import com.jalbemex.location.LocationApp;
import com.solrotro.libnar.widget.RtmActionView;
import com.solrotro.libnar.widget.RtmArItemView;
import com.solrotro.libnar.widget.RtmStationView;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** AR browse (labels of the shops ahead, their actions) and AR navigation to a shop. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArHomeActivityTest {

  private static final String BUILDING = "860100010030100001";
  private ArHomeActivity ar;

  @Before
  public void setUp() {
    // Each test starts with the local server up, Bluetooth reporting enabled, and LocationApp
    // stopped with no location, so a position left by an earlier test cannot steer this screen.
    LocalServer.start();
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    LocationApp.getInstance().stop();
    LocationApp.getInstance().setLocation(null);
  }

  private void open(POI end) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArHomeActivity.class)
        .putExtra("buildId", BUILDING).putExtra("floor", "F1");
    // With no end the screen browses; with one it navigates to it.
    if (end != null) intent.putExtra("end", end);
    ar = Robolectric.buildActivity(ArHomeActivity.class, intent).setup().get();
    MapView map = ar.findViewById(R.id.v_map);
    // Waits for the map and the building name in the title, so the first location arrives once the
    // map can place it.
    waitFor(() -> map.isLoadOver() && "缤纷广场".equals(title()));
    LocationApp.getInstance().setLocation(new RMLocation(BUILDING, "F1", 20, 60));
  }

  /**
   * Polls up to 8 seconds, idling the main looper between checks so posted work and server answers
   * are delivered; throws AssertionError on timeout.
   */
  private void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 8000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private String title() {
    return ((TextView) ar.findViewById(R.id.v_title)).getText().toString();
  }

  /** The first view of the type under the root, or null. */
  private static <T extends View> T find(View root, Class<T> type) {
    // Depth-first with the root checked first, then children in index order, so the result is the
    // first match in that order.
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = find(((ViewGroup) root).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void browsesShopLabelsAndNavigatesToOne() {
    open(null);
    waitFor(() -> find(ar.findViewById(R.id.lay_ar), RtmArItemView.class) != null);
    RtmArItemView label = find(ar.findViewById(R.id.lay_ar), RtmArItemView.class);
    // Clicking a label reveals its action view; the first action found must be navi.
    label.performClick();
    RtmActionView navi = find(ar.findViewById(R.id.lay_ar), RtmActionView.class);
    assertEquals("navi", navi.getAction());
    navi.performClick();
    waitFor(() -> title().startsWith("导航到F1层"));
    // The title joins the floor prefix and the clicked label's POI name, such as 导航到F1层 followed
    // by that name.
    assertEquals("导航到F1层" + label.getPoi().getName(), title());
    assertTrue(((TextView) ar.findViewById(R.id.v_time)).getText().toString().startsWith("剩余"));
    waitFor(() -> find(ar.findViewById(R.id.lay_ar), RtmStationView.class) != null);
  }

  @Test
  public void dropsTheLabelsOfTheFloorLeft() {
    open(null);
    // Child 1 of lay_ar is the container the labels are counted in.
    ViewGroup labels = (ViewGroup) ((ViewGroup) ar.findViewById(R.id.lay_ar)).getChildAt(1);
    waitFor(() -> labels.getChildCount() == 3); // two recommended shops and 童趣乐园 nearby
    // no shop of F2 lies within 30 of this point, so the nearby shops are not searched anew
    LocationApp.getInstance().setLocation(new RMLocation(BUILDING, "F2", 45, 70));
    MapView map = ar.findViewById(R.id.v_map);
    // The map must be on F2 and loaded before the labels are checked; each label left must then be
    // an F2 POI.
    waitFor(() -> "F2".equals(map.getCurrentFloor()) && map.isLoadOver());
    for (int i = 0; i < labels.getChildCount(); i++) {
      assertEquals("F2", ((RtmArItemView) labels.getChildAt(i)).getPoi().getFloor());
    }
  }

  @Test
  public void navigatesToTheEndGivenByTheMapAndReturnsIt() {
    open(new POI(BUILDING, "F2", 302, "川味小馆", 15, 60));
    waitFor(() -> "导航到F2层川味小馆".equals(title()));
    // Back ends the navigation with RESULT_OK, handing back the end and a start named 我的位置.
    ar.onBackPressed();
    Intent result = shadowOf(ar).getResultIntent();
    assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());
    assertEquals("川味小馆", ((POI) result.getSerializableExtra("end")).getName());
    assertEquals("我的位置", ((POI) result.getSerializableExtra("start")).getName());
  }
}
