/*
 * Checks the screens under SettingActivity against the Backend. setUp creates a fresh account,
 * settings() signs it in and opens the settings screen, and each test walks rows with open(),
 * which taps a row and follows the started intent. Assertions read the Backend's own account
 * object and store, as well as toasts, SPCache and the app's login state. The version test swaps
 * the Backend's release and puts the old one back in finally, so tests that run later still see
 * the original.
 */
package com.welrara.facelikeapp.account;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static com.welrara.facelikeapp.account.LoginScreensTest.freshMobile;
import static com.welrara.facelikeapp.account.LoginScreensTest.passwordLogin;
import static com.welrara.facelikeapp.account.LoginScreensTest.smsCode;
import static com.welrara.facelikeapp.account.LoginScreensTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.StartActivity;
import com.welrara.facelikeapp.activity.home.pay.ResetPayPasswdActivity;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.activity.user.setting.AboutUsActivity;
import com.welrara.facelikeapp.activity.user.setting.AccountManageActivity;
import com.welrara.facelikeapp.activity.user.setting.AccountMobileActivity;
import com.welrara.facelikeapp.activity.user.setting.AccountNotificationActivity;
import com.welrara.facelikeapp.activity.user.setting.BindingMobileActivity;
import com.welrara.facelikeapp.activity.user.setting.FeedBackActivity;
import com.welrara.facelikeapp.activity.user.setting.FunctionInfoActivity;
import com.welrara.facelikeapp.activity.user.setting.LoginSettingActivity;
import com.welrara.facelikeapp.activity.user.setting.ResetPasswdActivity;
import com.welrara.facelikeapp.activity.user.setting.SafeSettingActivity;
import com.welrara.facelikeapp.activity.user.setting.SettingActivity;
import com.welrara.facelikeapp.bean.Setting;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.helper.UpdateVersionService;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.SPCache;
import com.welrara.facelikeapp.widget.dialog.CustomNotieDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

