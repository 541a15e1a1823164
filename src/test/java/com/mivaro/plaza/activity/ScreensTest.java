package com.mivaro.plaza.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.framework.notify.HandleManager;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screen tests share: start a screen as the app does, follow the screens it starts, wait
 * for the local server's replies, and sign in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreensTest {

    @Before
    public void freshMember() {
        // the screens of earlier tests are gone with their Application
        HandleManager.getInstance().clearAll();
        CacheData.setPersonalInfo(null);
    }

    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** Whether a shown view under {@code root} holds the text. */
    static boolean hasText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown()) return true;
        return false;
    }

    static boolean hasText(Activity screen, String text) {
        return hasText(screen.getWindow().getDecorView(), text);
    }

    static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Drags the slide captcha of the login screen to its right end. */
    static void slide(Activity login) {
        View slider = login.findViewById(R.id.sliding_layout);
        shadowOf(Looper.getMainLooper()).idle();
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() + 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() + 2, y, 0));
    }

    /** Types the account on the login screen and slides; the screen closes once signed in. */
    static LoginActivity login(String phone, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_num_et, phone);
        login.findViewById(R.id.password_et).requestFocus();
        type(login, R.id.password_et, password);
        slide(login);
        return login;
    }

    /** The web view of a web screen (which runs no page here: its URL and client are read). */
    static android.webkit.WebView web(UnifyWebViewActivity screen) throws Exception {
        java.lang.reflect.Field f = UnifyWebViewActivity.class.getDeclaredField("mWebView");
        f.setAccessible(true);
        return (android.webkit.WebView) f.get(screen);
    }

    /** A GET (form null) or form POST to the local server, redirects not followed. */
    static java.net.HttpURLConnection call(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return c;
    }

    static String page(String url, String form) throws Exception {
        java.net.HttpURLConnection c = call(url, form);
        assertTrue(url + " answers " + c.getResponseCode(), c.getResponseCode() == 200);
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static void signIn() throws Exception {
        final LoginActivity login = login("13800000001", "a123456");
        await("sign-in", () -> login.isFinishing() && App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false));
    }
}
