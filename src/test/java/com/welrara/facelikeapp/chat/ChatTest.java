/*
 * Runs two accounts, a and b, through the IM chat screens. Each test signs one device in through
 * home, opens the chat from the friend or conversation list and sends something. It then switches
 * to the other account and checks what arrived and how it is drawn. The accounts admire each other
 * in setUp, and homeScreen holds the one live home screen that home tears down before building the
 * next. Covered: text, emoji as an animated span, picked images, recorded voice with playback, red
 * packets claimed once, short or cancelled recordings, and loading older messages.
 */
package com.welrara.facelikeapp.chat;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.message.TencentChatActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketInfoActivity;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.ChatMessage;
import com.welrara.facelikeapp.fragment.TencentListFragment;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.util.xgif.AnimatedImageSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;
import backend.FriendApi;

/** Conversations, chatting with a friend (text, emoji, image, voice), red packets in a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The two accounts; every test chats between them.
     */
    private backend.User a, b;
    /**
     * Only one home screen lives at a time; home destroys the previous one before building the
     * next.
     */
    private ActivityController<MainActivity> homeScreen;

    @Before
    public void setUp() {
        AppTest.backend();
        GDLocationHelper.getInstance(app()).destroy();
        MainActivity.setChoice(1);
        MainActivity.isRegisterIn = false;
        a = AppTest.newUser("abc123");
        b = AppTest.newUser("abc123");
        synchronized (Backend.store()) {
            // Admiring in both directions lets each account find the other by nickname on its chat
            // page's friend list, which chatFromFriends relies on.
            FriendApi.admire(Backend.store(), a, b);
            FriendApi.admire(Backend.store(), b, a);
        }
    }

    /**
     * u's device: the IM signs out, u signs in and the home screen opens on the chat page; returns
     * once the friend list has cached peer's name (the conversation list shows only such peers).
     */
    private MainActivity home(backend.User u, backend.User peer) {
        if (homeScreen != null) {
            // The previous account's home screen is paused, stopped and destroyed, so only the
            // current account's home screen stays alive.
            homeScreen.pause().stop().destroy();
        }
        // Signing out of the IM first lets the new home screen sign in as u.
        TIMManager.getInstance().logout(null);
        AppTest.signIn(u);
        // Granted so that recording in the chat screens can start without a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        // The name is cached under peer.tim_id + name in the friend group; an empty string means
        // it is not cached yet.
        waitFor(() -> !FaceLikeApplication.getStringData(peer.tim_id + "name", "friend").isEmpty());
        return homeScreen.get();
    }

    private static ListView conversations(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TencentListFragment) {
                // The fragment is found by type among all the home screen's fragments; if none is
                // found, the test fails.
                return f.getView().findViewById(R.id.lv_main);
            }
        }
        throw new AssertionError("no conversation list");
    }

    /** Opens the chat with peer from the friend list. */
    private TencentChatActivity chatFromFriends(MainActivity main, backend.User peer) {
        waitFor(() -> find(main.findViewById(R.id.ll_page_chat), peer.nickname) != null);
        // The tap goes to the row's ll_main, not to the name text itself.
        row(find(main.findViewById(R.id.ll_page_chat), peer.nickname)).findViewById(R.id.ll_main).performClick();
        return next(main, TencentChatActivity.class);
    }

    /** Opens the chat with peer from the conversation list. */
    private TencentChatActivity chatFromConversations(MainActivity main, backend.User peer) {
        ListView list = conversations(main);
        waitFor(() -> find(list, peer.nickname) != null);
        View row = row(find(list, peer.nickname));
        // performItemClick needs the row's adapter position, which getPositionForView gives for a
        // row that is laid out.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return next(main, TencentChatActivity.class);
    }

    private static ListView messages(TencentChatActivity chat) {
        return chat.findViewById(R.id.lv_main);
    }

    private static void send(TencentChatActivity chat, CharSequence text) {
        ((EditText) chat.findViewById(R.id.et_message)).append(text);
        // The send button must show once there is text in the input, which also confirms the text
        // was accepted.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The list row holding v. */
    private static View row(View v) {
        // Climbs parents until the next one is a list. v must sit inside a list, or the climb
        // reaches a parent that is not a View and the cast fails.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static TextView find(View v, String text) {
        // Depth-first search for the first shown TextView whose whole text equals text; partial
        // matches and hidden views are skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void textReachesTheFriendsChatAndBothConversationLists() {
        TencentChatActivity chatA = chatFromFriends(home(a, b), b);
        // b's home screen is opened while a's chat activity stays alive, so a can still send from
        // it.
        MainActivity homeB = home(b, a);
        // a's device still shows the chat; b's home screen is open when the text arrives.
        send(chatA, "晚上一起吃饭吗");
        waitFor(() -> find(messages(chatA), "晚上一起吃饭吗") != null);
        // tv_this marks one's own bubble, tv_other a bubble from the peer.
        assertEquals(R.id.tv_this, find(messages(chatA), "晚上一起吃饭吗").getId());

        ListView list = conversations(homeB);
        waitFor(() -> find(list, a.nickname) != null);
        // tv_count is the unread badge: it shows before b opens the chat and is gone after.
        assertEquals(View.VISIBLE, row(find(list, a.nickname)).findViewById(R.id.tv_count).getVisibility());
        TencentChatActivity chatB = chatFromConversations(homeB, a);
        waitFor(() -> find(messages(chatB), "晚上一起吃饭吗") != null);
        assertEquals(R.id.tv_other, find(messages(chatB), "晚上一起吃饭吗").getId());
        assertEquals(View.GONE, row(find(list, a.nickname)).findViewById(R.id.tv_count).getVisibility());

        ListView listA = conversations(home(a, b));
        waitFor(() -> find(listA, b.nickname) != null);
        // a's list shows b but never a's own name.
        assertFalse(visibleTexts(listA).contains(a.nickname));

        // After a refresh the list ends in a blank row; tapping it opens nothing.
        TencentListFragment.instance.refresh();
        // Drains the main looper so the refreshed list has been laid out before its last row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int last = listA.getAdapter().getCount() - 1;
        shadowOf(homeScreen.get()).clearNextStartedActivities();
        // getChildAt counts only laid-out rows, so the adapter position is turned into a child
        // index by subtracting the first visible position.
        listA.performItemClick(listA.getChildAt(last - listA.getFirstVisiblePosition()), last, 0);
        assertNull(shadowOf(homeScreen.get()).getNextStartedActivity());
    }

    @Test
    public void textsSentBeforeTheChatHasSignedInArriveOneByOne() {
        TencentChatActivity opened = chatFromFriends(home(a, b), b);
        TIMManager.getInstance().logout(null);
        // The chat is rebuilt from the same intent after the IM signed out, and stops at resume so
        // the first text is sent before the screen is visible.
        ActivityController<TencentChatActivity> chat =
                Robolectric.buildActivity(TencentChatActivity.class, opened.getIntent()).create().start().resume();
        send(chat.get(), "第一条");
        // The screen becomes visible between the two sends; both texts must still arrive, exactly
        // two, in order.
        chat.visible();
        send(chat.get(), "第二条");

        ListView list = messages(chatFromConversations(home(b, a), a));
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第一条", text(list, 0));
        assertEquals("第二条", text(list, 1));
    }

    @Test
    public void emojiTextAndImageArriveAsSuch() throws Exception {
        TencentChatActivity chatA = chatFromFriends(home(a, b), b);
        chatA.findViewById(R.id.btn_emoji).performClick();
        GridView faces = chatA.findViewById(R.id.gv_emoji);
        waitFor(() -> faces.getChildCount() > 0);
        // Tapping the first face in the grid puts exactly one image span into the input.
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        EditText input = chatA.findViewById(R.id.et_message);
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        send(chatA, "好");

        chatA.findViewById(R.id.btn_more).performClick();
        chatA.findViewById(R.id.btn_image).performClick();
        // Picking an image starts an ACTION_PICK activity for a result; the test answers it with a
        // 120x90 red PNG.
        Intent pick = shadowOf(chatA).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app().getExternalCacheDir(), "photo.png");
        try (OutputStream os = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(chatA).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // iv_sendImage shows on a's side once the image has been sent.
        waitFor(() -> shown(messages(chatA), R.id.iv_sendImage) != null);

        TencentChatActivity chatB = chatFromConversations(home(b, a), a);
        // The emoji arrives as its bracketed text tag followed by the typed character.
        waitFor(() -> find(messages(chatB), "[调皮]好") != null);
        TextView text = find(messages(chatB), "[调皮]好");
        assertEquals(R.id.tv_other, text.getId());
        Spanned spanned = (Spanned) text.getText();
        AnimatedImageSpan[] spans = spanned.getSpans(0, spanned.length(), AnimatedImageSpan.class);
        assertEquals(1, spans.length);
        // The animated span covers exactly the tag: [调皮] is four characters, so the span ends at
        // 4, and its drawable must have a non-zero width.
        assertEquals(4, spanned.getSpanEnd(spans[0]));
        assertTrue(spans[0].getDrawable().getBounds().width() > 0);

        waitFor(() -> shown(messages(chatB), R.id.iv_getImage) != null);
        String url = (String) shown(messages(chatB), R.id.iv_getImage).getTag();
        // The received image view's tag holds a URI whose file decodes to the sent 120x90 size.
        Bitmap received = BitmapFactory.decodeFile(Uri.parse(url).getPath());
        assertEquals(120, received.getWidth());
        assertEquals(90, received.getHeight());
    }

    @Test
    public void recordedVoiceArrivesAsASoundAndPlays() throws Exception {
        // Every media source reports a 2000 ms duration to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        TencentChatActivity chatA = chatFromFriends(home(a, b), b);
        chatA.findViewById(R.id.btn_speech).performClick();
        View say = chatA.findViewById(R.id.btn_say);
        assertEquals(View.VISIBLE, say.getVisibility());
        // Pressing btn_say starts a recording; the recorder is then read out of the chat by field
        // name so its output file can be filled.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone: the device writes the recording into the recorder's output file.
        MediaRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(chatA, "audioRecoderUtils"), "mMediaRecorder");
        byte[] voice = "#!AMR\n voice".getBytes(StandardCharsets.UTF_8);
        // These exact bytes must later appear in b's saved voice file.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), voice);
        // 2.5 s pass on the main looper between pressing and releasing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        say.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> find(messages(chatA), "2\"") != null);
        assertEquals(R.id.tv_say, find(messages(chatA), "2\"").getId());

        TencentChatActivity chatB = chatFromConversations(home(b, a), a);
        waitFor(() -> find(messages(chatB), "2\"") != null);
        TextView length = find(messages(chatB), "2\"");
        // On b's side the length shows in tv_listen, where a's side used tv_say.
        assertEquals(R.id.tv_listen, length.getId());
        row(length).findViewById(R.id.ll_other).performClick();
        MediaPlayer player = ReflectionHelpers.getField(chatB, "mediaPlayer");
        waitFor(player::isPlaying);
        // Playing stores the voice under record on external storage: exactly one file, byte for
        // byte the recording.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "record").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(voice, Files.readAllBytes(saved[0].toPath()));
        // A second tap stops it.
        row(length).findViewById(R.id.ll_other).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void redPacketSentInTheChatIsOpenedByTheFriendAndCreditedOnce() {
        synchronized (Backend.store()) {
            // a gets pay password 135790 and a balance of 100, matching the digits typed below.
            a.pay_password = "135790";
            a.is_paypassword = 1;
            a.balance_money = 100;
        }
        TencentChatActivity chatA = chatFromFriends(home(a, b), b);
        chatA.findViewById(R.id.btn_more).performClick();
        chatA.findViewById(R.id.btn_red_packet).performClick();
        RedPacketActivity send = next(chatA, RedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_money)).setText("8.88");
        ((EditText) send.findViewById(R.id.et_message)).setText("大吉大利");
        send.findViewById(R.id.btn_ok).performClick();
        // Tapping ll_keyboard opens the keypad popup, which then becomes the latest popup.
        latestPopup().getContentView().findViewById(R.id.ll_keyboard).performClick();
        View keypad = latestPopup().getContentView();
        for (int digit : new int[]{R.id.num_1, R.id.num_3, R.id.num_5, R.id.num_7, R.id.num_9, R.id.num_0}) {
            keypad.findViewById(digit).performClick();
        }
        waitFor(send::isFinishing);
        // The red-packet screen's result is handed to the chat by hand; the chat then shows the
        // packet message.
        shadowOf(chatA).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitFor(() -> find(messages(chatA), "大吉大利\n领取红包") != null);

        TencentChatActivity chatB = chatFromConversations(home(b, a), a);
        waitFor(() -> find(messages(chatB), "大吉大利\n领取红包") != null);
        // Tapping an unclaimed packet shows a popup whose btn_open claims it and opens the detail.
        find(messages(chatB), "大吉大利\n领取红包").performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.btn_open).performClick();
        RedPacketInfoActivity info = next(chatB, RedPacketInfoActivity.class);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // b is credited 8.88; the bubble switches to the claimed text, and a notice naming a
        // appears in the list.
        assertEquals(8.88, b.balance_money, 0.001);
        waitFor(() -> find(messages(chatB), "大吉大利\n已领取") != null);
        assertTrue(visibleTexts(messages(chatB)).contains("l您领取了" + a.nickname + "的红包"));

        // Tapped again it opens the detail at once, with nothing more credited.
        find(messages(chatB), "大吉大利\n已领取").performClick();
        RedPacketInfoActivity again = next(chatB, RedPacketInfoActivity.class);
        assertEquals(info.getIntent().getStringExtra(RedPacketInfoActivity.ID),
                again.getIntent().getStringExtra(RedPacketInfoActivity.ID));
        assertEquals(8.88, b.balance_money, 0.001);
        // 100 - 8.88 = 91.12 for a, and b still has 8.88, so the second tap credited nothing.
        assertEquals(91.12, a.balance_money, 0.001);
    }

    @Test
    public void tooShortAndSwipedUpRecordingsAreNotSent() {
        TencentChatActivity chatA = chatFromFriends(home(a, b), b);
        chatA.findViewById(R.id.btn_speech).performClick();
        View say = chatA.findViewById(R.id.btn_say);
        // The touch lands at y 200; a 600 ms press released in place must be refused with the
        // too-short toast.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        say.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals("录音过短", ShadowToast.getTextOfLatestToast());

        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Moving up to y 60 before release cancels the recording: the list stays empty and the IM
        // conversation has no message.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_MOVE, 20, 60, 0));
        say.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 20, 60, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, messages(chatA).getAdapter().getCount());
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.C2C, b.tim_id).getLastMsgs(1).isEmpty());
    }

    @Test
    public void chatOpensOnTheLastTenMessagesAndScrollingToTheTopLoadsOlderOnes() {
        // Signed in as b, 25 numbered texts are sent to a through the IM before a's device opens.
        TIMManager.getInstance().login(b.tim_id, b.tim_sig, null);
        TIMConversation toA = TIMManager.getInstance().getConversation(TIMConversationType.C2C, a.tim_id);
        for (int i = 1; i <= 25; i++) {
            TIMTextElem text = new TIMTextElem();
            text.setText("第" + i + "条");
            TIMMessage m = new TIMMessage();
            m.addElement(text);
            toA.sendMessage(m, null);
        }
        TencentChatActivity chat = chatFromConversations(home(a, b), b);
        ListView list = messages(chat);
        // Only the newest ten load at first, 16 to 25, so row 0 holds 第16条.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("第16条", text(list, 0));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After jumping to the top, an idle scroll state is passed to the list's scroll listener,
        // which loads the 15 older texts.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals("第1条", text(list, 0));
        assertEquals("第25条", text(list, 24));
    }

    private static String text(ListView list, int position) {
        // Reads the text of a message's first element; this works only for text messages, since
        // any other element fails the cast.
        return ((TIMTextElem) ((ChatMessage) list.getAdapter().getItem(position)).getTimMessage().getElement(0)).getText();
    }

    private static PopupWindow latestPopup() {
        // The last popup the application showed.
        return shadowOf(app()).getLatestPopupWindow();
    }


    /** The shown view with this id in the list's rows. */
    private static View shown(ListView list, int id) {
        // Searches only the rows currently laid out as children and returns the first shown match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
