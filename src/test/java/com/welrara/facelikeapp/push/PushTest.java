/*
 * Drives the signed-in main screen through the broadcasts that the push libraries send, and checks
 * what each one changes. Setup signs a fresh user in against the test backend and builds
 * MainActivity. Each test then delivers an intent to the app's own package through push() and
 * reads the result from one of four places: the gift alert and notice dot views, the latest popup
 * window, the next started activity, or stored data. nextScreen() removes the activity it returns
 * from the queue, so each call reads a different start.
 */
package com.welrara.facelikeapp.push;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.message.NotifyListActivity;
import com.welrara.facelikeapp.activity.home.pay.PayInfoActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.util.LanUtil;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;

/** Pushes delivered as the push services broadcast them, and the alerts they raise on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The activity built in setUp. shown() reads its views, and the face-removal popup starts its
     * upload screen from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTest.backend();
        // The device's sounds (the notification ringtone and the app's clips) can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        GDLocationHelper.getInstance(app()).destroy();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity.setChoice(0);
        MainActivity.isRegisterIn = false;
        AppTest.signIn(AppTest.newUser("abc123"));
        // setup() takes the activity through create, start and resume, so its views exist before
        // any push arrives.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor(() -> true);
        // Emptying this queue keeps the later started-activity checks from picking up a screen
        // that was opened during setup.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened (permission requests)
        }
    }

    /** Delivers a broadcast to the app's manifest receivers, as a push service does. */
    private static void push(Intent intent) {
        // setPackage limits delivery to this app's receivers, which are the ones declared in its
        // manifest. Intent.setPackage returns the same intent, so the call chains inside
        // sendBroadcast.
        app().sendBroadcast(intent.setPackage(app().getPackageName()));
        AppTest.waitFor(() -> true);
    }

    /**
     * The extras travel as a map, with "type" choosing the case. The tests expect types 1, 3 and 4
     * to raise the gift alert and type 2 to raise nothing. vip_grade is the same for every call.
     */
    private static Intent notification(String type, String nickname) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("type", type);
        extras.put("nickname", nickname);
        extras.put("vip_grade", "4");
        return new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra(MessageReceiver.EXTRA_TITLE, "礼物")
                .putExtra(MessageReceiver.EXTRA_EXTRAS, extras);
    }

    /**
     * Unlike notification(), these extras are a single JSON string. A test also passes text that
     * is not JSON, to check that bad input opens nothing.
     */
    private static Intent opened(String extraJson) {
        return new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra(MessageReceiver.EXTRA_EXTRAS, extraJson);
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the class name of the next activity started anywhere in the app, or null if none was
     * started.
     */
    private static String nextScreen() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void giftNotificationsShowTheSenderAndOpenTheNotices() {
        // Each pass uses its own sender name, for example "送礼人3" for type 3. A name left over from
        // an earlier pass therefore cannot satisfy the check.
        for (String type : new String[]{"1", "3", "4"}) {
            push(notification(type, "送礼人" + type));
            assertTrue(shown(R.id.ll_gift_alert));
            assertTrue(shown(R.id.tv_notify_dot));
            assertTrue(visibleTexts(main.findViewById(R.id.ll_gift_alert)).contains("送礼人" + type));

            // The type is an unquoted JSON number, for example {"type":4}. Every gift type is
            // expected to open the notice list.
            push(opened("{\"type\":" + type + "}"));
            assertEquals(NotifyListActivity.class.getName(), nextScreen());
        }
    }

    @Test
    public void paymentNotificationRaisesNoAlertAndOpensThePayment() {
        push(notification("2", "付款人"));
        assertFalse(shown(R.id.ll_gift_alert));
        assertFalse(shown(R.id.tv_notify_dot));

        // The "id" value must arrive unchanged as the PayInfoActivity.ID extra of the started
        // payment screen.
        push(opened("{\"type\":2,\"id\":\"57\"}"));
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("57", pay.getStringExtra(PayInfoActivity.ID));

        // Unknown types and broken extras open nothing.
        push(opened("{\"type\":5}"));
        push(opened("not json"));
        // A single null check covers both pushes above, because any screen started by either of
        // them would still be in the queue.
        assertNull(nextScreen());
    }

    @Test
    public void removedFaceMessageAsksForANewFace() {
        // A plain message, not a notification: it only lights the notice dot. No popup appears,
        // and the user is not marked deleted.
        push(new Intent(MessageReceiver.ACTION_MESSAGE).putExtra(MessageReceiver.EXTRA_CONTENT, "新消息"));
        assertTrue(shown(R.id.tv_notify_dot));
        assertNull(shadowOf(app()).getLatestPopupWindow());
        assertFalse(app().getLoginUser().isDelete());

        // This content marks the signed-in user as deleted and opens a popup. Its enter button
        // starts the face upload screen from main.
        push(new Intent(MessageReceiver.ACTION_MESSAGE).putExtra(MessageReceiver.EXTRA_CONTENT, "删除正脸"));
        assertTrue(app().getLoginUser().isDelete());
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_enter).performClick();
        Intent upload = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadArFaceActivity.class.getName(), upload.getComponent().getClassName());
    }

    @Test
    public void xiaomiRegistrationKeepsItsId() {
        // The result code is passed as a long (0L), and a zero code with a registration id is
        // expected to store that id under the "mRegId" key.
        push(new Intent(PushMessageReceiver.ACTION_REGISTER_RESULT).putExtra(PushMessageReceiver.EXTRA_REG_ID, "mi-reg-42")
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L));
        assertEquals("mi-reg-42", LanUtil.getStringData(app(), "mRegId"));
    }
}
