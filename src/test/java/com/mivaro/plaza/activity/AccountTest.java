/*
 * Drives the account screens end to end against the local backend: refused and accepted sign-ins,
 * how the password is kept, which broadcasts may sign in, three-step registration, profile
 * editing, the version check and update install, logout, and a password reset done on its web
 * page. Each test signs in or opens a screen through the shared helpers of ScreensTest, then polls
 * until the screen or the cached member data shows the expected state. The static smsSent helper
 * reads the SMS codes the backend has issued, so the registration and reset tests can type the
 * code that was actually sent.
 */
package com.mivaro.plaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in, registration, the profile and the settings, from the mine tab.
 */
public class AccountTest extends ScreensTest {

    @Test
    public void loginRefusesEmptyAndWrongThenTheMineTabShowsTheMember() throws Exception {
        // A password of only spaces counts as empty, so the screen shows the toast at once and
        // stays open without any request going out.
        LoginActivity empty = login("13800000001", "      ");
        assertEquals("请输入密码", toast());
        assertFalse(empty.isFinishing());

        // Only the backend can reject this password, so the test waits for a toast that mentions
        // the password and then checks that the screen stayed open.
        LoginActivity wrong = login("13800000001", "a1234567");
        await("refusal", () -> toast() != null && toast().contains("密码"));
        assertFalse(wrong.isFinishing());

        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_mine_tab);
        // The member number is shown in groups of four separated by two spaces, so custNum
        // 6000000001 reads "6000  0000  01".
        await("member", () -> text(main, R.id.tv_member_no).equals("6000  0000  01"));
        assertEquals(CacheData.getPersonalInfo().nickName, text(main, R.id.member_name));
        assertFalse(shown(main.findViewById(R.id.login_or_registe)));
    }

    @Test
    public void theSignInKeepsThePasswordEncryptedLikeThePhone() throws Exception {
        signIn();
        // The default "" makes a missing key fail in decrypt or in the comparison, instead of
        // passing.
        String kept = App.getInstance().mPreferencesHelper.getString(Constants.USER_PASSWORD, "");
        assertEquals("a123456", com.mivaro.plaza.utils.DesUtil.decrypt(kept));
    }

    @Test
    public void onlyTheAppItselfAsksTheLoginScreenToSignIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Both sends below carry this same sign-in request, so the only thing that differs is how
        // the broadcast is delivered.
        Intent request = new Intent(Constants.REQUEST_LOGIN).putExtra("phoneNum", "13800000001").putExtra("password", "a123456");
        login.sendBroadcast(request);   // what any installed app can send
        // This pumps the main looper for about three seconds, in 20 ms steps, so a receiver
        // registered for system-wide broadcasts would have had time to act before the screen is
        // checked.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(login.isFinishing());
        // A broadcast sent through the local manager stays inside the process, and this one is
        // expected to sign in and finish the screen.
        android.support.v4.content.LocalBroadcastManager.getInstance(login).sendBroadcast(request);
        await("signed in", () -> login.isFinishing());
    }

    @Test
    public void registerANewMemberInThreeSteps() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.top_bar_right_layout);
        RegisteActivity registe = (RegisteActivity) next(login);
        type(registe, R.id.vertify_page_phone_num_et, "13912345678");
        click(registe, R.id.get_vertify_code_btn);
        await("SMS step", () -> shown(registe.findViewById(R.id.registe_step2_layout)));
        // The code comes from the backend's record of sent SMS, keyed by phone number, so the test
        // never needs to know how the code is made.
        type(registe, R.id.sms_vertify_code_et, smsSent().get("13912345678"));
        click(registe, R.id.next_step_btn);
        await("password step", () -> shown(registe.findViewById(R.id.registe_step3_layout)));
        type(registe, R.id.set_pass_word_et, "abc123");
        click(registe, R.id.regist_last_step_btn);
        // the sign-in reply finishes the screen before it keeps the member
        await("signed in", () -> registe.isFinishing() && "13912345678".equals(CacheData.getPersonalInfo().mobileNum));
        org.robolectric.shadows.ShadowActivity registered = org.robolectric.Shadows.shadowOf(registe);
        // The registration screen's result code and intent are passed back to the login screen as
        // its activity result, and that makes the login screen finish too.
        org.robolectric.Shadows.shadowOf(login).receiveResult(
                new android.content.Intent(login, RegisteActivity.class), registered.getResultCode(), registered.getResultIntent());
        assertTrue(login.isFinishing());

        // a number no member has: the mine tab shows only the new member's own coupons (the gift)
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_mine_tab);
        await("own counts", () -> text(main, R.id.my_ticket_count).equals("1"));
        assertEquals("0", text(main, R.id.tv_parking_coupon));
        assertEquals("6000  0000  07", text(main, R.id.tv_member_no));
    }

    @Test
    public void editTheProfile() throws Exception {
        signIn();
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        // The profile masks the phone number and keeps its first three and last four digits:
        // 13800000001 becomes 138****0001.
        assertEquals("138****0001", text(info, R.id.phone_num_edittext));
        type(info, R.id.nick_name_edittext, "米粒儿");
        click(info, R.id.top_bar_right_layout);
        // The top-bar right button saves the profile. The wait ends only once the cached personal
        // info holds the new nickname.
        await("saved", () -> "米粒儿".equals(CacheData.getPersonalInfo().nickName));

        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_mine_tab);
        // A new main screen reloads the member, so the nickname it shows comes back from the
        // server and not from this screen.
        await("new nickname from the server", () -> text(main, R.id.member_name).equals("米粒儿"));
    }

    @Test
    public void settingsCheckTheVersionAndLogOut() throws Exception {
        signIn();
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.about_version_layout);
        await("version tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前已是最新版本"));

        click(setting, R.id.setting_exit_btn);
        await("logged out", () -> setting.isFinishing());
        // The default is true, so the test passes only if logout actually wrote false and not
        // because the key is missing.
        assertFalse(App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, true));
        assertEquals(".activity.LoginActivity", started(setting));
    }

    @Test
    public void anOlderAppDownloadsTheNewVersion() throws Exception {
        // Setting the installed version code to 22 makes the app older than the version the
        // backend reports, so the check offers an update and not the "already latest" tip.
        App.getInstance().mAppPackageInfo.mVersionCode = 22;
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.about_version_layout);
        await("update offer", () -> hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("downloaded", () -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the private file only through the app's provider, with the grant
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // An APK is a ZIP archive, so its first two bytes must be "PK". Reading them through the
        // content resolver shows the provider URI really serves the downloaded file.
        byte[] apk = new byte[2];
        setting.getContentResolver().openInputStream(install.getData()).read(apk);
        assertEquals("PK", new String(apk, 0, 2, "US-ASCII"));
    }

    @Test
    public void aForgottenPasswordIsSetAnewOnItsPage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_password);
        UnifyWebViewActivity screen = (UnifyWebViewActivity) next(login);
        String url = shadowOf(web(screen)).getLastLoadedUrl();
        assertEquals(Configs.modifyPasswordPrefix, url);
        // the web view runs no page here: the test fills in the page's form
        assertTrue(page(url, null).contains("获取验证码"));
        // Asking for a code for this number makes the backend record an SMS code, which the final
        // reset step reads back from smsSent.
        assertTrue(page(url, "step=sms&mobileNum=13800000006").contains("验证码已发送"));
        assertTrue(page(url, "step=reset&mobileNum=13800000006&code=x&password=f654321").contains("验证码错误"));
        HttpURLConnection done = call(url, "step=reset&mobileNum=13800000006&code=" + smsSent().get("13800000006") + "&password=f654321");
        // A successful reset answers with a redirect, and the Location header holds the success
        // page.
        assertEquals(302, done.getResponseCode());
        String success = done.getHeaderField("Location");
        assertTrue(page(success, null).contains("密码已重置"));
        // The test calls onPageFinished with the success URL by hand, standing in for the load the
        // web view would have done, and that is what closes the screen.
        shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), success);
        assertTrue(screen.isFinishing());

        // Signing in with the new password proves the reset reached the backend.
        LoginActivity again = login("13800000006", "f654321");
        await("signed in with the new password", () -> again.isFinishing());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> smsSent() throws Exception {
        Field f = Class.forName("localserver.PlazaBackend").getDeclaredField("smsSent");
        f.setAccessible(true);
        return (Map<String, String>) f.get(null);
    }
}
