/*
 * Exercises the member's own pages after sign-in: messages, coupons and their QR hand-over,
 * parking coupons, points and the club card, queue tickets, panic-buying and shopping records,
 * one-key WiFi, feedback, and which web pages may use the app's JavaScript bridge and the
 * location. Lists are pull-to-refresh views whose inner ListView has a header and a footer, so
 * list, rows and tap convert between data rows and list positions. show feeds the scanner a
 * generated QR frame through the camera's preview callback. here, together with the Nanjing
 * geocoder shadow, supplies a device position for the queue pages.
 */
package com.mivaro.plaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.view.PersonalNumDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The member's own pages, opened after signing in.
 */
public class MemberTest extends ScreensTest {

    static ListView list(Activity screen, int id) {
        // The pull-to-refresh wrapper is not itself a ListView. The real list, with its header and
        // footer, is the refreshable view inside it.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Rows of a pull-to-refresh list, less its header and footer. */
    static int rows(Activity screen, int id) {
        return list(screen, id).getCount() - 2;
    }

    static void tap(Activity screen, int listId, int row) {
        // Position 0 is the header, so data row r is at list position r + 1: row 0 is clicked as
        // position 1. No view is passed, so the item listener must not depend on the clicked view.
        list(screen, listId).performItemClick(null, row + 1, row + 1);
    }

    @Test
    public void messagesAreReadAndDeleted() throws Exception {
        signIn();
        MsgListActivity msgs = start(MsgListActivity.class);
        await("messages", () -> rows(msgs, R.id.msg_listview) == 3);
        tap(msgs, R.id.msg_listview, 0);
        await("coupon page", () -> started(msgs) != null);
        // The first message may be of either coupon type, so either coupon screen is accepted.
        assertTrue(started(msgs).endsWith("CouponBagActvity") || started(msgs).endsWith("ParkingCouponActvity"));

        click(msgs, R.id.top_bar_right_layout);
        click(msgs, R.id.all_select);
        click(msgs, R.id.all_delete);
        // After everything is deleted, a fresh screen loads the list from the server again. It
        // must show no rows and must hide the edit button.
        await("deleted", () -> rows(msgs, R.id.msg_listview) == 0);
        MsgListActivity again = start(MsgListActivity.class);
        await("none left", () -> !shown(again.findViewById(R.id.top_bar_right_layout)));
        assertEquals(0, rows(again, R.id.msg_listview));
    }

    @Test
    public void aCouponIsSharedByQrAndTakenByScanning() throws Exception {
        signIn();
        MyCouponBagActvity bag = start(MyCouponBagActvity.class);
        await("coupons", () -> rows(bag, R.id.coupon_listview) > 0);
        tap(bag, R.id.coupon_listview, 0);
        CouponDetailActivity detail = (CouponDetailActivity) next(bag);
        String couponId = text(detail, R.id.ticket_num);
        await("detail", () -> shown(detail.findViewById(R.id.tv_coupon_share)));
        String name = text(detail, R.id.coupon_detail_title);
        click(detail, R.id.tv_coupon_share);
        QrcodeShowActivity qr = (QrcodeShowActivity) next(detail);
        String present = qr.getIntent().getStringExtra("presentData");
        // The shared payload is "present", the coupon id and the giver's custNum, joined by
        // commas, for example "present,<id>,6000000001".
        assertEquals("present," + couponId + ",6000000001", present);

        login("13800000002", "b123456");
        await("friend signed in", () -> "6000000002".equals(CacheData.getPersonalInfo().custNum));
        MyCouponBagActvity friends = start(MyCouponBagActvity.class);
        click(friends, R.id.tv_pickup_coupon);
        ScanActivity scan = (ScanActivity) next(friends);
        // The friend scans the giver's payload, and the coupon must then show up in the friend's
        // bag under the same name.
        show(scan, present);
        await("taken", () -> scan.isFinishing());
        MyCouponBagActvity now = start(MyCouponBagActvity.class);
        await("coupon moved", () -> rows(now, R.id.coupon_listview) > 0);
        assertTrue(hasText(now, name));
    }

    /** Hands the scanner's camera a frame showing {@code text} as a QR code. */
    static void show(ScanActivity scan, String text) throws Exception {
        // The scanner keeps its camera in a private field, so it is read by reflection to reach
        // the camera's shadow.
        Field f = ScanActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is drawn at the preview size, one matrix cell per pixel, so it fills the
        // frame the decoder reads.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a full-size luma plane followed by chroma at half the size, so it takes
        // width * height * 3 / 2 bytes; a 4x2 preview takes 12 bytes, 8 of them luma. Only the
        // luma plane is filled, and the chroma bytes stay 0.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luma 0 and a light one 255, so the decoder sees black on
                // white.
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void onlyThePlazasOwnPagesGetTheAppsBridges() throws Exception {
        ScanActivity scan = start(ScanActivity.class);
        show(scan, "https://www.example.com/");
        await("opened", () -> scan.isFinishing());
        android.webkit.WebView other = web((UnifyWebViewActivity) next(scan));
        assertEquals("https://www.example.com/", shadowOf(other).getLastLoadedUrl());
        // A page scanned from outside the plaza loads in the web screen but gets no "plazaApp"
        // interface.
        assertNull(shadowOf(other).getJavascriptInterface("plazaApp"));

        UnifyWebViewActivity sign = start(UnifyWebViewActivity.class, "loadUrl", Configs.urlMineSign);
        android.webkit.WebView own = web(sign);
        assertNotNull(shadowOf(own).getJavascriptInterface("plazaApp"));
        // A link to a foreign site from the plaza's own page is handed to another activity by
        // intent. The web view stays on its own URL, as the next assertion checks, while a plaza
        // URL loads in place.
        shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, "https://www.example.com/");
        assertEquals("https://www.example.com/", shadowOf(sign).getNextStartedActivity().getDataString());
        assertEquals(Configs.urlMineSign, shadowOf(own).getLastLoadedUrl());
        shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, Configs.urlIntegralGifts);
        assertEquals(Configs.urlIntegralGifts, shadowOf(own).getLastLoadedUrl());
    }

