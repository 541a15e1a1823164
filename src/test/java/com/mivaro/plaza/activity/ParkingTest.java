/*
 * Drives the parking screens end to end against the local server under Robolectric. Each test
 * signs in when it needs an account, then walks from the lot page through the plate query, the
 * bill, the pay page and the cashier's sheet. Single screens are opened through next(). follow()
 * steps the looper and opens or destroys whatever screens a flow starts, keeping a controller in
 * CONTROLLERS for each screen it opened so that finished ones can be torn down. The finders search
 * every window of a screen newest first, so a keypad, popup or dialog is found before the screen
 * beneath it.
 */
package com.mivaro.plaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.location.LocationApp;
import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.parking.ParkingCouponsActivity;
import com.mivaro.plaza.activity.parking.ParkingHomeActivity;
import com.mivaro.plaza.activity.parking.ParkingInfoActivity;
import com.mivaro.plaza.activity.parking.PayActivity;
import com.mivaro.plaza.activity.parking.PayContinueActivity;
import com.mivaro.plaza.activity.parking.PayFailedActivity;
import com.mivaro.plaza.activity.parking.PaySuccessActivity;
import com.mivaro.plaza.activity.parking.QueryCarNumActivity;
import com.mivaro.plaza.config.Constants;
import com.veltara.mapkit.MapTestSupport;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.CashierBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Parking: the lot, the plate keyboard and its history, the car's bill, coupons and points, paying
 * through the cashier or Alipay, and finding the car.
 */
public class ParkingTest extends ScreensTest {

