/*
 * Tests the space screen against the test backend, whose SpaceApi.posts the tests read directly
 * while holding the Backend.store() lock. Posts are made in one of two ways: sent straight over
 * HTTP by post(), or composed in the app's editor dialog with photos added through pickPhoto().
 * SpaceLocationActivity loads cards near the point held in MainActivity's static latitude and
 * longitude, so openSpace() must set those before it builds the activity. The fragment's card list
 * is static, so newPhone() clears it before each test and before a second user signs in. Swipes
 * and taps are sent as raw touch events at view centres measured in window coordinates.
 */
package com.welrara.facelikeapp.space;

import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.signIn;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.space.ParticleLibraryActivity;
import com.welrara.facelikeapp.activity.home.space.SpaceLocationActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.activity.user.setting.ComplainActivity;
import com.welrara.facelikeapp.fragment.SpaceStageFrament;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.SpaceApi;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Browse cards, like / next; post to space; report a post; space albums. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

    /**
     * A plain client for requests the test makes itself: sending posts and downloading a
     * thumbnail. It is separate from the app's own client in HttpUtils.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        AppTest.backend();
        // Clearing here keeps cards loaded in an earlier test from appearing at the top of this
        // test's stack.
        newPhone();
    }

    @Test
    public void aPostWithTwoPhotosReachesANeighbourWhoLikesItAndPassesToTheNextCard() throws Exception {
        backend.User older = AppTest.newUser("abc123");
        // This post lies 0.01 degrees of latitude (about 1.1 km) north of the poster's spot. The
        // test expects it to come up as the next card once the new post is liked.
        post(older, "旧的动态", 30.01, 120.0);
        backend.User poster = AppTest.newUser("abc123");
        signIn(poster);
        SpaceLocationActivity space = openSpace(30.0, 120.0);
        // The wormhole icon opens the post editor, which is then taken as the latest dialog.
        fragmentView(space).findViewById(R.id.iv_wormhole).performClick();
        AlertDialog editor = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_editor_text)).setText("星空露营");
        pickPhoto(space, editor, 1, Color.RED);
        pickPhoto(space, editor, 2, Color.BLUE);
        editor.findViewById(R.id.iv_send_particle).performClick();
        // The success toast is awaited before the checks, because the send completes
        // asynchronously; by then the dialog must have closed.
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, postsBy(poster).size());
        assertFalse(editor.isShowing());
        SpaceApi.Post posted = postsBy(poster).get(0);
        assertEquals("星空露营", posted.content);
        assertEquals(2, posted.photos.size());

        backend.User neighbour = AppTest.newUser("abc123");
        newPhone();
        signIn(neighbour);
        // The neighbour stands 0.0005 degrees (about 55 m) north of the poster. position is the
        // place text that the backend stored, and the card must show it along with the name and
        // the text.
        SpaceLocationActivity other = openSpace(30.0005, 120.0);
        RecyclerView stack = other.findViewById(R.id.rv_space);
        View card = topCard(stack);
        assertTrue(visibleTexts(card).containsAll(List.of(poster.nickname, "星空露营", posted.position)));
        HorizontalListView thumbs = card.findViewById(R.id.lv_image);
        assertEquals(2, thumbs.getAdapter().getCount());
        // The second thumbnail's URL is fetched with the test's own client. Its height of 48
        // matches the 64×48 image that jpeg() draws.
        try (Response photo = HTTP.newCall(new Request.Builder().url((String) thumbs.getAdapter().getItem(1)).build()).execute()) {
            assertEquals(48, ImageIO.read(new ByteArrayInputStream(photo.body().bytes())).getHeight());
        }

        // Swiping the top card to the left likes it (the like button's side); the older post comes up.
        swipeLeft(other, card);
        // The like is sent asynchronously, so the test waits until the backend lists the neighbour
        // as a liker.
        waitFor(() -> likers(posted).contains(neighbour.menber_id));
        View nextCard = topCard(stack);
        assertEquals("旧的动态", ((TextView) nextCard.findViewById(R.id.tv_message)).getText().toString());
        other.findViewById(R.id.btn_next).performClick();
        // Advancing the clock by one second lets the card's animation finish. The test then waits
        // until the top card no longer shows the older post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !"旧的动态".equals(((TextView) topCard(stack).findViewById(R.id.tv_message)).getText().toString()));
        // Passing with the next button must not like the older post.
        assertTrue(likers(postsBy(older).get(0)).isEmpty());

        // The poster's album, as PhotoWallActivity opens it: the like is counted, a second one refused.
        ParticleLibraryActivity.newIntent(other, String.valueOf(poster.menber_id));
        // The album that newIntent led to is taken from the activities started from other.
        ParticleLibraryActivity album = next(other, ParticleLibraryActivity.class);
        ListView rows = ((PullToRefreshListView) album.findViewById(R.id.gift_notify_listview)).getRefreshableView();
        waitFor(() -> visibleTexts(rows).contains("星空露营"));
        assertEquals("Ta的相册", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        // Rows are counted after the pull-to-refresh list's header views, so this is the first
        // post row.
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_particle_like_count)).getText().toString());
        HorizontalListView likerFaces = row.findViewById(R.id.lv_like_user);
        // Clicking the first liker face must open that liker's photo wall, carrying the
        // neighbour's member id.
        likerFaces.performItemClick(null, 0, 0);
        Intent liker = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), liker.getComponent().getClassName());
        assertEquals(neighbour.menber_id, liker.getIntExtra("menber_id", -1));
        row.findViewById(R.id.btn_like).performClick();
        // A second like from the same user is refused with a toast, and the backend's liker count
        // stays at 1.
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, likers(posted).size());
    }

    @Test
    public void withNoPostNearTheSpaceStaysOpenAndAPostWithoutTextOrPhotoIsRefused() throws Exception {
        synchronized (Backend.store()) {
            // Every stored post is removed, so no location has a card.
            SpaceApi.posts.clear();
        }
        backend.User me = AppTest.newUser("abc123");
        signIn(me);
        // Built directly rather than through openSpace(), because openSpace() waits for at least
        // one card and would never finish here.
        SpaceLocationActivity space = Robolectric.buildActivity(SpaceLocationActivity.class).setup().get();
        // The empty first batch has been answered and its handler posted once OkHttp holds no call.
        Field client = HttpUtils.class.getDeclaredField("mClient");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        // An empty first batch must leave the screen open, with no cards.
        assertFalse(space.isFinishing());
        assertEquals(0, ((RecyclerView) space.findViewById(R.id.rv_space)).getAdapter().getItemCount());
        fragmentView(space).findViewById(R.id.iv_wormhole).performClick();
        AlertDialog editor = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With no text the send is refused, and with text but no photo it is refused again.
        // Neither case closes the dialog.
        editor.findViewById(R.id.iv_send_particle).performClick();
        assertEquals("脸圈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_editor_text)).setText("只有文字");
        editor.findViewById(R.id.iv_send_particle).performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());

        // With no location fix the server refuses the post: it stays in the dialog.
        double lat = MainActivity.latitude;
        // The old latitude is saved so it can be restored straight after the reply toast, before
        // the assertions.
        MainActivity.latitude = Double.NaN;
        pickPhoto(space, editor, 1, Color.RED);
        editor.findViewById(R.id.iv_send_particle).performClick();
        // Waiting for any toast that starts with "发布" covers both the success reply and the
        // failure reply. The next line then checks which one it was.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("发布"));
        MainActivity.latitude = lat;
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        assertEquals("只有文字", ((EditText) editor.findViewById(R.id.et_editor_text)).getText().toString());
        // After a further second of idle time the backend must still hold no post by this user, so
        // nothing was stored late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(postsBy(me).isEmpty());
    }

    @Test
    public void myAlbumListsMyPostsNewestFirst() throws Exception {
        backend.User me = AppTest.newUser("abc123");
        post(me, "第一次来", 50.0, 100.0);
        // Posted after the first one, at the same spot, so it is the newer of the two. A third
        // post by another user is placed there as well.
        post(me, "又来了", 50.0, 100.0);
        post(AppTest.newUser("abc123"), "别人的动态", 50.0, 100.0);
        signIn(me);
        SpaceLocationActivity space = openSpace(50.0, 100.0);
        // The library button opens the user's own album, titled differently from the "Ta的相册" title
        // of another user's album.
        fragmentView(space).findViewById(R.id.btn_library).performClick();
        ParticleLibraryActivity album = next(space, ParticleLibraryActivity.class);
        ListView rows = ((PullToRefreshListView) album.findViewById(R.id.gift_notify_listview)).getRefreshableView();
        waitFor(() -> visibleTexts(rows).contains("第一次来"));
        assertEquals("粒子库", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        List<String> texts = visibleTexts(rows);
        // Both texts must be present, and the newer post must come first. indexOf returns -1 for a
        // missing text, so the first condition makes sure the order check compares real positions.
        assertTrue(texts.indexOf("又来了") >= 0 && texts.indexOf("又来了") < texts.indexOf("第一次来"));
        assertFalse(texts.contains("别人的动态"));
    }

    @Test
    public void aCardShowsItsPhotosFullScreenAndItsReportButtonComplainsAboutThePoster() throws Exception {
        backend.User poster = AppTest.newUser("abc123");
        post(poster, "请看这张", 20.0, 90.0);
        signIn(AppTest.newUser("abc123"));
        SpaceLocationActivity space = openSpace(20.0, 90.0);
        View card = topCard(space.findViewById(R.id.rv_space));
        float[] at = centre(card.findViewById(R.id.vp_image));
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap on the card's
        // photo pager.
        space.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        space.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        PopupWindow pager = shadowOf(AppTest.app()).getLatestPopupWindow();
        assertNotNull(pager);
        // post() uploads exactly one photo, so the full-screen pager holds one page.
        assertEquals(1, ((android.support.v4.view.ViewPager) pager.getContentView().findViewById(R.id.vp_image))
                .getAdapter().getCount());
        pager.dismiss();

        card.findViewById(R.id.btn_report).performClick();
        Intent complaint = shadowOf(space).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(poster.menber_id, complaint.getIntExtra("menber_id", -1));
        // The complaint is raised against the poster's member id, with type 0.
        assertEquals(0, complaint.getIntExtra("type", -1));
    }

    // ------------------------------------------------------------------ steps

    /** A post made earlier by another phone: the app's request, sent straight to the backend. */
    /** A post sent to the backend as another phone's app does. */
    public static void post(backend.User u, String content, double lat, double lng) throws Exception {
        // The user is logged in only when they have no token yet, because the request below needs
        // that token.
        synchronized (Backend.store()) {
            if (u.token.isEmpty()) {
                Backend.store().login(u);
            }
        }
        // The photo is a green JPEG encoded as Base64. deviceid is sent empty and position is
        // always the same place text.
        FormBody body = new FormBody.Builder().add("deviceid", "").add("token", u.token).add("content", content)
                .add("photo", Base64.getEncoder().encodeToString(jpeg(Color.GREEN)))
                .add("lng", String.valueOf(lng)).add("lat", String.valueOf(lat)).add("position", "附近").build();
        try (Response r = HTTP.newCall(new Request.Builder().url("https://api.backend.example/spaces/addSpaces")
                .post(body).build()).execute()) {
            // The backend replies with JSON, and "status":1 marks an accepted post. Anything else
            // fails the calling test.
            assertTrue(r.body().string().contains("\"status\":1"));
        }
    }

    /** The card list is a static of the fragment: another phone (a new app process) starts with it empty. */
    private static void newPhone() throws Exception {
        // Reflection is used because the field is private. Clearing it works because the list is
        // held in a static field rather than by a fragment instance.
        Field cards = SpaceStageFrament.class.getDeclaredField("list_data");
        cards.setAccessible(true);
        ((List<?>) cards.get(null)).clear();
    }

    /** Opens the space screen where MainActivity's location put the user; waits for the cards. */
    private static SpaceLocationActivity openSpace(double lat, double lng) {
        // Set before the activity is built, because the cards are loaded for these coordinates.
        MainActivity.latitude = lat;
        MainActivity.longitude = lng;
        SpaceLocationActivity space = Robolectric.buildActivity(SpaceLocationActivity.class).setup().get();
        RecyclerView stack = space.findViewById(R.id.rv_space);
        // Both conditions are needed: the adapter has data, and at least one card view is laid
        // out, which topCard() needs.
        waitFor(() -> stack.getAdapter().getItemCount() > 0 && stack.getChildCount() > 0);
        return space;
    }

    private static View fragmentView(SpaceLocationActivity space) {
        // The fragment's view holds the wormhole and library buttons.
        return space.getSupportFragmentManager().findFragmentById(R.id.fragment_space_stage).getView();
    }

    private static View topCard(RecyclerView stack) {
        // Pending layout on the main looper runs first, so that position 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        return stack.findViewHolderForLayoutPosition(0).itemView;
    }

    /** Taps a photo slot of the post dialog, chooses the album and returns a picture from it. */
    private static void pickPhoto(Activity activity, AlertDialog editor, int slot, Color color) throws Exception {
        // Slots are numbered from 1, so slot 2 uses ids[1] and badges[1].
        int[] ids = {R.id.iv_send_particle_img1, R.id.iv_send_particle_img2};
        int[] badges = {R.id.rl_delete_particle_img1, R.id.rl_delete_particle_img2};
        editor.findViewById(ids[slot - 1]).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The chosen album must ask for any image through ACTION_GET_CONTENT.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), jpeg(color));
        // The picture goes back as a file URI to a temporary JPEG, which stands in for the album's
        // reply.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The slot's delete badge appears once the picture has been loaded into it.
        waitFor(() -> editor.findViewById(badges[slot - 1]).getVisibility() == View.VISIBLE);
    }

    private static void swipeLeft(Activity activity, View card) {
        float[] at = centre(card);
        // Nine moves of a tenth of the card's width each. For a 1000 px card the step is 100 px
        // and the finger ends 900 px left of the centre, 100 ms after touching down.
        float step = card.getWidth() / 10f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int i = 1; i <= 9; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] - i * step, at[1], 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] - 9 * step, at[1], 0));
        // One second of idle time lets the card finish leaving the stack and lets its handling
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float[] centre(View v) {
        int[] loc = new int[2];
        // Window coordinates are used because the touch events are sent to the activity's window.
        v.getLocationInWindow(loc);
        return new float[]{loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f};
    }

    private static byte[] jpeg(Color color) throws Exception {
        // A 64×48 RGB image filled with one colour. Its height of 48 is checked after a download.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static List<SpaceApi.Post> postsBy(backend.User u) {
        synchronized (Backend.store()) {
            // The matching posts are copied into a new list under the lock, so callers can use it
            // after the lock is released.
            return SpaceApi.posts.stream().filter(p -> p.menber_id == u.menber_id).collect(java.util.stream.Collectors.toList());
        }
    }

    private static List<Integer> likers(SpaceApi.Post p) {
        synchronized (Backend.store()) {
            // List.copyOf takes a snapshot under the lock, so the liker set can keep changing
            // while a waiting check reads the copy.
            return List.copyOf(p.likers);
        }
    }
}
