/*
 * Opens HomeActivity with a building, floor and optional shop name and checks the map screen
 * against the local map backend. Tests cover loading F1 and its POIs, the app_open event reaching
 * the backend, positioning ending on destroy, and changing floor with the wheel. They also cover
 * the compass keeping its turn after a drag, marking a parked car, and planning, drawing and
 * following a route. The rest cover choosing start and end through SelectPoiActivity and failure
 * cases. Positions and taps go through MapTestSupport helpers, and waitFor idles the paused main
 * looper until a condition holds.
 */
package com.veltara.mapkit;

import static com.veltara.mapkit.MapTestSupport.BUILDING;
import static com.veltara.mapkit.MapTestSupport.fix;
import static com.veltara.mapkit.MapTestSupport.pass;
import static com.veltara.mapkit.MapTestSupport.shown;
import static com.veltara.mapkit.MapTestSupport.tap;
import static com.veltara.mapkit.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.jalbemex.frm.nmap.MapView;
import localserver.MapBackend;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The map screen (find my car, park navigation): floors, POIs, route planning and navigation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeActivityTest {

  /**
   * Set by each open call; map is the screen's MapView.
   */
  private HomeActivity home;
  private MapView map;

  @Before
  public void setUp() {
    MapTestSupport.start();
  }

  private void open(String building, String floor, String shopName) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
        .putExtra("buildingId", building).putExtra("floor", floor).putExtra("shopName", shopName);
    home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    map = home.findViewById(R.id.mv_map);
  }

  private String text(int id) {
    return ((TextView) home.findViewById(id)).getText().toString();
  }

  @Test
  public void showsTheBuildingFloorAndItsPois() {
    open(BUILDING, "F1", null);
    // Loaded means both the map reports loading over and the title shows the building name from
    // the backend.
    waitFor(() -> map.isLoadOver() && text(R.id.tv_title).equals("缤纷广场"));
    assertEquals("F1", text(R.id.tv_floor));
    assertEquals(1, map.findPoisByName("麦香咖啡", false).size());
    // app_open is posted to the backend separately, so it is awaited rather than checked once.
    waitFor(() -> hasEvent("app_open"));
  }

  private static boolean hasEvent(String key) {
    // Matches on the burying_Point_key field of every event the backend collected.
    for (JSONObject e : MapBackend.EVENTS) {
      if (key.equals(e.optString("burying_Point_key"))) return true;
    }
    return false;
  }

  /** Positioning the map started ends when the screen is gone. */
  @Test
  public void leavingTheMapStopsItsPositioning() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
        .putExtra("buildingId", BUILDING).putExtra("floor", "F1");
    org.robolectric.android.controller.ActivityController<HomeActivity> screen =
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
    // setup alone must have started positioning, and tearing the screen down must stop it.
    assertTrue(com.jalbemex.location.LocationApp.getInstance().isStartLocate());
    screen.pause().stop().destroy();
    assertTrue(!com.jalbemex.location.LocationApp.getInstance().isStartLocate());
  }

  @Test
  public void changesTheFloorWithTheWheel() {
    open(BUILDING, "F1", null);
    waitFor(() -> map.isLoadOver() && text(R.id.tv_title).equals("缤纷广场"));
    home.findViewById(R.id.tv_floor_sel).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    NumberPicker wheel = home.findViewById(R.id.np_wheel);
    assertTrue(wheel.isShown());
    // The floor label checked below must read F2 after value 3 is confirmed.
    wheel.setValue(3);
    home.findViewById(R.id.tv_wheel_ok).performClick();
    waitFor(() -> map.isLoadOver() && "F2".equals(text(R.id.tv_floor)));
    assertEquals(1, map.findPoisByName("星光影院", false).size());
  }

  /** A drag that starts on the map's own compass (shown by a host) is no tap on it: the turned map stays turned. */
  @Test
  public void dragFromTheMapsCompassKeepsTheMapTurned() {
    open(BUILDING, "F1", null);
    waitFor(() -> map.isLoadOver());
    map.setShowCompass(true);
    map.onRotate(new PointF(), 30);
    // Drawing once renders the turned map with its compass before the touch arrives.
    map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
    long t = SystemClock.uptimeMillis();
    // DOWN at (36, 36) starts on the compass; the move of 200 pixels each way makes it a drag, not
    // a tap.
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 36, 36, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 236, 236, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 236, 236, 0));
    pass(1);
    // The compass view must still show the 30 degrees set above.
    assertEquals(30, home.findViewById(R.id.cv_compass).getRotation(), 0.01);
  }

  @Test
  public void findMyCarMarksTheSpaceOnItsFloor() {
    open(BUILDING, "B1", "A023");
    // A shop name in the intent is enough: the screen opens on B1 and shows that space's card with
    // no tap.
    waitFor(() -> shown(home.findViewById(R.id.sv_navi)));
    assertEquals("A023", text(R.id.tv_poi_name));
    assertEquals("B1", map.getCurrentFloor());
  }

  /** Tap a shop, its card, "go here": the route from my position is planned and drawn. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void goHereFromTheCardPlansAndDrawsTheRoute() {
    open(BUILDING, "F1", null);
    waitFor(() -> map.isLoadOver() && text(R.id.tv_title).equals("缤纷广场"));
    // My position is set to (20, 60) on F1 first, so the route can start from it.
    fix("F1", 20, 60);
    tap(map, "优衣服饰");
    waitFor(() -> shown(home.findViewById(R.id.sv_navi)));
    assertEquals("优衣服饰", text(R.id.tv_poi_name));
    home.findViewById(R.id.ll_navi_on).performClick();
    waitFor(() -> shown(home.findViewById(R.id.ll_gobtn)));
    assertEquals("我的位置", text(R.id.tv_nav_start));
    assertEquals("优衣服饰", text(R.id.tv_nav_end));

    Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
    map.draw(new Canvas(shot));
    // The route is sampled halfway between my position (20, 60) and the point (95, 20) this test
    // takes for the shop: (57.5, 40) in map units, turned into screen pixels.
    PointF mid = map.toScreen((20 + 95) / 2f, (60 + 20) / 2f);
    int pixel = shot.getPixel((int) mid.x, (int) mid.y);
    // Strong red with little green at that pixel shows the route line is drawn across it.
    assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 80);
  }

  @Test
  public void navigatesWithTurnTipsAndRemainingDistance() {
    open(BUILDING, "F1", null);
    waitFor(() -> map.isLoadOver() && text(R.id.tv_title).equals("缤纷广场"));
    fix("F1", 20, 70);
    tap(map, "优衣服饰");
    waitFor(() -> shown(home.findViewById(R.id.sv_navi)));
    home.findViewById(R.id.ll_navi_on).performClick();
    waitFor(() -> shown(home.findViewById(R.id.ll_gobtn)));
    home.findViewById(R.id.tv_navi_go).performClick();
    waitFor(() -> shown(home.findViewById(R.id.rl_navi_tips)));
    assertEquals("导航到F1层优衣服饰", text(R.id.tv_navi_rbend));
    // From (20, 70) the tip shows the distance in whole metres, 90, while the time line keeps one
    // decimal, 90.1.
    assertEquals("90米后到达 优衣服饰", text(R.id.tv_navi_rbtips));
    assertEquals("剩余90.1米，预计用时1.3分钟", text(R.id.tv_navi_rbtime));

    fix("F1", 59, 45);
    // Moving to (59, 45) must update the remaining distance in the tip to 44 m.
    assertEquals("44米后到达 优衣服饰", text(R.id.tv_navi_rbtips));
    fix("F1", 90, 25);
    // At (90, 25) the screen announces arrival by toast; after pass(4) the route must be cleared
    // and the tips hidden.
    assertEquals("到达附近，注意观察", ShadowToast.getTextOfLatestToast());
    pass(4);
    assertTrue(!map.getRouterLayer().hasData() && !shown(home.findViewById(R.id.rl_navi_tips)));
  }

  @Test
  public void picksStartAsMyPositionAndEndOnTheMap() {
    open(BUILDING, "F1", null);
    waitFor(() -> map.isLoadOver() && text(R.id.tv_title).equals("缤纷广场"));
    fix("F1", 20, 60);
    pick(R.id.tv_nav_start, R.id.tv_my_loc);
    assertEquals("我的位置", text(R.id.tv_nav_start));
    pick(R.id.tv_nav_end, R.id.tv_pick_map);
    tap(map, "服务台");
    waitFor(() -> shown(home.findViewById(R.id.ll_gobtn)));
    assertEquals("服务台", text(R.id.tv_nav_end));
  }

  /** Clicks a start/end label, then a choice on the picker (or a search hit), and hands its answer back. */
  private void pick(int label, int choice) {
    // Without a search term the choice is clicked directly on the picker.
    pick(label, choice, null);
  }

  private void pick(int label, int choice, String search) {
    // The picker is started for a result and built here from the captured intent; its result is
    // then handed back to the home screen by hand.
    home.findViewById(label).performClick();
    Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
    SelectPoiActivity picker = Robolectric.buildActivity(SelectPoiActivity.class, started).setup().get();
    if (search != null) ((EditText) picker.findViewById(R.id.et_search)).setText(search);
    picker.findViewById(choice).performClick();
    if (search != null) {
      ListView list = picker.findViewById(R.id.lv_search_result);
      waitFor(() -> list.getCount() > 0);
      shadowOf(list).performItemClick(0);
    }
    // The choice must close the picker; only then is its result passed on.
    assertTrue(picker.isFinishing());
    shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    // Idles so the home screen applies the returned start or end before the test reads the labels.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  @Test
  public void emptyIdOrUnknownBuildingOrNoRoute() {
    // An empty building id toasts and finishes the screen at once.
    open("", "F1", null);
    assertTrue(ShadowToast.showedToast("建筑物ID为空"));
    assertTrue(home.isFinishing());

    open("000000000000000000", "F1", null);
    // An unknown id gives both failure toasts, and the map still reports loading over.
    waitFor(() -> ShadowToast.showedToast("没有获取到建筑物详细信息") && ShadowToast.showedToast("地图加载失败"));
    assertTrue(map.isLoadOver());

    open(BUILDING, "F1", null);
    waitFor(() -> map.isLoadOver() && text(R.id.tv_title).equals("缤纷广场"));
    fix("F1", 20, 60);
    // Searching 花园 selects 屋顶花园 as the end; planning must then fail, leaving no route data and no
    // go button.
    pick(R.id.tv_nav_end, R.id.tv_search_go, "花园");
    assertEquals("屋顶花园", text(R.id.tv_nav_end));
    waitFor(() -> ShadowToast.showedToast("规划失败"));
    assertTrue(!map.getRouterLayer().hasData() && !shown(home.findViewById(R.id.ll_gobtn)));
  }
}