/** Reached from the settings screen: logout, auto login, mobile, passwords, feedback, notices, version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A new account for every test, so changes to its mobile, passwords or token do not carry
     * over.
     */
    private backend.User account;

    @Before
    public void setUp() {
        AppTest.backend();
        // abc123 is the login password; changedPasswordLogsIn replaces it.
        account = AppTest.newUser("abc123");
    }

    private SettingActivity settings() {
        // Signed in first, because the screens opened from here show and change the logged-in
        // user.
        AppTest.signIn(account);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps a row and follows the screen it opens. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        // performClick runs the row's listener at once. next() then waits for the started intent
        // and fails if it names another screen.
        from.findViewById(row).performClick();
        return next(from, screen);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void logoutReturnsToLoginAndClearsTheSession() {
        AccountManageActivity manage = open(settings(), R.id.ll_account_manage, AccountManageActivity.class);
        assertEquals(account.nickname, text(manage, R.id.txtview_username));
        // Kept before logout, because the assertions below check that the token no longer resolves
        // on the Backend.
        String token = account.token;
        manage.findViewById(R.id.button_logout).performClick();
        next(manage, UserLoginActivity.class);
        assertFalse(app().isLogined());
        // Logout also clears the session object cached in SPCache, not just the in-memory login.
        assertNull(SPCache.getObject(app(), "session", User.class));
        assertNull(Backend.store().userByToken(token));
    }

    @Test
    public void autoLoginSettingDecidesWhereTheNextStartGoes() {
        // Granted up front, so the StartActivity runs below can proceed without stopping to ask
        // for the permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SPCache.saveObject(app(), Constant.Appinfo.APP_VERSION, true);
        SafeSettingActivity safe = open(settings(), R.id.ll_safe, SafeSettingActivity.class);
        LoginSettingActivity loginSetting = open(safe, R.id.btn_login_setting, LoginSettingActivity.class);
        // Auto login is on for a newly signed-in account.
        assertTrue(((CheckBox) loginSetting.findViewById(R.id.btn_check)).isChecked());

        // Tapping the row turns it off and saves the Setting in SPCache. A new StartActivity then
        // goes to the login screen.
        loginSetting.findViewById(R.id.ll_check).performClick();
        assertFalse(SPCache.getObject(app(), "setting", Setting.class).isAutoLogin());
        next(Robolectric.buildActivity(StartActivity.class).setup().get(), UserLoginActivity.class);

        // A second tap turns it back on, as app().getSetting() shows, and the next start goes
        // straight to MainActivity.
        loginSetting.findViewById(R.id.ll_check).performClick();
        assertTrue(app().getSetting().isAutoLogin());
        next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void bindAMobileThenChangeIt() {
        // Blanking the mobile under the store's lock, the same lock signIn takes, makes the
        // account look unbound.
        synchronized (Backend.store()) {
            account.mobile = "";
        }
        SafeSettingActivity safe = open(settings(), R.id.ll_safe, SafeSettingActivity.class);
        AccountMobileActivity accountMobile = open(safe, R.id.account_mobile, AccountMobileActivity.class);
        // The unbound view is only checked after the bound view has gone, which happens once the
        // screen has settled.
        waitFor(() -> !shown(accountMobile, R.id.account_mobile_bang));
        assertTrue(shown(accountMobile, R.id.account_mobile_nobang));

        String first = freshMobile();
        accountMobile.findViewById(R.id.account_mobile_nobang).performClick();
        // Peeked before next() takes it off the queue, so the same intent can be handed to
        // receiveResult later.
        Intent request = shadowOf(accountMobile).peekNextStartedActivity();
        BindingMobileActivity bind = next(accountMobile, BindingMobileActivity.class);
        type(bind, R.id.edittext_mobile, first);
        type(bind, R.id.edittext_code, smsCode(bind, R.id.btn_verify_code, first));
        bind.findViewById(R.id.button_comfirm).performClick();
        // Binding finishes the screen without starting another one, so the wait is on isFinishing.
        waitFor(bind::isFinishing);
        assertEquals(first, account.mobile);
        // Robolectric does not route the finished screen's result back by itself, so it is
        // delivered here by hand.
        shadowOf(accountMobile).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> shown(accountMobile, R.id.account_mobile_bang));
        // Three leading and four trailing digits stay visible. For example, 13712345678 shows as
        // 137****5678.
        assertEquals(first.substring(0, 3) + "****" + first.substring(7), text(accountMobile, R.id.txt_mobile));

        String second = freshMobile();
        // Changing a bound number reuses the bind screen, reached from txt_mobile_modify.
        BindingMobileActivity change = open(accountMobile, R.id.txt_mobile_modify, BindingMobileActivity.class);
        type(change, R.id.edittext_mobile, second);
        type(change, R.id.edittext_code, smsCode(change, R.id.btn_verify_code, second));
        change.findViewById(R.id.button_comfirm).performClick();
        // Unlike the first bind, a change ends the session and opens the login screen.
        next(change, UserLoginActivity.class);
        assertEquals(second, account.mobile);
        assertFalse(app().isLogined());
    }

    @Test
    public void changedPasswordLogsIn() {
        SafeSettingActivity safe = open(settings(), R.id.ll_safe, SafeSettingActivity.class);
        ResetPasswdActivity reset = open(safe, R.id.account_reset_passwd, ResetPasswdActivity.class);
        // The screen shows the number masked, so only its last four digits are checked.
        assertTrue(text(reset, R.id.tv_phone).endsWith(account.mobile.substring(7)));
        type(reset, R.id.et_code, smsCode(reset, R.id.btn_send_code, account.mobile));
        type(reset, R.id.et_password, "pass42x");
        reset.findViewById(R.id.btn_ok).performClick();
        // A changed password ends the session and returns to the login screen.
        next(reset, UserLoginActivity.class);
        assertFalse(app().isLogined());

        passwordLogin(account.mobile, "pass42x");
        // After logging in again, the app holds the Backend account's current token.
        assertEquals(account.token, app().getLoginUser().getToken());
    }

    @Test
    public void payPasswordIsSetThenResetBySmsCode() {
        SafeSettingActivity safe = open(settings(), R.id.ll_safe, SafeSettingActivity.class);
        ResetPayPasswdActivity first = open(safe, R.id.account_reset_pay_passwd, ResetPayPasswdActivity.class);
        // With no pay password yet, the screen is titled for setting one and hides the SMS-code
        // row.
        assertEquals("设置支付密码", text(first, R.id.tv_title));
        assertFalse(shown(first, R.id.ll_code));
        // Setting a pay password takes it twice and needs no SMS code.
        type(first, R.id.et_password, "123456");
        type(first, R.id.et_password_copy, "123456");
        first.findViewById(R.id.btn_ok).performClick();
        waitFor(first::isFinishing);
        // Both the Backend record and the app's cached user now know a pay password exists.
        assertEquals(1, account.is_paypassword);
        assertTrue(app().getLoginUser().isPaypassword());

        ResetPayPasswdActivity reset = open(safe, R.id.account_reset_pay_passwd, ResetPayPasswdActivity.class);
        // Once a pay password is set, changing it needs an SMS code. The code row appears, and a
        // tap without a code is refused by toast.
        assertTrue(shown(reset, R.id.ll_code));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_code, smsCode(reset, R.id.btn_send_code, account.mobile));
        reset.findViewById(R.id.btn_ok).performClick();
        waitFor(reset::isFinishing);
        // The Backend now holds the new pay password.
        assertEquals("654321", account.pay_password);
    }

    @Test
    public void feedbackIsSentAndKeptAndAnEmptyOneIsRefused() {
        FeedBackActivity feedback = open(settings(), R.id.ll_feedback, FeedBackActivity.class);
        // The count taken before sending is the index of the new opinion afterwards.
        int kept = Backend.store().opinions.size();
        // Whitespace-only text counts as empty.
        type(feedback, R.id.editext_comment, "   ");
        feedback.findViewById(R.id.button_feedback).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.editext_comment, "希望增加夜间模式");
        type(feedback, R.id.editext_phone, "13900001111");
        feedback.findViewById(R.id.button_feedback).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(kept + 1, Backend.store().opinions.size());
        Store.Opinion o = Backend.store().opinions.get(kept);
        assertEquals("希望增加夜间模式", o.comment);
        assertEquals("13900001111", o.phone);
        // The opinion is tied to the signed-in account's member id.
        assertEquals(account.menber_id, o.menber_id);
    }

    @Test
    public void notificationAndFunctionScreensOpen() {
        SettingActivity settings = settings();
        AccountNotificationActivity notification = open(settings, R.id.ll_notification, AccountNotificationActivity.class);
        assertTrue(AppTest.visibleTexts(notification.getWindow().getDecorView()).contains("新消息通知"));
        // Both rows open from the same settings instance, since next() takes each started intent
        // off the queue in turn.
        AboutUsActivity about = open(settings, R.id.ll_about_us, AboutUsActivity.class);
        FunctionInfoActivity function = open(about, R.id.llayout_funtion, FunctionInfoActivity.class);
        assertTrue(AppTest.visibleTexts(function.getWindow().getDecorView()).contains("刷脸支付、扫脸交友、AR 礼物"));
    }

    @Test
    public void versionCheckSaysUpToDateThenOffersANewerVersionAndDownloadsIt() throws Exception {
        AboutUsActivity current = open(settings(), R.id.ll_about_us, AboutUsActivity.class);
        current.findViewById(R.id.llayout_version).performClick();
        // With the Backend's current release, the check ends in the up-to-date toast.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        byte[] apk = "new package".getBytes(StandardCharsets.UTF_8);
        // Saved so finally can restore it whatever happens, leaving later tests with the release
        // they expect.
        Store.Release before = Backend.store().release;
        try {
            // Publishes 9.0 with these notes and apk as the file to download.
            Backend.publishRelease("9.0", "修复若干问题", false, apk);
            AboutUsActivity about = open(settings(), R.id.ll_about_us, AboutUsActivity.class);
            // A newly opened About screen checks the version by itself and shows the red dot once
            // it sees 9.0.
            waitFor(() -> shown(about, R.id.red_point));

            about.findViewById(R.id.llayout_version).performClick();
            // The same tap now opens the update dialog, which carries the release notes, instead
            // of showing a toast.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomNotieDialog);
            CustomNotieDialog dialog = (CustomNotieDialog) ShadowDialog.getLatestDialog();
            assertTrue(AppTest.visibleTexts(dialog.getWindow().getDecorView()).contains("修复若干问题"));
            dialog.findViewById(R.id.btn_confirm).performClick();
            // Robolectric only records the service start, so the test builds the service itself
            // below.
            Intent service = shadowOf(app()).getNextStartedService();
            assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());

            // The device's part: its package parser reads the download as this app, signed alike.
            PackageManager pm = app().getPackageManager();
            Signature signer = new Signature("0a0b0c");
            shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{signer};
            // This path is the one the archive info is registered for, and the byte check at the
            // end shows the download is written there.
            String path = Constant.FilePath.APK_CACHE_DIR + "com.welrara.facelikeapp9.0.apk";
            PackageInfo archive = new PackageInfo();
            archive.packageName = app().getPackageName();
            archive.signatures = new Signature[]{signer};
            shadowOf(pm).setPackageArchiveInfo(path, archive);

            // create() alone already posts the progress notification under NOTICE_ID.
            ServiceController<UpdateVersionService> download = Robolectric.buildService(UpdateVersionService.class, service).create();
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(UpdateVersionService.NOTICE_ID));
            // startCommand runs the download, after which the service starts the install from the
            // app context.
            download.startCommand(0, 1);
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Intent install = shadowOf(app()).getNextStartedActivity();
            // The install is a VIEW intent typed as an Android package archive.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        } finally {
            // Restores the earlier release even when an assertion above has failed.
            Backend.store().release = before;
        }
    }
}
