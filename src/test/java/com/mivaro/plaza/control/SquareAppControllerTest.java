/*
 * Drives the shared SquareAppController against the local server and checks what reaches a
 * main-looper Handler. It covers a sign-in whose reply carries the parsed PersonalInfo, a
 * follow-up request, a refused request, and an errorCode 1003 that opens LoginActivity and clears
 * the sign-in flag. It also covers an unreachable server. The handler copies every reply into
 * replies, and await idles the main looper until a wanted code shows up. The controller is
 * obtained through getInstance, so each test hands it this test's handler and activity before
 * relying on its replies.
 */
package com.mivaro.plaza.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.activity.LoginActivity;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.entity.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The request layer's rules (against the local server): success code with the parsed result, refusal, 1003 logout, network error. */
@RunWith(RobolectricTestRunner.class)
public class SquareAppControllerTest {

    /**
     * Copies of every message the handler received, in order; tests clear it between phases so an
     * earlier reply cannot satisfy a later await.
     */
    private final List<Message> replies = new ArrayList<>();
    private SquareAppController controller;
    private Activity activity;
    private Handler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = SquareAppController.getInstance();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns and its what and obj would be reset.
                replies.add(Message.obtain(msg));
            }
        };
        // getInstance hands back the same controller object across tests, so each test registers
        // its own handler and activity; otherwise replies go to whatever handler was set last.
        controller.setHandler(handler, activity);
    }

    /** The first reply with one of the codes; asserts it is the first code. */
    private Message await(int... codes) throws InterruptedException {
        // Polls for up to 10 seconds; each round idles the main looper so posted replies are
        // delivered, then scans all replies for any listed code.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : replies) {
                for (int code : codes) {
                    if (m.what == code) {
                        // Any listed code ends the wait, but only the first one passes, so
                        // await(769, 770) fails at once on 770 instead of timing out.
                        assertEquals("reply code", codes[0], m.what);
                        return m;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply " + java.util.Arrays.toString(codes) + ", got " + replies);
    }

    /**
     * Accepts only 813 as the logout answer, then clears replies so the logout message cannot
     * match a later await.
     */
    private void signOut() throws InterruptedException {
        controller.logout();
        await(813, 814);
        replies.clear();
    }

    @Test
    public void successReachesTheHandler() throws Exception {
        controller.login("13800000001", "a123456", "", "", "", "E002", "");
        assertEquals("6000000001", ((PersonalInfo) ((Bundle) await(769, 770).obj).getSerializable("personalInfo")).custNum);
        // a sign-in-only request; its success flag is the JSON string "1". The late replies of an
        // earlier test's screens may have handed the controller to their own handlers meanwhile.
        controller.setHandler(handler, activity);
        // A request that needs the sign-in made above; its success message is the reply's obj.
        controller.setCarLocation("P001", "苏A88888", "860100010030100001", "B2", "10.5", "20.5", "C106");
        assertEquals("停车定点信息上传成功!", await(871, 872).obj);
    }

    @Test
    public void refusalSendsFailureCodeAndExpiredSessionLogsOut() throws Exception {
        // Starting signed out makes the server refuse, so the reply is 796 with the server's
        // message under errorMsg in its Bundle.
        signOut();
        controller.getPersonalInfo("E002");
        assertEquals("您还未登录，请先登录", ((Bundle) await(796, 795).obj).getString("errorMsg"));
        replies.clear();
        // errorCode 1003 while the app believes it is signed in
        App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_LOGIN, true);
        controller.getPersonalInfo("E002");
        // For 1003 the expected outcome is a started LoginActivity rather than a reply, so this
        // loop watches the activity's started intents.
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The default passed is true, so this passes only if false was actually stored.
        assertFalse(App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, true));
        // The 1003 case sends no message to the handler at all.
        assertTrue(replies.isEmpty());
    }

    @Test
    public void networkErrorSendsFailureCode() throws Exception {
        String prefix = Configs.serverUrlPrefix;
        // Port 1 on loopback refuses the connection, so the request fails before any server answer
        // and must yield 826 with the busy message.
        Configs.serverUrlPrefix = "http://127.0.0.1:1/";
        try {
            controller.queryStoreQueueList("E002", "1", "10", "32.04", "118.83");
            assertEquals("服务器繁忙，请稍后再试", ((Bundle) await(826, 825).obj).getString("errorMsg"));
        } finally {
            Configs.serverUrlPrefix = prefix;
        }
    }
}
