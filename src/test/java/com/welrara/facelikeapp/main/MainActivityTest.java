/*
 * Drives the main screen under Robolectric against the in-process backend, with a fresh signed-in
 * user for each test. setUp clears the process-wide statics an earlier test may have left: the
 * location helper, the chosen page and the registration flag. Each test starts MainActivity
 * through its full lifecycle, clicks tabs, menu entries or rows, and then checks which page is
 * visible, which activity intent was started and what the backend store now holds. Waits cover
 * every server round trip; measuring and laying out views makes list, pager and grid rows exist
 * before they are read.
 */
package com.welrara.facelikeapp.main;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.message.NotifyListActivity;
import com.welrara.facelikeapp.activity.home.nearby.NearFriendListActivity;
import com.welrara.facelikeapp.activity.home.pay.BalanceMoneyActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;
import com.welrara.facelikeapp.activity.user.useguide.GiftGuideActivity;
import com.welrara.facelikeapp.space.SpaceTest;
import com.welrara.facelikeapp.activity.home.space.SpaceLocationActivity;
import com.welrara.facelikeapp.activity.user.franking.FriendRankingActivity;
import com.welrara.facelikeapp.activity.user.gift.MyGiftActivity;
import com.welrara.facelikeapp.activity.user.info.UserInfoEditActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.activity.user.setting.SettingActivity;
import com.welrara.facelikeapp.activity.user.vip.VipActivity;
import com.welrara.facelikeapp.activity.user.wallet.MyWalletActivity;
import com.welrara.facelikeapp.adapter.MainFriendFragmentAdapter;
import com.welrara.facelikeapp.bean.NearbyPhotoInfo;
import com.welrara.facelikeapp.fragment.FriendFragment;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.widget.dialog.SetNikeNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.FriendApi;
import backend.ProfileApi;

