/*
 * Covers advanced real-name auth as the pay SDK reaches it: host, then auth guide, then the auth
 * screen. The flows checked are the agreement gate, the licence gate in front of card and face
 * capture, two-sided card scanning from synthetic camera frames, the server's status answer and
 * refusals, and the server-time date pickers of normal auth. start records each screen it opens so
 * that @After can finish it, and results collects every SDKResult the pay SDK receives.
 */
package com.mivaro.mobile.faceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthTreatyActivity;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.auth.AuthGuideActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.epa.advancedauth.ui.LatestAdvancedAuthActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Advanced real-name auth, started from the pay SDK's auth guide. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAuthTest {

    /**
     * Filled through the callback given to startAuthLib; a test can compare it with the exact list
     * of results expected.
     */
    private final List<KernelConfig.SDKResult> results = new ArrayList<>();
    private Application app;
    private AdvancedAuthActivity opened;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** As the pay SDK reaches it: startAuthLib -> auth guide -> SNAuthManager.startNewAuth. */
    private AdvancedAuthActivity start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only starts the guide activity; Robolectric does not launch it, so the next lines build
        // it from the captured intent.
        SNAuthManager.getInstance().startAuthLib(host, null, null, "", true, false, results::add);
        Intent guideIntent = shadowOf(host).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(AuthGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.paysdk_auth_btn).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        opened = Robolectric.buildActivity(AdvancedAuthActivity.class, intent).setup().get();
        return opened;
    }

    /** Leaves the pay SDK out of the auth flow, as closing the screen does. */
    @After
    public void close() {
        if (opened != null && !opened.isFinishing()) {
            opened.finish();
        }
    }

    /**
     * Unlike SnsdkTestSupport.await, this sleeps and then runs pending main-looper work without
     * moving the clock, failing after 10 s.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stepOneNeedsTheAgreementAndTheScanStopsAtTheLicence() throws Exception {
        Activity activity = start();
        TextView toCapture = (TextView) activity.findViewById(R.id.toCardId);
        // The capture button stays disabled until the agreement box is checked.
        assertFalse(toCapture.isEnabled());
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        assertTrue(toCapture.isEnabled());
        toCapture.performClick();
        await(() -> "网络欠佳，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Passes when no activity is started at all, or when the started one is not the scan
        // screen.
        assertTrue(next == null || !IDCardScanActivity.class.getName().equals(next.getComponent().getClassName()));
        // leaving is confirmed, and the pay SDK hears ABORT
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving asks for confirmation, and only the confirm button sends ABORT.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals(java.util.Collections.singletonList(KernelConfig.SDKResult.ABORT), results);
    }

    /**
     * Behind the licence gate: the scan screen takes both sides, then the server's auth status sends
     * the card for the check, whose answer the second step shows.
     */
    @Test
    public void authStatusFromTheServerLeadsToTheCardCheck() throws Exception {
        AdvancedAuthActivity auth = start();
        ((CheckBox) auth.findViewById(R.id.checkBox)).setChecked(true);
        auth.findViewById(R.id.toCardId).performClick();
        // Only waits for the licence toast; the scan screen is then built by hand, bypassing the
        // gate.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        IDCardScanActivity scan = Robolectric.buildActivity(IDCardScanActivity.class,
            new Intent(auth, IDCardScanActivity.class).putExtra("needfinish", false)).setup().get();
        // 640 * 480 * 3 / 2 = 460800 bytes, a 4:2:0 preview frame: 307200 luma bytes, then chroma
        // set to the neutral 128.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma alternates in bands 8 columns wide, for example x 0 to 7 is 60 and x 8 to 15 is
            // 200, giving the frame edges to detect.
            frame[i] = (byte) (i >= 640 * 480 ? 128 : (i % 640) / 8 % 2 == 0 ? 60 : 200);
        }
        final TextView next = (TextView) scan.findViewById(com.mivaro.mobile.faceid.R.id.next);
        // The first frame passes as the front side, which shows the next button; the second frame,
        // after the click, completes the back.
        scan.onPreviewFrame(frame, null);
        await(() -> next.getVisibility() == android.view.View.VISIBLE);
        next.performClick();
        scan.onPreviewFrame(frame, null);
        await(() -> "完成".contentEquals(next.getText()));
        next.performClick();
        await(() -> auth.findViewById(R.id.id_No) != null);
        // The auth screen shows the number from the server, masked except for its first three and
        // last four digits.
        await(() -> ((TextView) auth.findViewById(R.id.id_No)).getText().toString().equals("身份证号：110***********2015"));
        assertTrue(scan.isFinishing());
        // the face check is gated by its licence as well
        ShadowToast.reset();
        auth.findViewById(R.id.Card_success).performClick();
        await(() -> "网络欠佳，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A front that passes just as the screen pauses (camera closed) is still there for the back. */
    @Test
    public void frontPassedWhilePausedIsKeptForTheBack() throws Exception {
        org.robolectric.android.controller.ActivityController<IDCardScanActivity> screen = Robolectric.buildActivity(
            IDCardScanActivity.class, new Intent(app, IDCardScanActivity.class).putExtra("needfinish", false)).setup().pause();
        IDCardScanActivity scan = screen.get();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i >= 640 * 480 ? 128 : (i % 640) / 8 % 2 == 0 ? 60 : 200);
        }
        // The decoder thread is read by reflection so the test can wait until it is idle.
        Thread decoder = org.robolectric.util.ReflectionHelpers.getField(scan, "mDecoder");
        scan.onPreviewFrame(frame, null);
        // Waits until the front is recorded and the decoder is blocked waiting, so that the resume
        // below cannot race it.
        await(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(scan, "firstCapture")
            && decoder.getState() == Thread.State.WAITING);
        screen.resume();
        // Resuming and reporting a surface reopens the preview; the next frame is then taken as
        // the back, which ends in "完成".
        scan.onSurfaceTextureAvailable(null, 640, 480);
        scan.onPreviewFrame(frame, null);
        final TextView next = (TextView) scan.findViewById(com.mivaro.mobile.faceid.R.id.next);
        await(() -> "完成".contentEquals(next.getText()));
    }

    @Test
    public void treatyPage() {
        Activity activity = start();
        activity.findViewById(R.id.treaty).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvancedAuthTreatyActivity.class.getName(), intent.getComponent().getClassName());
        Activity treaty = Robolectric.buildActivity(AdvancedAuthTreatyActivity.class, intent).setup().get();
        assertEquals("高级实名认证服务协议", ((TextView) treaty.findViewById(R.id.title)).getText().toString());
    }

    /** Normal auth: the server's time seeds the validity pickers; no photo, no upload. */
    @Test
    public void normalAuthDatesFromServerTime() throws Exception {
        Activity latest = Robolectric.buildActivity(LatestAdvancedAuthActivity.class).setup().get();
        final TextView end = (TextView) latest.findViewById(R.id.textview_certvalidity_end);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // The pickers are seeded from server time only once it arrives, so each try opens the
        // end-date picker, confirms it, and compares with today's local date.
        await(() -> {
            end.performClick();
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            clickText(picker.getWindow().getDecorView(), "确定");
            return today.contentEquals(end.getText());
        });
        latest.findViewById(R.id.latest_advanced_auth_confirm).performClick();
        // Confirming without a photo stops at the toast asking for a handheld ID photo, before any
        // upload.
        assertEquals("请拍摄手持身份证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsAndNetworkErrors() throws Exception {
        AdvancedAuthActivity auth = start();
        // Placeholder bytes for both sides; the server refuses them with code E001.
        IDCardUtil.idfront = "front".getBytes();
        IDCardUtil.idback = "back".getBytes();
        auth.sendIdRequest();
        await(() -> "请上传清晰的身份证正反面照片(E001)".equals(ShadowToast.getTextOfLatestToast()));
        // Switching to dev changes where the status query is sent and gives the network error
        // toast; finally restores prd for the tests that follow.
        KernelConfig.setEnvironment("dev");
        try {
            auth.QueryAuthStatus();
            await(() -> "当前网络不佳，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            KernelConfig.setEnvironment("prd");
        }
        // without the host's IAdvancedAuth the screen closes at once
        AdvancedAuthHelper.instance.setAuth(null);
        assertTrue(Robolectric.buildActivity(AdvancedAuthActivity.class).setup().get().isFinishing());
    }

    /**
     * Depth-first search that clicks the first TextView whose text matches exactly and returns
     * performClick's result, or false when none matches.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
