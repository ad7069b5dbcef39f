/*
 * Robolectric tests that drive the friend features through real screens while signed in as one of
 * two users, a and b, who are created again before each test. Some tests set up state by clicking
 * through activities; others call FriendApi on the shared backend store, and every direct store
 * access holds the store's monitor. The UI helpers find a list row by its visible text and climb
 * to the row view, and waitFor polls until asynchronous loads settle. Switching users always goes
 * through as, which ends the IM session before the next sign-in.
 */
package com.welrara.facelikeapp.friend;

import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.message.AdmireListActivity;
import com.welrara.facelikeapp.activity.home.message.NotifyListActivity;
import com.welrara.facelikeapp.activity.home.message.TencentChatActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.activity.user.setting.ComplainActivity;
import com.welrara.facelikeapp.adapter.MainFriendFragmentAdapter;
import com.welrara.facelikeapp.fragment.FriendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.FriendApi;

/** Friend lists, notifications, admirers, photo wall and admiring, unfriend, report. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    /**
     * The IM text the tests expect as the latest message in a's conversation with b once the two
     * become friends.
     */
    private static final String GREETING = "我们已经是好友啦,一起来聊天吧";
    /**
     * Replaced by setUp before every test, so no test sees another test's friendships, notices or
     * reports.
     */
    private backend.User a, b;

    /** The chat page's pager as MainActivity holds it: conversations, friends (type 2), admired (type 1). */
    public static class Host extends FragmentActivity {
        /**
         * Kept so friendPage can reach the fragment for a page index without going through the
         * pager.
         */
        MainFriendFragmentAdapter adapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ViewPager pager = new ViewPager(this);
            pager.setId(View.generateViewId());
            setContentView(pager);
            adapter = new MainFriendFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            // Falls back to page 1 when no extra is given, although friendPage always passes one.
            pager.setCurrentItem(getIntent().getIntExtra("page", 1));
        }
    }

    @Before
    public void setUp() {
        // Runs before the users are made, so both are created against the backend that this call
        // sets up.
        AppTest.backend();
        a = AppTest.newUser("abc123");
        b = AppTest.newUser("abc123");
    }

    /** The other user on the same device: signs out of the IM and in as u. */
    private static void as(backend.User u) {
        // The IM logout comes first so the session that follows belongs to u; lastMessage relies
        // on the same order.
        TIMManager.getInstance().logout(null);
        AppTest.signIn(u);
    }

    private static void admire(backend.User from, backend.User to) {
        // Admiring through the API skips the UI; when each user admires the other, the tests treat
        // the pair as friends from then on.
        synchronized (Backend.store()) {
            FriendApi.admire(Backend.store(), from, to);
        }
    }

    private static boolean friends(backend.User x, backend.User y) {
        synchronized (Backend.store()) {
            return Backend.store().areFriends(x.menber_id, y.menber_id);
        }
    }

    private static List<String> texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The list row showing text. */
    private static View row(Activity activity, String text) {
        // find returns the first shown TextView whose text matches exactly, searching depth-first.
        // The loop then climbs until the parent is an AbsListView, so the text must sit inside a
        // list row.
        View v = find(activity.getWindow().getDecorView(), text);
        assertTrue("no row " + text, v != null);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        // isShown also checks every ancestor, so text on hidden views, such as rows left from an
        // earlier state, is not matched.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static PhotoWallActivity wall(backend.User of) {
        // The wall reads the profile to show from the "menber_id" extra.
        Intent i = new Intent().putExtra("menber_id", of.menber_id);
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, i).setup().get();
        // The owner's nickname appears only after the profile has loaded, so waiting for it keeps
        // later clicks from acting on an empty page.
        waitFor(() -> texts(wall).contains(of.nickname));
        return wall;
    }

    /** The avatar's popup, "more" opened. */
    private static View more(PhotoWallActivity wall) {
        // Tapping the avatar opens a popup, taken as the most recent one the shadow application
        // recorded; tapping image_popu in it shows the extra actions that callers then use.
        wall.findViewById(R.id.iv_face).performClick();
        View popup = shadowOf(AppTest.app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.image_popu).performClick();
        return popup;
    }

    /** The chat page on a pager page, once its list has loaded (a loaded list ends in a blank row). */
    private static Host friendPage(int page) {
        // The page extra makes the pager open on the wanted tab, so that fragment's view exists.
        Host host = Robolectric.buildActivity(Host.class, new Intent().putExtra("page", page)).setup().get();
        FriendFragment fragment = (FriendFragment) host.adapter.getItem(page);
        ListView list = fragment.getView().findViewById(R.id.lv_main);
        // A count above zero is the sign that loading has finished, since a loaded list always
        // holds at least its trailing blank row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return host;
    }

    private static String lastMessage(backend.User owner, backend.User peer) {
        // Logs in again as owner with the stored IM credentials, then reads the single newest C2C
        // message with peer. The message is assumed to be text in its first element.
        TIMManager.getInstance().logout(null);
        TIMManager.getInstance().login(owner.tim_id, owner.tim_sig, null);
        TIMMessage m = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer.tim_id)
                .getLastMsgs(1).get(0);
        return ((TIMTextElem) m.getElement(0)).getText();
    }

    @Test
    public void admiredPersonAcceptsTheNoticeAndBothBecomeFriends() {
        as(a);
        PhotoWallActivity wall = wall(b);
        wall.findViewById(R.id.btn_admire).performClick();
        waitFor(() -> "已发送您的交友请求".equals(ShadowToast.getTextOfLatestToast()));
        // Admiring one way sends only a request, so the two are not friends yet.
        assertFalse(friends(a, b));

        as(b);
        NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
        String title = a.nickname + " 倾慕了你，想和你成为好友";
        waitFor(() -> texts(notices).contains(title));
        // Alongside the request row, the list shows a summary row that counts admirers, here one.
        assertTrue(texts(notices).contains("1人倾慕了你"));
        row(notices, title).findViewById(R.id.btn_get).performClick();
        waitFor(() -> !texts(notices).contains(title));
        // Accepting removes the request row, adds the friendship, sends a the greeting and gives a
        // its own notice.
        assertTrue(friends(a, b));
        assertEquals(GREETING, lastMessage(a, b));
        synchronized (Backend.store()) {
            assertEquals(b.nickname + " 和你成为了好友，一起来聊天吧",
                    FriendApi.notices(Backend.store(), a.menber_id).get(0).title);
        }
    }

    @Test
    public void friendsSeeEachOtherInTheFriendListAndOpenAChat() {
        admire(a, b);
        admire(b, a);
        // Runs the same checks from both sides; the friendship has to appear in each user's list.
        for (backend.User[] pair : new backend.User[][]{{a, b}, {b, a}}) {
            as(pair[0]);
            Host host = friendPage(1);
            row(host, pair[1].nickname).findViewById(R.id.ll_main).performClick();
            TencentChatActivity chat = next(host, TencentChatActivity.class);
            // The chat opens with the peer's IM id, not with its member id.
            assertEquals(pair[1].tim_id, chat.getIntent().getStringExtra(TencentChatActivity.USER_ID));
            assertTrue(texts(chat).contains(pair[1].nickname));
        }
    }

    @Test
    public void unfriendingFromThePhotoWallEmptiesBothFriendLists() {
        admire(a, b);
        admire(b, a);
        as(a);
        // MainActivity's 好友 page lists b, and no longer does when the user comes back from b's wall.
        MainActivity.setChoice(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_tab_friend).performClick();
        ViewPager pager = main.get().findViewById(R.id.vp_chat);
        // The friend list sits on pager page 1 of MainActivity's chat tab.
        ListView list = ((MainFriendFragmentAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.lv_main);
        waitFor(() -> visibleTexts(list).contains(b.nickname));
        // Pausing and stopping MainActivity stands for leaving it to open b's wall; restarting it
        // further down must refresh the list.
        main.pause().stop();
        PhotoWallActivity wall = wall(b);
        // The chat button shows only between friends, so it is checked before the unfriend.
        assertEquals(View.VISIBLE, wall.findViewById(R.id.btn_chat).getVisibility());
        more(wall).findViewById(R.id.btn_delete).performClick();
        // The admire button coming back is the sign that the unfriend has finished on the wall.
        waitFor(() -> wall.findViewById(R.id.btn_admire).getVisibility() == View.VISIBLE);
        assertFalse(friends(a, b));
        main.restart().start().resume();
        waitFor(() -> !visibleTexts(list).contains(b.nickname));
        // Resets the static tab choice before the following pages are built.
        MainActivity.setChoice(0);
        assertFalse(texts(friendPage(1)).contains(b.nickname));
        as(b);
        // The friendship is gone on b's side as well, not only on a's.
        assertFalse(texts(friendPage(1)).contains(a.nickname));
    }

    @Test
    public void reportFromThePhotoWallKeepsReasonAndText() {
        as(a);
        PhotoWallActivity wall = wall(b);
        more(wall).findViewById(R.id.btn_report).performClick();
        ComplainActivity complain = next(wall, ComplainActivity.class);
        ((Spinner) complain.findViewById(R.id.sp_choice)).setSelection(1);
        ((EditText) complain.findViewById(R.id.et_message)).setText("盗用了别人的照片");
        shadowOf(Looper.getMainLooper()).idle(); // the spinner reports its selection after layout
        complain.findViewById(R.id.btn_ok).performClick();
        // The screen finishes itself once the report has been accepted.
        waitFor(complain::isFinishing);
        assertEquals("提交成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        synchronized (Backend.store()) {
            List<FriendApi.Report> reports = FriendApi.of(Backend.store()).reports;
            // Reports only ever grow, so the newest one is at the end of the list.
            FriendApi.Report r = reports.get(reports.size() - 1);
            assertEquals(a.menber_id, r.from);
            assertEquals(b.menber_id, r.menber_id);
            // Spinner position 1 is stored as type 2; the test further down shows that the default
            // position 0 is stored as type 1.
            assertEquals(2, r.type);
            assertEquals("盗用了别人的照片", r.content);
        }
    }

    @Test
    public void reportWithoutTextIsSentWithTheFirstReason() {
        as(a);
        // Opens the report screen directly with no wall in between, and sends it without touching
        // the reason or the text.
        Intent i = new Intent().putExtra("type", 0).putExtra("menber_id", b.menber_id);
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, i).setup().get();
        complain.findViewById(R.id.btn_ok).performClick();
        waitFor(complain::isFinishing);
        synchronized (Backend.store()) {
            List<FriendApi.Report> reports = FriendApi.of(Backend.store()).reports;
            FriendApi.Report r = reports.get(reports.size() - 1);
            assertEquals(b.menber_id, r.menber_id);
            assertEquals(1, r.type);
            // Empty text is stored as an empty string, not left out.
            assertEquals("", r.content);
        }
    }

    @Test
    public void admirersListAddsBackAnAdmirer() {
        admire(a, b);
        as(b);
        NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
        waitFor(() -> texts(notices).contains("1人倾慕了你"));
        row(notices, "1人倾慕了你").findViewById(R.id.ll_main).performClick();
        AdmireListActivity admirers = next(notices, AdmireListActivity.class);
        String title = a.nickname + " 倾慕了你，想和你成为好友";
        waitFor(() -> texts(admirers).contains(title));
        row(admirers, title).findViewById(R.id.btn_get).performClick();
        waitFor(() -> !texts(admirers).contains(title));
        assertTrue(friends(a, b));
        // This path also ends in friendship and sends the same greeting.
        assertEquals(GREETING, lastMessage(a, b));
    }

    @Test
    public void refusingDropsTheRequest() {
        admire(a, b);
        as(b);
        NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
        String title = a.nickname + " 倾慕了你，想和你成为好友";
        waitFor(() -> texts(notices).contains(title));
        row(notices, title).findViewById(R.id.btn_refuse).performClick();
        waitFor(() -> !texts(notices).contains(title));
        // Refusing removes the request without making the two friends.
        assertFalse(friends(a, b));
        as(a);
        // Pager page 2 is a's admired list, and b no longer appears on it after the refusal.
        assertFalse(texts(friendPage(2)).contains(b.nickname));
    }

    @Test
    public void admiringSomeoneWhoAdmiredYouMakesFriendsAtOnce() {
        admire(a, b);
        as(b);
        PhotoWallActivity wall = wall(a);
        wall.findViewById(R.id.btn_admire).performClick();
        waitFor(() -> "已成为好友，可在好友列表与其聊天".equals(ShadowToast.getTextOfLatestToast()));
        // The wall turns on its chat button at once, without being reloaded.
        assertEquals(View.VISIBLE, wall.findViewById(R.id.btn_chat).getVisibility());
        assertTrue(friends(a, b));
    }

    @Test
    public void admiredPersonCannotBeChattedWithYet() {
        admire(a, b);
        as(a);
        Host host = friendPage(2);
        row(host, b.nickname).findViewById(R.id.ll_main).performClick();
        assertEquals("倾慕好友还不能聊天哟！你可以先给对方送礼~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void deletingAFriendRowUnfriendsBoth() {
        admire(a, b);
        admire(b, a);
        as(a);
        Host host = friendPage(1);
        View row = row(host, b.nickname);
        // A long press shows the row's delete control, and the click that follows removes the
        // friend.
        row.findViewById(R.id.ll_main).performLongClick();
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> !friends(a, b));
        // The row leaves the list only after the store no longer holds the friendship.
        waitFor(() -> !texts(host).contains(b.nickname));
    }
}