    @Test
    public void theHomeModuleOpensTheLotWithFreeSpacesAndFees() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The module grid comes from a server reply, so the test waits until its parking entry is
        // drawn.
        await("modules", () -> StartTest.hasText(main, "停车缴费"));
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "停车缴费", View.FIND_VIEWS_WITH_TEXT);
        // The match is the label itself; the loop below climbs to the first ancestor with a click
        // listener, which is the module's tappable cell.
        View module = found.get(0);
        while (!module.hasOnClickListeners()) module = (View) module.getParent();
        module.performClick();
        ParkingHomeActivity home = (ParkingHomeActivity) next(main);
        // The lot counts as loaded only once the free spaces read as digits and the fee text is
        // non-empty.
        await("lot", () -> text(home, R.id.tv_surplus).matches("\\d+") && text(home, R.id.tv_charges).length() > 0);
        assertEquals("城东店地下停车场", text(home, R.id.top_bar_middle_tv));
        assertTrue(text(home, R.id.tv_charges), text(home, R.id.tv_charges).contains("08:00-22:00\t\t每60分钟\t\t收费5.0元"));
        click(home, R.id.btn_pay);
        // Paying while signed out leads to the login screen rather than to the plate query.
        assertEquals(".activity.LoginActivity", started(home));
    }

    @Test
    public void thePlateKeyboardFindsTheCarsBill() throws Exception {
        signIn();
        QueryCarNumActivity query = query("pay");
        // A lone ACTION_UP on the province cell brings up the plate keyboard; the keys typed next
        // are its buttons, found by their labels.
        touch(query.findViewById(R.id.et_province));
        keys(query, "苏", "A", "1", "2", "3", "4", "5");
        // Taken before the query, so the expected stay can be bracketed between this time and the
        // time the bill is read.
        long asked = System.currentTimeMillis();
        click(query, R.id.btn_query);
        await("bill", () -> started(query) != null);
        ParkingInfoActivity info = (ParkingInfoActivity) next(query);
        await("bill", () -> shown(info.findViewById(R.id.btn_pay)));
        assertEquals("苏A·12345", text(info, R.id.tv_car_num));
        assertTrue(text(info, R.id.tv_time).startsWith("入场时间：20"));
        assertEquals("B1-A023", text(info, R.id.tv_location));
        // the seed puts the car in 135 minutes before the server started, which may be minutes ago
        long in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text(info, R.id.tv_time).substring(5)).getTime();
        // The app computes the stay at some moment between the query and now, and a minute may
        // tick over in between, so both ends are accepted. Example: 8,100,000 ms after entry gives
        // 8100000/3600000 = 2 hours and 8100000/60000 = 135, with 135 % 60 = 15 minutes, so
        // "2小时15分钟".
        List<String> stays = new ArrayList<>();
        for (long now : new long[] {asked, System.currentTimeMillis()}) {
            stays.add((now - in) / 3600000 + "小时" + (now - in) / 60000 % 60 + "分钟");
        }
        assertTrue(text(info, R.id.tv_duration), stays.contains(text(info, R.id.tv_duration)));
        // Whatever the stay came to, the cost must be a yuan sign followed by a decimal amount.
        assertTrue(text(info, R.id.tv_cost).matches("￥\\d+\\.\\d+"));
        click(info, R.id.btn_see_des);
        // The fee description opens in a window over the info screen, so roots(info).get(0), the
        // newest window, holds the night rate.
        assertTrue(texts(roots(info).get(0)).contains("22:00-08:00\t\t每60分钟\t\t收费2.0元"));
    }

    @Test
    public void historyKeepsTheLastFivePlates() throws Exception {
        signIn();
        QueryCarNumActivity query = query("pay");
        // Six plates are queried against a history that holds five.
        for (int i = 1; i <= 6; i++) {
            plate(query, "苏E2000" + i);
            click(query, R.id.btn_query);
            // Waits for the query button to accept clicks again, so each reply lands before the
            // next plate is typed.
            await("reply", () -> query.findViewById(R.id.btn_query).isClickable());
        }
        // A fresh query screen reads the stored history.
        QueryCarNumActivity again = query("pay");
        touch(again.findViewById(R.id.et_province));
        // Advances the main looper's clock 400 ms, so messages the touch posted with a delay run
        // before the history list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView history = (ListView) view(again, "lv_history_car_num");
        // The list is newest first: 20006 heads it, 20002 is fifth, and 20001 has been dropped.
        assertEquals(5, history.getAdapter().getCount());
        assertEquals("苏E·20006", ((TextView) history.getAdapter().getView(0, null, history)).getText().toString());
        assertEquals("苏E·20002", ((TextView) history.getAdapter().getView(4, null, history)).getText().toString());
        // Position 1 is 苏E·20005. Picking it fills all seven cells, the first six reading 苏E2000
        // and the last reading 5.
        history.performItemClick(null, 1, 1);
        assertEquals("苏E2000", text(again, R.id.et_province) + text(again, R.id.et_area_code) + text(again, R.id.et_car_num0)
                + text(again, R.id.et_car_num1) + text(again, R.id.et_car_num2) + text(again, R.id.et_car_num3));
        assertEquals("5", text(again, R.id.et_car_num4));
    }

    @Test
    public void emptyAndUnknownPlatesAreRefused() throws Exception {
        signIn();
        QueryCarNumActivity query = query("pay");
        click(query, R.id.btn_query);
        // With no plate typed, the check fails at once, so the toast is read without waiting.
        assertEquals("请输入正确的车牌号！", toast());
        plate(query, "苏Z99999");
        click(query, R.id.btn_query);
        // The seeded server has no car under this plate; the refusal comes as a toast and no
        // screen opens.
        await("refused", () -> "未查询到该车辆的停车信息".equals(toast()));
        assertNull(started(query));
    }

    @Test
    public void couponsAndPointsPayTheWholeFeeWithoutTheCashier() throws Exception {
        // This account holds the two coupons and the points used below.
        signIn("13800000005", "e123456");
        PayActivity pay = pay("苏E·10004");
        await("coupons and points", () -> text(pay, R.id.btn_coupon).equals("2张可用") && shown(pay.findViewById(R.id.switchButton)));
        click(pay, R.id.btn_coupon);
        ParkingCouponsActivity coupons = (ParkingCouponsActivity) next(pay);
        ListView list = coupons.findViewById(R.id.listView);
        // getChildCount counts only rows that are laid out, so both coupon rows must be drawn
        // before coupon() looks them up.
        await("coupon list", () -> list.getChildCount() == 2);
        CompoundButton free = coupon(list, "全免停车券"), five = coupon(list, "停车券5元");
        // Checking the free coupon and then the 5-yuan one leaves the 5-yuan one unchecked;
        // unchecking the free coupon lets the 5-yuan one be chosen alone.
        free.performClick();
        five.performClick();
        assertFalse("a coupon that doesn't combine stands alone", five.isChecked());
        free.performClick();
        five.performClick();
        click(coupons, R.id.top_bar_right_text);
        // Robolectric does not hand a finished screen's result back, so the coupon screen's result
        // code and intent are passed to the pay screen by hand.
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("5.0元", text(pay, R.id.btn_coupon));
        // Switching points on covers what the coupon leaves, so the amount to pay ends at 0.0元.
        pay.findViewById(R.id.switchButton).performClick();
        assertTrue(text(pay, R.id.tv_pay_amount), text(pay, R.id.tv_pay_amount).endsWith("：0.0元"));
        // With nothing left to pay, the pay button leads straight to the success page, with no
        // cashier's sheet.
        click(pay, R.id.btn_pay);
        await("paid", () -> started(pay) != null);
        PaySuccessActivity done = (PaySuccessActivity) next(pay);
        // The success page shows the plate followed by its latest leaving time, a year beginning
        // with 20.
        assertTrue(text(done, R.id.tv_expire_date).startsWith("苏E·10004  最迟离场时间:20"));
        assertEquals("B2-C106", text(done, R.id.tv_location));
    }

    @Test
    public void theCashierAnswersUnpaidAndTheOrderIsContinued() throws Exception {
        signIn();
        // The local cashier answers unpaid unless told otherwise, so cancelling its sheet leads to
        // the failed page.
        List<Activity> flow = cashier(pay("苏E·10001"), R.id.rbtn_suning_pay);
        follow(flow, () -> button(last(flow), "取消") != null);
        // The cancel button is looked up again here because each lookup searches only the windows
        // open at that moment.
        button(last(flow), "取消").performClick();
        PayFailedActivity failed = (PayFailedActivity) follow(flow, () -> last(flow) instanceof PayFailedActivity);
        assertTrue(text(failed, R.id.tv_error_msg), text(failed, R.id.tv_error_msg).contains("付款未成功"));

        ParkingInfoActivity info = info("苏E·10001");
        // The order stays open, so looking the same bill up again offers 继续支付 on the pay button.
        assertEquals("继续支付", text(info, R.id.btn_pay));
        click(info, R.id.btn_pay);
        PayContinueActivity resume = (PayContinueActivity) next(info);
        await("order", () -> text(resume, R.id.tv_pay_amount).length() > 0 && ((CompoundButton) resume.findViewById(R.id.rbtn_suning_pay)).isChecked());
        // The continue screen has already chosen the earlier pay type, so 0 skips the radio click.
        List<Activity> more = cashier(resume, 0);
        follow(more, () -> button(last(more), "取消") != null);
        button(last(more), "取消").performClick();
        assertTrue(follow(more, () -> last(more) instanceof PayFailedActivity) instanceof PayFailedActivity);
    }

    @Test
    public void aPaidOrderShowsTheSuccessPageAndFindsTheCar() throws Exception {
        signIn();
        // Makes the local cashier answer paid; the finally block resets it so later tests see
        // unpaid again.
        CashierBackend.setPaid(true);
        try {
            List<Activity> flow = cashier(pay("苏E·10002"), R.id.rbtn_suning_pay);
                // click() always returns false, so each round presses 完成 if it is shown and keeps
                // following until the success page is last.
                PaySuccessActivity done = (PaySuccessActivity) follow(flow, () -> last(flow) instanceof PaySuccessActivity
                    || click(last(flow), "完成"));
            assertEquals("B1-A002", text(done, R.id.tv_location));
            // Bluetooth is switched on before the navigation button is pressed.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            click(done, R.id.btn_navigation);
            Activity map = next(done);
            await("the car's space", () -> shown(map.findViewById(R.id.sv_navi)));
            // The map names the space by the part of B1-A002 after the floor prefix.
            assertEquals("A002", text(map, R.id.tv_poi_name));
        } finally {
            CashierBackend.setPaid(false);
        }
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        signIn();
        PayActivity pay = pay("苏E·10003");
        await("pay types", () -> shown(pay.findViewById(R.id.rbtn_ali_pay)));
        click(pay, R.id.btn_pay);
        // Paying before a pay type is chosen is refused with a toast.
        assertEquals("请选择付款方式！", toast());
        click(pay, R.id.rbtn_ali_pay);
        click(pay, R.id.btn_pay);
        // The Alipay attempt ends in a failure toast, and the pay screen stays open.
        await("alipay", () -> "支付失败！".equals(toast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theParkingPositionIsUploadedAndFindsTheCar() throws Exception {
        signIn();
        MapTestSupport.start(); // Bluetooth on, no position source left running by an earlier map screen
        ParkingHomeActivity home = lot();
        click(home, R.id.btn_find_car);
        QueryCarNumActivity query = (QueryCarNumActivity) next(home);
        // The find-car button opens the same query screen, under the 停车定位 title.
        assertEquals("停车定位", text(query, R.id.top_bar_middle_tv));
        plate(query, "苏E10005");
        // The parking button uploads this position; clearing it in finally keeps it from reaching
        // later tests.
        LocationApp.getInstance().setLocation(new RMLocation("860100010030100001", "B1", 26, 11));
        try {
            click(query, R.id.btn_parking);
            // Done once a toast has appeared and the query button is clickable again.
            await("uploaded", () -> toast() != null && query.findViewById(R.id.btn_query).isClickable());
        } finally {
            LocationApp.getInstance().setLocation(null);
        }
        click(query, R.id.btn_query);
        await("map", () -> started(query) != null);
        // The map screen's intent carries the building and floor set above, and the space name.
        Intent map = shadowOf(query).getNextStartedActivity();
        assertEquals("com.veltara.mapkit.HomeActivity", map.getComponent().getClassName());
        assertEquals("860100010030100001", map.getStringExtra("buildingId"));
        assertEquals("B1", map.getStringExtra("floor"));
        assertEquals("A002", map.getStringExtra("shopName"));
    }

    // ---------------------------------------------------------------- helpers

    static void signIn(String phone, String password) throws Exception {
        LoginActivity login = login(phone, password);
        // Waits both for the login screen to finish and for IS_LOGIN to read true in the
        // preferences.
        await("sign-in", () -> login.isFinishing() && App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false));
    }

    /** The parking home page, once the lot is known (it keeps the lot for the other pages). */
    static ParkingHomeActivity lot() throws Exception {
        ParkingHomeActivity home = start(ParkingHomeActivity.class);
        await("lot", () -> text(home, R.id.tv_surplus).matches("\\d+"));
        return home;
    }

    static QueryCarNumActivity query(String type) throws Exception {
        // Opens the lot page first and leaves it behind, then starts the query screen with its
        // type extra.
        lot();
        return start(QueryCarNumActivity.class, "type", type);
    }

    /** The car's bill, found with its plate as the app finds it (which keeps the car's space for 车位导航). */
    static ParkingInfoActivity info(String carNum) throws Exception {
        QueryCarNumActivity query = query("pay");
        // Bills show plates with a middle dot, but each of the seven cells takes one character, so
        // the dot is removed: 苏E·10001 becomes 苏E10001.
        plate(query, carNum.replace("·", ""));
        click(query, R.id.btn_query);
        await("bill", () -> started(query) != null);
        ParkingInfoActivity info = (ParkingInfoActivity) next(query);
        await("bill", () -> shown(info.findViewById(R.id.btn_pay)));
        return info;
    }

    static PayActivity pay(String carNum) throws Exception {
        ParkingInfoActivity info = info(carNum);
        click(info, R.id.btn_pay);
        PayActivity pay = (PayActivity) next(info);
        // Returns once an order number longer than four characters shows or any toast appears, so
        // callers also get the pay screen when ordering failed.
        await("order", () -> text(pay, R.id.tv_order_num).length() > 4 || toast() != null);
        return pay;
    }

    static void plate(QueryCarNumActivity query, String plate) {
        int[] cells = {R.id.et_province, R.id.et_area_code, R.id.et_car_num0, R.id.et_car_num1, R.id.et_car_num2,
                R.id.et_car_num3, R.id.et_car_num4};
        // The plate needs at least seven chars. Character i goes to cell i, and the province
        // character is a single UTF-16 unit.
        for (int i = 0; i < cells.length; i++) type(query, cells[i], plate.substring(i, i + 1));
    }

    static CompoundButton coupon(ListView list, String name) {
        // Only rows currently laid out are searched; a name not among them fails with an
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_coupon)).getText().toString())) {
                return row.findViewById(R.id.checkBox);
            }
        }
        throw new AssertionError("no coupon " + name);
    }

    /** Chooses the pay type (0: the screen chose it), pays, and types the password on the cashier's sheet. */
    static List<Activity> cashier(Activity pay, int payType) throws Exception {
        await("pay types", () -> shown(pay.findViewById(R.id.rbtn_suning_pay)));
        // A payType of 0 leaves the screen's own selection untouched.
        if (payType != 0) click(pay, payType);
        click(pay, R.id.btn_pay);
        // The flow starts with the pay screen, and follow() appends every screen started from it.
        List<Activity> flow = new ArrayList<>(Collections.singletonList(pay));
        follow(flow, () -> view(last(flow), "sheet_pay_main_btn") != null);
        // Snapshots the windows before the sheet's button is pressed, so the keypad can be told
        // apart from any 删除 button already showing.
        List<View> old = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(pay.getWindowManager())).getViews());
        view(last(flow), "sheet_pay_main_btn").performClick();
        // Waits for a 删除 key whose window is not in that snapshot, which is the keypad opened by
        // the press.
        follow(flow, () -> button(last(flow), "删除") != null && !old.contains(button(last(flow), "删除").getRootView()));
        // Each digit is its own key press, looked up afresh in the newest window.
        for (char c : "112233".toCharArray()) button(last(flow), String.valueOf(c)).performClick();
        return flow;
    }

    static Activity last(List<Activity> opened) {
        return opened.get(opened.size() - 1);
    }

    /**
     * Keyed by identity, so each screen maps to the controller follow() built for it. Screens
     * opened with start() or next() are not in the map, so follow() never destroys them.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new IdentityHashMap<>();

    /** Runs the looper with the clock, opening each screen started and ending each finished, until the condition holds. */
    static Activity follow(List<Activity> opened, Callable<Boolean> done) throws Exception {
        // Uses 15 s of wall time, since replies come from worker threads and not from the looper's
        // clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idleFor advances the looper's clock 100 ms each round, so delayed posts run as well
            // as ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Iterates over a copy, because opening a screen appends to the list being walked.
            for (Activity a : new ArrayList<>(opened)) {
                Intent next = shadowOf(a).getNextStartedActivity();
                // When the screen itself started nothing, starts made through the application
                // context are checked instead.
                if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Intents with no component are taken off the queue and dropped.
                if (next != null && next.getComponent() != null) {
                    ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                    CONTROLLERS.put(screen.get(), screen);
                    opened.add(screen.get());
                }
                // A finishing screen that follow() opened is paused, stopped and destroyed, then
                // forgotten; the isDestroyed check and the removal from the map keep it from being
                // torn down twice.
                if (a.isFinishing() && !a.isDestroyed() && CONTROLLERS.containsKey(a)) CONTROLLERS.remove(a).pause().stop().destroy();
            }
            if (Boolean.TRUE.equals(done.call())) return last(opened);
            // On timeout, the message lists the texts shown in the newest window of the last
            // screen.
            assertTrue("timed out on " + texts(roots(last(opened)).get(0)), System.currentTimeMillis() < end);
            // The short sleep gives worker threads time to deliver before the next round.
            Thread.sleep(20);
        }
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at (1,1) with no DOWN before it; the looper is then idled so
        // whatever the touch posted runs.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void keys(Activity screen, String... labels) {
        for (String label : labels) {
            // Each label must be a shown button in some window. The looper is idled after every
            // key, so each key's effects land before the next key is pressed.
            button(screen, label).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean click(Activity screen, String label) {
        Button b = button(screen, label);
        if (b != null) b.performClick();
        // Always returns false, so it can sit in an || of a follow() condition as a press-if-shown
        // step.
        return false;
    }

    /** The screen's windows, the newest first: added windows (keyboards, popups), dialogs, the screen. */
    static List<View> roots(Activity screen) {
        ShadowWindowManagerImpl wm = Shadow.extract(screen.getWindowManager());
        List<View> roots = new ArrayList<>(wm.getViews());
        // The window manager lists windows oldest first; reversing the list puts the newest window
        // first in the search.
        Collections.reverse(roots);
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                // Only dialogs that are showing are put at the front, ahead even of added windows.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    roots.add(0, ((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        // The screen's own decor view is searched last.
        roots.add(screen.getWindow().getDecorView());
        return roots;
    }

    static View view(Activity screen, String idName) {
        // Resolves the id by name in the screen's package; the first shown view with that id,
        // newest window first, wins.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        for (View root : roots(screen)) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static Button button(Activity screen, String label) {
        for (View root : roots(screen)) {
            Button b = button(root, label);
            if (b != null) return b;
        }
        return null;
    }

    static Button button(View v, String label) {
        // Searches depth-first; the text must equal the label exactly and the button must be
        // shown.
        if (v instanceof Button && v.isShown() && label.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    static String texts(View v) {
        // Buttons are TextViews, so their labels are included. Hidden text views add nothing, and
        // neither do views that are neither text views nor groups.
        if (v instanceof TextView) return v.isShown() ? ((TextView) v).getText() + " | " : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