    @Test
    public void onlyThePlazasOwnPagesGetTheLocation() throws Exception {
        UnifyWebViewActivity page = start(UnifyWebViewActivity.class, "loadUrl", "https://www.example.com/");
        assertEquals(Boolean.FALSE, located(web(page), "https://www.example.com/"));
        assertEquals(Boolean.TRUE, located(web(page), Configs.urlMineSign));
    }

    /** What the page's chrome client answers when the page at {@code origin} asks for the location. */
    static Boolean located(android.webkit.WebView web, String origin) {
        // The callback is a lambda, so it cannot assign a local variable; the one-element array
        // carries its answer out. The result is null if the client never calls back.
        Boolean[] allowed = new Boolean[1];
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed[0] = allow);
        return allowed[0];
    }

    @Test
    public void parkingCouponsAndTheirDetail() throws Exception {
        signIn();
        MyParkingCouponActvity park = start(MyParkingCouponActvity.class);
        await("park coupons", () -> rows(park, R.id.coupon_listview) == 3);
        tap(park, R.id.coupon_listview, 0);
        ParkCouponDetailActivity detail = (ParkCouponDetailActivity) next(park);
        // A parking coupon's title starts with either "停车券" or "全免", depending on the coupon's
        // kind, so both are accepted.
        await("detail", () -> text(detail, R.id.coupon_detail_title).startsWith("停车券")
                || text(detail, R.id.coupon_detail_title).startsWith("全免"));
    }

    @Test
    public void pointsHistoryAndClubCard() throws Exception {
        signIn();
        IntegralDetailActivity points = start(IntegralDetailActivity.class);
        await("points", () -> rows(points, R.id.integral_listview) == 3);
        assertTrue(hasText(points, "消费积分"));

        MainActivity main = start(MainActivity.class);
        await("modules", () -> hasText(main, "会员卡"));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "会员卡", View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        MyClubCardActivity card = (MyClubCardActivity) next(main);
        assertEquals("6000  0000  01", text(card, R.id.erweima_cust_num));
        click(card, R.id.my_integral_layout);
        assertEquals(".activity.IntegralDetailActivity", started(card));
        // next(card) is called here to take the points screen that was just started, so that the
        // next call returns the screen opened by the top-bar button.
        next(card);
        click(card, R.id.top_bar_right_layout);
        QrcodeShowActivity qr = (QrcodeShowActivity) next(card);
        assertEquals("会员号:6000  0000  01", text(qr, R.id.tv_vip_card_no));
    }

    @Test
    public void aRefusedPullUpLetsGoOfTheTabsLoadingDialog() throws Exception {
        IntegralDetailActivity points = start(IntegralDetailActivity.class);
        // No one is signed in, so the first load is refused with "未登录".
        await("refused", () -> "未登录".equals(toast()));
        IntegralFragment tab = (IntegralFragment) points.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.integral_pager + ":0");
        // Clearing the toasts means the next wait can only be met by the second refusal, and not
        // by the first toast that is still recorded.
        ShadowToast.reset();
        tab.new ProductRefreshListener().onPullUpToRefresh(tab.mListView);
        // The pull-up shows a loading dialog, and the refusal must dismiss it again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await("refused again", () -> "未登录".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = MemberTest.Nanjing.class)
    public void takeAQueueNumberSeeItAndCancel() throws Exception {
        // The position is set before sign-in so that the queue pages can use it when they load.
        here(118.8321, 32.0412);
        signIn();
        NumberTakeActivity shops = start(NumberTakeActivity.class);
        await("shops", () -> rows(shops, R.id.queue_listview) >= 2);
        tap(shops, R.id.queue_listview, 0);
        NumberTakeDetailActivity detail = (NumberTakeDetailActivity) next(shops);
        await("take button", () -> shown(detail.findViewById(R.id.take_no_immediately)));
        click(detail, R.id.take_no_immediately);
        // The dialog asks how many people are in the party. The count is set to "2" before
        // confirming.
        PersonalNumDialog dialog = (PersonalNumDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("2");
        dialog.btnConfirm.performClick();
        await("cancel button", () -> shown(detail.findViewById(R.id.cancle_take_no)));

        MyNumberTakeActivity mine = start(MyNumberTakeActivity.class);
        await("my queue", () -> rows(mine, R.id.my_queue_listview) == 1 && hasText(mine, "已取号"));

        click(detail, R.id.cancle_take_no);
        await("cancelled", () -> shown(detail.findViewById(R.id.take_no_immediately)));
        MyNumberTakeActivity after = start(MyNumberTakeActivity.class);
        // A cancelled ticket stays in the member's list as one row but no longer reads "已取号".
        await("ticket cancelled", () -> rows(after, R.id.my_queue_listview) == 1);
        assertFalse(hasText(after, "已取号"));
    }

    /** The device's geocoder: every place is in Nanjing. */
    @Implements(Geocoder.class)
    public static class Nanjing {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("南京市");
            return Collections.singletonList(address);
        }
    }

    /** Where the device stands: the location stand-in reads Android's last fix and geocoder. */
    static void here(double lng, double lat) {
        // The last known location is granted and set for the GPS provider, so code that reads the
        // last fix without asking for updates gets this position. The arguments come in longitude,
        // latitude order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void panicBuyingAndShoppingRecords() throws Exception {
        signIn();
        // This screen takes the member's number from the "custNum" extra, so it is passed
        // explicitly.
        MyPanicBuyingActivity panic = start(MyPanicBuyingActivity.class, "custNum", "6000000001");
        await("panic buying", () -> rows(panic, R.id.shopping_refresh_listView) == 3);
        assertTrue(hasText(panic, "招牌蛋糕6寸"));
        MyShoppingListActivity records = start(MyShoppingListActivity.class);
        await("records", () -> rows(records, R.id.shopping_refresh_listView) == 2);
    }

    @Test
    public void oneKeyWifiJoinsThePlazaNetworkAndOpensItsLoginPage() throws Exception {
        OneKeyWifiActivity wifi = start(OneKeyWifiActivity.class);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The app turns WiFi on and adds the plaza network by itself. The wait ends once at least
        // one network is configured.
        await("network added", () -> wm.isWifiEnabled() && !wm.getConfiguredNetworks().isEmpty());
        // WifiConfiguration stores SSIDs wrapped in double quotes, so the stored name includes
        // them.
        assertEquals("\"Plaza-Free-WiFi\"", wm.getConfiguredNetworks().get(0).SSID);

        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Plaza-Free-WiFi");
        // Setting both the connection info and a connected WiFi NetworkInfo makes the device
        // appear joined to the plaza network.
        shadowOf(wm).setConnectionInfo(joined);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two seconds of looper time let delayed connection checks run, which finish the WiFi
        // screen and open the login page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(wifi.isFinishing());
        UnifyWebViewActivity portal = (UnifyWebViewActivity) next(wifi);
        String url = portal.getIntent().getStringExtra("loadUrl");
        assertTrue(url.contains("/192.168.0.1/login"));
        assertEquals(url, shadowOf(web(portal)).getLastLoadedUrl());
        assertTrue(page(url, null).contains("认证成功"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        signIn();
        ProblemAndAdviceActivity advice = start(ProblemAndAdviceActivity.class);
        click(advice, R.id.advice_submit_btn);
        // Empty feedback is refused on the spot with a toast, and the screen stays open.
        assertEquals("请输入反馈内容", toast());
        type(advice, R.id.advice_content_et, "停车场指示牌不清楚");
        click(advice, R.id.advice_submit_btn);
        await("sent", () -> advice.isFinishing());
        // The thank-you toast comes after the backend accepts the feedback and the screen closes.
        assertEquals("提交成功，感谢您的反馈", toast());
    }
}
