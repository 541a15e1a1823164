/*
 * Starts the app's first screens and tabs under Robolectric and checks where each leads: the
 * welcome screen to the guide or to main, the launch ad and its jump button, the plaza switch and
 * the flash-sale countdown on the home tab, and the store and discount tabs' web views. Tests read
 * static fields on MainActivity, such as guideUrl, huijuUrl and isShowUpdateDialog, so they wait
 * for the plaza data before using them. findWebView picks the visible tab fragment, which the page
 * and location tests use.
 */
package com.mivaro.plaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.mivaro.framework.application.App;
import com.mivaro.framework.image.LocalCache;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start chain (welcome, guide, launch ad, main) and the four tabs.
 */
public class StartTest extends ScreensTest {

    @Test
    public void firstRunGoesThroughTheGuideToMain() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // With IS_FIRST not yet set, the welcome screen starts the guide.
        await("guide", () -> ".activity.GuideActivity".equals(started(welcome)));
        Activity guide = next(welcome);
        // The guide's bottom button clears IS_FIRST and opens main.
        click(guide, R.id.guide_bottom_btn);
        assertFalse(App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_FIRST, true));
        assertTrue(next(guide) instanceof MainActivity);
    }

    @Test
    public void laterRunsShowTheLaunchAdThenMain() throws Exception {
        // Marks the first run as done, so welcome skips the guide.
        App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_FIRST, false);
        WelcomeActivity first = start(WelcomeActivity.class);
        // Waits until the ad image is cached and main has been started; that first main must still
        // show no ad.
        await("ads downloaded", () -> LocalCache.ImageCache.getADImagePathFromCache("E002ad1") != null
                && ".activity.MainActivity".equals(started(first)));
        MainActivity plain = (MainActivity) next(first);
        assertFalse(shown(plain.findViewById(R.id.open_screen_ad_layout)));

        // A second welcome, with the image now cached, leads to a main that shows the ad.
        WelcomeActivity later = start(WelcomeActivity.class);
        await("main", () -> ".activity.MainActivity".equals(started(later)));
        MainActivity main = (MainActivity) next(later);
        assertTrue(shown(main.findViewById(R.id.open_screen_ad_layout)));
        // The update-dialog flag stays false while the ad is up and turns true once the ad is
        // skipped.
        assertFalse(MainActivity.isShowUpdateDialog);
        click(main, R.id.jump_layout);
        assertFalse(shown(main.findViewById(R.id.open_screen_ad_layout)));
        assertTrue(MainActivity.isShowUpdateDialog);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new main still shows the ad from the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = start(MainActivity.class);
        assertTrue("offline, the cached ad shows", shown(offline.findViewById(R.id.open_screen_ad_layout)));
    }

    @Test
    public void homeShowsThePlazaAndReloadsAfterSwitching() throws Exception {
        // Built through a controller so that the test can pause and resume main.
        org.robolectric.android.controller.ActivityController<MainActivity> app =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        await("modules", () -> hasText(main, "积分兑礼"));
        click(main, R.id.plaza_name);
        SelectStoreActivity select = (SelectStoreActivity) next(main);
        android.widget.ListView list = select.findViewById(R.id.select_store_listview);
        await("plazas", () -> list.getAdapter().getCount() > 2);
        // Position 1 picks the second plaza, and picking it closes the list.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        // Pausing and resuming main makes it reload for the chosen plaza, after which the old
        // plaza's 积分兑礼 module must be gone.
        app.pause().resume();
        await("河西店", () -> text(main, R.id.plaza_name).equals("示例广场河西店") && hasText(main, "河西店室内导航上线")
                && !hasText(main, "积分兑礼"));
    }

    @Test
    public void leavingHomeStopsTheFlashSaleCountdown() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> app =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        await("countdown", () -> hasText(main, "距结束"));
        java.util.ArrayList<android.view.View> label = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(label, "距结束", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The seconds field sits in the same parent as the 距结束 label.
        android.widget.TextView sec = ((android.view.View) label.get(0).getParent()).findViewById(R.id.home_count_down_sec);
        app.pause().stop().destroy();
        // Read after destroy; three more seconds of looper time must leave it unchanged, which
        // shows the countdown stopped with the screen.
        String left = sec.getText().toString();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(left, sec.getText().toString());
    }

    @Test
    public void storeAndDiscountTabsLoadTheirPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        // guideUrl is filled from the plaza data, so it stays empty until that reply arrives.
        await("plaza data", () -> !MainActivity.guideUrl.isEmpty());
        click(main, R.id.layout_store_tab);
        WebView store = findWebView(main);
        await("guide page", () -> MainActivity.guideUrl.equals(shadowOf(store).getLastLoadedUrl()));
        // The page is fetched straight from the local server, because the web view here runs no
        // page.
        assertTrue(page(MainActivity.guideUrl, null).contains("川味小馆"));
        // The JavaScript bridge registered as plazaApp is reached by reflection; while signed out,
        // its coupons call starts the login screen.
        Object bridge = shadowOf(store).getJavascriptInterface("plazaApp");
        bridge.getClass().getDeclaredMethod("toMyCouponsPage").invoke(bridge);
        assertEquals(".activity.LoginActivity", started(main));
        bridge.getClass().getDeclaredMethod("openLocationMap").invoke(bridge);
        assertFalse("the floor map link keeps the app open", main.isFinishing());

        click(main, R.id.layout_plaza_tab);
        WebView deals = findWebView(main);
        await("deals page", () -> MainActivity.huijuUrl.equals(shadowOf(deals).getLastLoadedUrl()));
        assertTrue(page(MainActivity.huijuUrl, null).contains("满100减20"));
    }

    @Test
    public void theStoreTabGivesTheLocationOnlyToThePlazasPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        await("plaza data", () -> !MainActivity.guideUrl.isEmpty());
        click(main, R.id.layout_store_tab);
        WebView store = findWebView(main);
        // MemberTest.located gives FALSE for an outside URL and TRUE for the plaza's guide page.
        assertEquals(Boolean.FALSE, MemberTest.located(store, "https://www.example.com/"));
        assertEquals(Boolean.TRUE, MemberTest.located(store, MainActivity.guideUrl));
    }

    @Test
    public void theDiscountTabGivesTheLocationOnlyToThePlazasPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        await("plaza data", () -> !MainActivity.huijuUrl.isEmpty());
        click(main, R.id.layout_plaza_tab);
        WebView deals = findWebView(main);
        assertEquals(Boolean.FALSE, MemberTest.located(deals, "https://www.example.com/"));
        assertEquals(Boolean.TRUE, MemberTest.located(deals, MainActivity.huijuUrl));
    }

    @Test
    public void aPagerMayShowTheWebTabsBeforeTheirViewsAreMade() {
        // a FragmentPagerAdapter hints its first page visible before the page's onCreateView
        SearchStoreFragment.newInstance(false).setUserVisibleHint(true);
        // The test passes if neither fragment throws when the hint arrives before its view exists.
        new DiscountAllFragment().setUserVisibleHint(true);
    }

    static WebView findWebView(MainActivity main) {
        android.support.v4.app.Fragment shown = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The last fragment that is not hidden wins, skipping Glide's request-manager
            // fragment, which the manager also lists.
            if (!f.isHidden() && !(f instanceof com.bumptech.glide.manager.SupportRequestManagerFragment)) shown = f;
        }
        // The visible fragment must be one of the two web tabs.
        return shown instanceof SearchStoreFragment ? ((SearchStoreFragment) shown).getWebView()
                : ((DiscountAllFragment) shown).getWebView();
    }
}
