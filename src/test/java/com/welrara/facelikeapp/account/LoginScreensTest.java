/*
 * Drives the screens reached from UserLoginActivity under Robolectric against the Backend. Each
 * test builds the login screen, taps a link or button, and follows the started intent with
 * AppTest.next. It then fills the fields and checks toasts, the Backend's records and the app's
 * login state. SMS codes are not invented: smsCode taps the screen's own get-code button and reads
 * what the Backend sent. The static helpers are package-private so other tests in this package can
 * import them.
 */
package com.welrara.facelikeapp.account;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.activity.login.UserMobileCodeLoginActivity;
import com.welrara.facelikeapp.activity.login.UserMobileCodeLoginResetPasswdActivity;
import com.welrara.facelikeapp.activity.login.UserRegisterActivity;
import com.welrara.facelikeapp.activity.login.UserRegisterStepActivity;
import com.welrara.facelikeapp.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Reached from the login screen: code login, register, forgotten password, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, since each screen's requests go to the Backend.
        AppTest.backend();
    }

    /**
     * The cast is unchecked, so id must name an EditText on a; another view type fails with
     * ClassCastException, and a missing id fails with NullPointerException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the screen's "get code" button and reads the code the SMS brings. */
    static String smsCode(Activity a, int button, String mobile) {
        // Counting before the tap lets the wait tell this SMS apart from ones sent by earlier
        // steps or tests.
        int sent = Backend.outbox().size();
        a.findViewById(button).performClick();
        // The send answers on the main looper, which waitFor keeps idling until the outbox grows.
        waitFor(() -> Backend.outbox().size() > sent);
        return Backend.lastSmsCode(mobile);
    }

    static UserLoginActivity loginScreen() {
        // setup() runs create, start and resume, so the views and their click listeners exist
        // before any tap.
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /** Logs in on the login screen; returns the screen it leads to (MainActivity) or fails. */
    static MainActivity passwordLogin(String mobile, String password) {
        UserLoginActivity login = loginScreen();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // next() fails the test if no screen starts within its wait, or if the started screen is
        // not MainActivity.
        return next(login, MainActivity.class);
    }

    static String freshMobile() {
        // Gives 137 followed by nanoTime mod 10^8 padded to eight digits. For example, a nanoTime
        // of 123456789012 gives 13756789012.
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void smsCodeLogsInAndOpensMainAndShortPhoneIsRefused() {
        backend.User account = AppTest.newUser("abc123");
        UserLoginActivity login = loginScreen();
        // txt_code_login switches to the SMS-code login screen.
        login.findViewById(R.id.txt_code_login).performClick();
        UserMobileCodeLoginActivity screen = next(login, UserMobileCodeLoginActivity.class);

        int sent = Backend.outbox().size();
        // Dropping the first digit leaves ten digits. The screen refuses this with a toast, and
        // the unchanged outbox count shows no SMS went out.
        type(screen, R.id.et_phone, account.mobile.substring(1));
        screen.findViewById(R.id.btn_send_code).performClick();
        assertEquals("您的手机号输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Backend.outbox().size());

        type(screen, R.id.et_phone, account.mobile);
        // With the full number in place, smsCode taps btn_send_code and returns the code that
        // arrived.
        type(screen, R.id.et_code, smsCode(screen, R.id.btn_send_code, account.mobile));
        screen.findViewById(R.id.btn_ok).performClick();
        next(screen, MainActivity.class);
        // The code screen finishes itself as it opens MainActivity.
        assertTrue(screen.isFinishing());
        assertEquals(account.token, app().getLoginUser().getToken());
        assertTrue(app().isLogined());
    }

    @Test
    public void bothRegisterStepsCreateAnAccountThatLogsInAndABadPasswordIsRefused() {
        // freshMobile rather than newUser, because the account must not exist before registering.
        String mobile = freshMobile();
        UserLoginActivity login = loginScreen();
        login.findViewById(R.id.txt_register).performClick();
        UserRegisterActivity first = next(login, UserRegisterActivity.class);
        type(first, R.id.edittext_username, mobile);
        type(first, R.id.edittext_code, smsCode(first, R.id.btn_verify_code, mobile));
        // The register steps move on through options-menu items, not buttons, hence clickMenuItem.
        shadowOf(first).clickMenuItem(R.id.menu_next);
        UserRegisterStepActivity second = next(first, UserRegisterStepActivity.class);

        // 123456 is digits only, so the screen refuses it and stays put.
        type(second, R.id.edittext_passwd, "123456");
        shadowOf(second).clickMenuItem(R.id.menu_complete);
        assertEquals("密码必须为6-12数字与字母的组合", ShadowToast.getTextOfLatestToast());

        // abc123 mixes letters and digits within 6 to 12 characters and is accepted.
        type(second, R.id.edittext_passwd, "abc123");
        shadowOf(second).clickMenuItem(R.id.menu_complete);
        MainActivity main = next(second, MainActivity.class);
        // Looking the number up on the Backend proves the account was created there.
        backend.User account = Backend.store().userByMobile(mobile);
        assertNotNull(account);
        assertEquals(account.token, app().getLoginUser().getToken());

        // The main screen's user-info request ends with the session it was sent for.
        main.getRequestQueue().cancelAll(request -> true);
        // Logging out leaves a clean app, so the password login below shows the stored password
        // works on its own.
        app().logout();
        passwordLogin(mobile, "abc123");
        assertEquals(account.token, app().getLoginUser().getToken());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        backend.User account = AppTest.newUser("abc123");
        UserLoginActivity login = loginScreen();
        login.findViewById(R.id.txt_forget_password).performClick();
        UserMobileCodeLoginResetPasswdActivity reset = next(login, UserMobileCodeLoginResetPasswdActivity.class);
        type(reset, R.id.et_phone, account.mobile);
        type(reset, R.id.et_code, smsCode(reset, R.id.btn_send_code, account.mobile));
        // new789x is seven letters and digits, which is inside the password rule.
        type(reset, R.id.et_password, "new789x");
        reset.findViewById(R.id.btn_ok).performClick();
        MainActivity main = next(reset, MainActivity.class);
        // account is the object the Backend itself holds, so its field shows the change without
        // another lookup.
        assertEquals("new789x", account.password);

        // For the same reason as in the register test, the pending user-info request must not
        // outlive this session.
        main.getRequestQueue().cancelAll(request -> true);
        app().logout();
        UserLoginActivity again = loginScreen();
        type(again, R.id.et_phone, account.mobile);
        type(again, R.id.et_password, "abc123");
        again.findViewById(R.id.btn_login).performClick();
        // The refusal arrives with the response, so the test waits for that toast rather than
        // checking at once.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        passwordLogin(account.mobile, "new789x");
        assertTrue(app().isLogined());
    }

    @Test
    public void weChatButtonReachesTheSignInStandInAndStaysOnLoginWithItsFailure() {
        // The controller is kept so the reply can be delivered to this same instance later.
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity login = controller.get();
        login.findViewById(R.id.btn_wechat_login).performClick();
        // next() builds the entry screen with the button's intent, and its onCreate has already
        // finished it.
        WXEntryActivity entry = next(login, WXEntryActivity.class);
        assertTrue(entry.isFinishing());

        // The first intent the entry screen started leads back to the login screen.
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), back.getComponent().getClassName());
        // newIntent calls onNewIntent on the kept instance, as the reuse flags would on a device.
        controller.newIntent(back);
        // The reply here reports a failure, so the login screen shows a toast and no session is
        // created.
        assertEquals("微信登录失败，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(app().isLogined());
        // Nothing further is started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
