/*
 * Tests the store tab of plaza E014, whose plaza data turns on the indoor map. The tests cover
 * loading the map and its title, changing floors with the wheel, tapping a shop to get its card
 * and a route, what happens when the map key is refused, and starting guidance under a locale that
 * writes decimals with a comma. storeTab selects the plaza, waits until its data is loaded and
 * opens the tab. The View-based text and click overloads work inside the tab's own view, and
 * wheels counts wheel fragments across nested fragment managers.
 */
package com.mivaro.plaza.activity;

import static com.veltara.mapkit.MapTestSupport.fix;
import static com.veltara.mapkit.MapTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalbemex.frm.nmap.MapView;
import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Constants;
import com.veltara.mapkit.MapTestSupport;
import com.veltara.mapkit.view.BottomWheelFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The store tab of a plaza with an indoor map: the building's floors and shops, the floor wheel, a shop's card, "go here". */
public class FindShopFragmentTest extends ScreensTest {

    @Test
    public void storeTabOfAMapPlazaShowsItsFloorsAndPlansToATappedShop() throws Exception {
        MapTestSupport.start();
        MainActivity main = storeTab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("FindShopFragment").getView();
        MapView map = tab.findViewById(R.id.mv_map);
        // The map loads on its own schedule, so the test waits both for isLoadOver and for the
        // title the tab takes from the plaza data.
        await("map", () -> map.isLoadOver() && text(tab, R.id.tv_title).equals("缤纷广场"));
        assertEquals("F1", text(tab, R.id.tv_floor));
        assertEquals(1, map.findPoisByName("麦香咖啡", false).size());

        click(tab, R.id.tv_floor_sel);
        NumberPicker wheel = tab.findViewById(R.id.np_wheel);
        assertTrue(shown(wheel));
        // Wheel position 3 is the F2 entry, which the wait below confirms by floor name.
        wheel.setValue(3);
        click(tab, R.id.tv_wheel_ok);
        await("F2", () -> map.isLoadOver() && "F2".equals(text(tab, R.id.tv_floor)));
        assertFalse(shown(wheel));
        assertEquals(1, map.findPoisByName("星光影院", false).size());

        // This fixes the device's position on F2 before the tap, so the route's start can be the
        // own position, "我的位置".
        fix("F2", 20, 60);
        tap(map, "星光影院");
        await("card", () -> shown(tab.findViewById(R.id.sv_navi)));
        assertEquals("星光影院", text(tab, R.id.tv_poi_name));
        click(tab, R.id.ll_navi_on);
        await("route", () -> shown(tab.findViewById(R.id.ll_gobtn)));
        assertEquals("我的位置", text(tab, R.id.tv_nav_start));
        assertEquals("星光影院", text(tab, R.id.tv_nav_end));

        // every tap of the tab builds the map afresh, with its own floor wheel
        click(main, R.id.layout_store_tab);
        // Tapping the tab twice more must not pile up floor wheels. The count goes through the
        // fragment tree and has to stay at one.
        click(main, R.id.layout_store_tab);
        assertEquals(1, wheels(main.getSupportFragmentManager()));
    }

    @Test
    public void storeTabSaysWhenTheMapServerRefusesTheKey() throws Exception {
        MapTestSupport.start();
        Bundle meta = shadowOf(App.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(App.getInstance().getPackageName()).applicationInfo.metaData;
        String key = meta.getString("RTMAP_KEY");
        meta.putString("RTMAP_KEY", "unknown-map-key");
        try {
            storeTab();
            await("refused", () -> ShadowToast.showedToast("地图加载失败"));
        } finally {
            // The original key is put back even when the wait fails, so later tests start the map
            // with the real key.
            meta.putString("RTMAP_KEY", key);
        }
    }

    @Test
    public void guidanceStartsUnderACommaDecimalLocale() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        // The German locale writes decimals with a comma, for example "12,5". The regex below
        // accepts only digits and dots, so it fails if the remaining distance is formatted with
        // the default locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            MapTestSupport.start();
            MainActivity main = storeTab();
            View tab = main.getSupportFragmentManager().findFragmentByTag("FindShopFragment").getView();
            MapView map = tab.findViewById(R.id.mv_map);
            await("map", () -> map.isLoadOver() && "F1".equals(text(tab, R.id.tv_floor)));
            fix("F1", 60, 30);
            tap(map, "优衣服饰");
            await("card", () -> shown(tab.findViewById(R.id.sv_navi)));
            click(tab, R.id.ll_navi_on);
            await("route", () -> shown(tab.findViewById(R.id.ll_gobtn)));
            click(tab, R.id.tv_navi_go);
            // The message of this assertion is the text itself, so a failure shows what was
            // actually displayed.
            assertTrue(text(tab, R.id.tv_navi_rbtime), text(tab, R.id.tv_navi_rbtime).matches("剩余[0-9.]+米，预计用时.+"));
        } finally {
            // Locale.setDefault changes the whole JVM, so the old default is restored even when an
            // assertion fails.
            java.util.Locale.setDefault(before);
        }
    }

    /** The main screen of plaza E014, which has an indoor map, on its store tab. */
    static MainActivity storeTab() throws Exception {
        App.getInstance().mPreferencesHelper.setString(Constants.PLAZA_CODE, "E014");
        MainActivity main = start(MainActivity.class);
        // plazaShowType reads "0" until the plaza data has been stored, and "1" for a plaza with a
        // map. Opening the tab earlier would show the plaza without its map.
        await("plaza data", () -> "1".equals(App.getInstance().mPreferencesHelper.getString("plazaShowType", "0")));
        click(main, R.id.layout_store_tab);
        return main;
    }

    /**
     * This counts BottomWheelFragment instances through the fragment tree. A wheel counts as one,
     * and any other fragment adds the count of its child fragments, so a wheel inside a fragment
     * inside the activity is still found. The children of a wheel itself are not searched.
     */
    static int wheels(FragmentManager manager) {
        int n = 0;
        for (Fragment f : manager.getFragments()) {
            n += f instanceof BottomWheelFragment ? 1 : wheels(f.getChildFragmentManager());
        }
        return n;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        // The assertion fails if the view has no click listener, because performClick returns
        // false then. Idling the main looper afterwards runs whatever the click posted.
        assertTrue(root.findViewById(id).performClick());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
