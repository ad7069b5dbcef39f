/*
 * Drives the start screen through Robolectric against the test backend. When the phone-state
 * permission is granted, a first launch registers one new device, writes its id to a file and goes
 * to the guide. A relaunch reuses that id and heads for login. Other tests cover refusing the
 * permission, leaving the guide, and password login. A wrong password leaves login open with no
 * cached session; the right one opens the main screen with the server's token saved.
 */
package com.welrara.facelikeapp.activity;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.SPCache;
import com.welrara.facelikeapp.util.TextFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Launch, guide, password login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test; the device counts below are taken relative to what the store
        // holds after this call, not as absolute numbers.
        AppTest.backend();
    }

    private static StartActivity launch() {
        // setup() runs create, start, post-create, resume and visible, so the start screen has
        // already asked for permission or moved on by the time it is returned.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void firstLaunchGetsDeviceIdAndShowsGuideThenLaterLaunchGoesToLogin() {
        // Granted up front, so the launch does not stop at a permission request and goes on to
        // fetch a device id.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Baseline count: the first launch must add exactly one device (3 before means 4 after),
        // and the relaunch below must leave it at 4.
        int devices = Backend.store().devices.size();
        GuildActivity guide = next(launch(), GuildActivity.class);
        assertEquals(devices + 1, Backend.store().devices.size());
        // The id written to disk must be one the backend registered and the one the application
        // now holds.
        String id = TextFileManager.readText(Constant.getDir(), "facelike.u", 1);
        assertTrue(Backend.store().devices.containsKey(id));
        assertEquals(id, app().getDeviceid());
        guide.finish();

        // Launch again: the stored id skips the handshake; logged out, the start heads for login.
        next(launch(), UserLoginActivity.class);
        assertEquals(devices + 1, Backend.store().devices.size());
    }

    @Test
    public void deniedPhonePermissionClosesTheStart() {
        StartActivity start = launch();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Answers request code 1 with a denial, as the system would after the user refuses; the
        // screen must show the denial toast and finish.
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限已被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }

    @Test
    public void leavingTheGuideLeadsToLogin() {
        GuildActivity guide = Robolectric.buildActivity(GuildActivity.class).setup().get();
        // Backing out of the guide must still lead to login rather than just closing the app.
        guide.onBackPressed();
        next(guide, UserLoginActivity.class);
    }

    @Test
    public void rightPasswordOpensMainWithSessionAndWrongOneStays() {
        // The account's password is abc123; the first attempt below uses abc999 to take the
        // wrong-password path.
        backend.User account = AppTest.newUser("abc123");
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(account.mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc999");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply comes back asynchronously, so the toast is awaited before its text is
        // checked.
        AppTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed login must leave no session object in the SPCache store.
        assertNull(SPCache.getObject(login, "session", User.class));

        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // The correct password opens the main screen, closes login, and caches a User whose token
        // equals the backend account's token.
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        User session = SPCache.getObject(login, "session", User.class);
        assertEquals(account.token, session.getToken());
        assertTrue(app().isLogined());
    }
}