/** Main sections, nearby photos, batch delete of admired people, nickname after registration, push alerts, notices, the user menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The signed-in user that each test acts as; setUp creates it anew.
     */
    private backend.User me;

    @Before
    public void setUp() {
        AppTest.backend();
        // The location helper is a process-wide singleton holding an earlier test's application.
        GDLocationHelper.getInstance(app()).destroy();
        // Granting location up front lets the main screen ask for location fixes with no
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These statics outlive a test; resetting them means the activity opens on the first page
        // and shows no nickname dialog unless a test asks for one.
        MainActivity.setChoice(0);
        MainActivity.isRegisterIn = false;
        me = AppTest.newUser("abc123");
        AppTest.signIn(me);
    }

    private static ActivityController<MainActivity> start() {
        // The controller is returned so a test can pause, stop and later resume the same activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertOpens(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity takes intents off a queue, so repeated calls check started
        // screens one by one, in the order they were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void bottomBarSwitchesPagesAndOpensGiftAndSpaceScreens() throws Exception {
        // Someone has posted in the space, whose screen opens on their card.
        SpaceTest.post(AppTest.newUser("abc123"), "你好", 30.0, 120.0);
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // Setting the choice to 0 in setUp makes the face page the one shown first.
        assertTrue(shown(main, R.id.ll_page_face));
        // Logged into the IM as the app's user.
        AppTest.waitFor(() -> ("m" + me.menber_id).equals(TIMManager.getInstance().getLoginUser()));

        main.findViewById(R.id.ll_img_chat).performClick();
        assertTrue(shown(main, R.id.ll_page_chat));
        assertFalse(shown(main, R.id.ll_page_face));
        assertTrue(visibleTexts(main.findViewById(R.id.ll_page_chat)).containsAll(List.of("消息", "好友", "倾慕")));

        // AR gifts (the tutorial the first time), then space from its bar, then pay from space's bar:
        // back home on the pay page.
        main.findViewById(R.id.ll_img_gift).performClick();
        // The first tap on AR gifts opens the tutorial; only the second opens the gift scanner.
        next(main, GiftGuideActivity.class);
        main.findViewById(R.id.ll_img_gift).performClick();
        ScangiftActivity gift = next(main, ScangiftActivity.class);
        // Main is paused and stopped as it would be behind the gift screen, so restarting it later
        // runs its resume path.
        controller.pause().stop();
        gift.findViewById(R.id.ll_img_space).performClick();
        SpaceLocationActivity space = next(gift, SpaceLocationActivity.class);
        // Moving from one bar to another finishes the screen left behind, so these screens do not
        // pile up.
        assertTrue(gift.isFinishing());
        space.findViewById(R.id.ll_img_pay).performClick();
        assertTrue(space.isFinishing());
        controller.restart().resume();
        // After resume, main shows the pay page chosen from the space screen's bar.
        assertTrue(shown(main, R.id.ll_page_pay));
        assertFalse(shown(main, R.id.ll_page_chat));

        main.findViewById(R.id.ll_img_facesweep).performClick();
        assertTrue(shown(main, R.id.ll_page_face));
        main.findViewById(R.id.ll_img_space).performClick();
        // From main, space opens as its own activity rather than as a page.
        assertOpens(main, SpaceLocationActivity.class);
    }

    @Test
    public void nearbyGridShowsPhotosOfUsersNearTheLocation() {
        // Somewhere no other test puts anyone.
        double lat = 30 + (System.nanoTime() % 1000) / 100.0, lng = 104;
        backend.User near = AppTest.newUser("abc123");
        backend.User far = AppTest.newUser("abc123");
        synchronized (Backend.store()) {
            near.lat = lat + 0.01; // about 1 km
            near.lng = lng;
            far.lat = lat + 0.5; // about 55 km
            far.lng = lng;
            // Near gets two photos and far one, so only near's two should appear.
            addPhoto(near, 2);
            addPhoto(near, 1);
            addPhoto(far, 1);
        }
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the simulated fix reaches the location helper.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        MainActivity main = start().get();
        RecyclerView grid = main.findViewById(R.id.rv_nearby);
        AppTest.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The fix reached both the activity's static latitude and my location on the server.
        assertEquals(lat, MainActivity.latitude, 1e-9);
        assertEquals(lat, me.lat, 1e-9);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The grid is laid out on its own so its cells exist as children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        List<String> texts = visibleTexts(grid);
        // Near's nickname appears once under each of its two photos.
        assertEquals(2, Collections.frequency(texts, near.nickname));
        assertFalse(texts.contains(far.nickname));
        assertFalse(shown(main, R.id.tv_nearby_empty));

        // A photo opens its owner's photo wall.
        View photo = grid.getChildAt(0).findViewById(R.id.img_photo_wall);
        photo.performClick();
        Intent wall = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(near.menber_id, wall.getIntExtra("menber_id", 0));
    }

    private static void addPhoto(backend.User u, int sort) {
        // sort is 1-based, so sort 2 fills the second slot with a saved one-byte png file.
        ProfileApi.photos(Backend.store(), u.menber_id).get(sort - 1).photo_path =
                Backend.store().saveFile("photo", "png", new byte[]{1});
    }

    /** Lays the view out as drawing would, so pager pages and list rows exist. */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    /** The check states of the rows showing a check box. */
    private static List<Boolean> checkBoxes(ListView list) {
        // Laying the list out first makes its rows exist as child views.
        layout(list);
        List<Boolean> boxes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.cb_choice);
            // isShown() is false for a box hidden by its row or any ancestor, so outside edit mode
            // the result is empty.
            if (box.isShown()) {
                boxes.add(box.isChecked());
            }
        }
        return boxes;
    }

    @Test
    public void admiredPeopleAreDeletedTogetherInEditMode() {
        backend.User b = AppTest.newUser("abc123");
        backend.User c = AppTest.newUser("abc123");
        synchronized (Backend.store()) {
            FriendApi.admire(Backend.store(), me, b);
            FriendApi.admire(Backend.store(), me, c);
        }
        MainActivity main = start().get();
        main.findViewById(R.id.ll_img_chat).performClick();
        main.findViewById(R.id.tv_tab_admire).performClick();
        ViewPager pager = main.findViewById(R.id.vp_chat);
        layout(main.getWindow().getDecorView());
        // Item 2 of the chat pager is the admired tab.
        FriendFragment admired = (FriendFragment) ((MainFriendFragmentAdapter) pager.getAdapter()).getItem(2);
        ListView list = admired.getView().findViewById(R.id.lv_main);
        AppTest.waitFor(() -> visibleTexts(list).containsAll(List.of(b.nickname, c.nickname)));
        assertEquals(List.of(), checkBoxes(list));

        // b is deleted from its row and admired again: 删除 with no box ticked then leaves b admired.
        View row = list.getChildAt(visibleTexts(list).indexOf(b.nickname));
        // A long press reveals the row's delete button.
        row.findViewById(R.id.ll_main).performLongClick();
        row.findViewById(R.id.tv_delete).performClick();
        // The adapter counts one item more than the people listed; with both people gone the count
        // is 1 and no text shows.
        AppTest.waitFor(() -> list.getAdapter().getCount() == 1 + 1);
        synchronized (Backend.store()) {
            FriendApi.admire(Backend.store(), me, b);
        }
        // Reloads the admired list from the server after b is admired again.
        admired.refresh();
        AppTest.waitFor(() -> list.getAdapter().getCount() == 2 + 1);
        main.findViewById(R.id.btn_edit).performClick();
        main.findViewById(R.id.btn_delete).performClick();
        AppTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        synchronized (Backend.store()) {
            assertTrue(FriendApi.of(Backend.store()).admires.get(me.menber_id).contains(b.menber_id));
        }

        main.findViewById(R.id.btn_edit).performClick();
        // Edit mode shows one unticked box per admired person.
        assertEquals(List.of(false, false), checkBoxes(list));
        main.findViewById(R.id.btn_all_choice).performClick();
        assertEquals(List.of(true, true), checkBoxes(list));
        main.findViewById(R.id.btn_delete).performClick();
        // Deletion runs on the server in the background, so the wait polls the store under its
        // lock.
        AppTest.waitFor(() -> {
            synchronized (Backend.store()) {
                return FriendApi.of(Backend.store()).admires.get(me.menber_id).isEmpty();
            }
        });
        synchronized (Backend.store()) {
            // The deletion leaves neither b nor c with a notice.
            assertTrue(FriendApi.notices(Backend.store(), b.menber_id).isEmpty());
            assertTrue(FriendApi.notices(Backend.store(), c.menber_id).isEmpty());
        }
        AppTest.waitFor(() -> list.getAdapter().getCount() == 1);
        layout(list);
        assertEquals(List.of(), visibleTexts(list));
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity main = start().get();
        main.findViewById(R.id.btn_menu).performClick();
        // The ids and screens are matched by index, and every click's intent is checked before the
        // next click.
        int[] ids = {R.id.ll_editor_info, R.id.btn_my_gift, R.id.btn_wallet, R.id.btn_money, R.id.btn_vip,
                R.id.btn_nearby, R.id.btn_ranking, R.id.btn_setting};
        List<Class<? extends Activity>> screens = List.of(UserInfoEditActivity.class, MyGiftActivity.class,
                MyWalletActivity.class, BalanceMoneyActivity.class, VipActivity.class, NearFriendListActivity.class,
                FriendRankingActivity.class, SettingActivity.class);
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertOpens(main, screens.get(i));
        }
        // The menu header shows my nickname.
        assertEquals(me.nickname, ((TextView) main.findViewById(R.id.id_username)).getText().toString());
    }

    @Test
    public void giftNoticeSwitchesToArGiftsAndOtherResultsStay() {
        MainActivity main = start().get();
        main.findViewById(R.id.btn_notify).performClick();
        Intent notify = shadowOf(main).getNextStartedActivity();
        assertEquals(NotifyListActivity.class.getName(), notify.getComponent().getClassName());

        shadowOf(main).receiveResult(notify, Activity.RESULT_CANCELED, null);
        // A cancelled result starts nothing; only RESULT_GIFT switches to the gift scanner.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(notify, NotifyListActivity.RESULT_GIFT, null);
        assertOpens(main, ScangiftActivity.class);
    }

    @Test
    public void freshRegistrationAsksForANicknameOnce() {
        MainActivity.isRegisterIn = true;
        start();
        // A fresh registration shows the nickname dialog at start and clears the flag.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetNikeNameDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MainActivity.isRegisterIn);

        ShadowDialog.getLatestDialog().dismiss();
        start();
        // The latest dialog is still the dismissed one, so a second start showed no new nickname
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushedNoticesShowAnAlertAndRemovedFaceAsksForANewOne() {
        MainActivity main = start().get();
        // Without senders, the notice only lights the dot and shows no gift alert.
        main.notifyGift();
        assertTrue(shown(main, R.id.tv_notify_dot));
        assertFalse(shown(main, R.id.ll_gift_alert));

        NearbyPhotoInfo.DataBean.Bean sender = new NearbyPhotoInfo.DataBean.Bean();
        sender.setNickname("小红");
        sender.setHeadimgurl("");
        // With a sender, the alert lists their nickname; tapping it opens the notice list and
        // clears both the alert and the dot.
        main.notifyGift(List.of(sender), true);
        assertTrue(visibleTexts(main.findViewById(R.id.ll_gift_alert)).contains("小红"));
        main.findViewById(R.id.ll_gift_alert).performClick();
        assertOpens(main, NotifyListActivity.class);
        assertFalse(shown(main, R.id.ll_gift_alert));
        assertFalse(shown(main, R.id.tv_notify_dot));

        main.showUplaodView();
        // The removed-face view marks the login user as deleted and shows a popup whose enter
        // button opens the face upload screen.
        assertTrue(app().getLoginUser().isDelete());
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_enter).performClick();
        assertOpens(main, UploadArFaceActivity.class);
    }
}
