/*
 * Covers the nearby list and the goddess and god ranking against users placed at chosen latitudes
 * around a per-test base point. Each test creates users in the backend store under its lock,
 * simulates a GPS fix through the shadow location manager, then builds the activity and waits for
 * its list to fill. Rows are rebuilt from the adapter and read with visibleTexts, so order, name
 * and distance are checked together. Set-up resets the location helper singleton and grants fine
 * location before sign-in, and this must happen before any activity is built.
 */
package com.welrara.facelikeapp.nearby;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.message.NearbyPersonCenterActivity;
import com.welrara.facelikeapp.activity.home.nearby.NearFriendListActivity;
import com.welrara.facelikeapp.activity.user.franking.FriendRankingActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.adapter.MainFriendRankingAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.widget.dialog.SendGiftDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.FriendApi;
import backend.GiftApi;
import backend.User;

/** People nearby, the goddess/god ranking. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * Gift ids as the backend store knows them; the rose is bought and sent, the lollipop only
     * sent.
     */
    private static final int ROSE = 1;
    private static final int LOLLIPOP = 11;
    private User me;
    /** A point no other test puts anyone near. */
    private final double lat = 20 + (System.nanoTime() % 1000) / 100.0;

    @Before
    public void setUp() {
        AppTest.backend();
        // The location helper is a process-wide singleton holding an earlier test's application.
        GDLocationHelper.getInstance(app()).destroy();
        // Without this grant the activity would have no location permission, so no fix could ever
        // reach it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        me = AppTest.newUser("abc123");
        AppTest.signIn(me);
    }

    /** The device's location fix is (lat, lng). */
    private static void fixAt(double lat, double lng) {
        // The GPS provider is enabled before the location is simulated, so the fix is delivered on
        // an active provider.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // A current timestamp keeps the fix from looking stale to a reader that checks its age.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    private static User userAt(String nickname, int sex, double lat, double lng) {
        User u = AppTest.newUser("abc123");
        // The same lock guards every write to the store in this class, so these fields change as
        // one step.
        synchronized (Backend.store()) {
            u.nickname = nickname;
            u.sex = sex;
            u.lat = lat;
            u.lng = lng;
        }
        return u;
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.friend_listview)).getRefreshableView();
    }

    /** How many items the list shows (without the pull-to-refresh header row). */
    private static int items(ListView list) {
        // For example, with one pull-to-refresh header, no footers and an adapter count of 3, this
        // gives 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Each item row as the list draws it. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Starts after the header rows, so the first index is the first real item.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + items(list); i++) {
            // A null convertView makes the adapter inflate a fresh row, so the returned views are
            // not children of the list; clicks on them work only through listeners the adapter
            // attaches in getView.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    @Test
    public void usersNearMeAreListedNearestFirstAndAGiftIsSentFromTheList() {
        double lng = 110;
        synchronized (Backend.store()) {
            me.total_coin = 10;
            // The signed-in user gets coins and buys one rose, so exactly one rose is in hand to
            // send later.
            GiftApi.buy(Backend.store(), me, ROSE, 1);
        }
        // 0.01 degree of latitude is about 1.1 km, so each offset maps to a distance one tenth of
        // it in km times 1.1.
        userAt("second", 2, lat + 0.02, lng); // about 2.2 km
        User first = userAt("first", 1, lat + 0.01, lng); // about 1.1 km
        // At about 55 km this user must be left out, which the row count below checks.
        userAt("far", 2, lat + 0.5, lng); // about 55 km
        fixAt(lat, lng);

        NearFriendListActivity nearby = Robolectric.buildActivity(NearFriendListActivity.class).setup().get();
        ListView list = list(nearby.getWindow().getDecorView());
        // The list loads asynchronously once the fix arrives; waitFor blocks until at least one
        // item shows.
        waitFor(() -> items(list) > 0);
        List<View> rows = rows(list);
        // Only the two near users, sorted nearest first, regardless of sex.
        assertEquals(2, rows.size());
        assertEquals(List.of("first", "1.1km"), visibleTexts(rows.get(0)));
        assertEquals(List.of("second", "2.2km"), visibleTexts(rows.get(1)));
        // Loading the list stored the device fix on the signed-in user's backend record.
        assertEquals(lat, me.lat, 1e-9);

        // The gift icon opens the send-gift dialog for that row; a tap on my rose sends it.
        rows.get(0).findViewById(R.id.img_ranking_num).performClick();
        // getShownDialogs keeps every dialog shown in the test, so the filter picks a send-gift
        // dialog that is still on screen; orElseThrow fails the test if none is.
        SendGiftDialog send = (SendGiftDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SendGiftDialog && d.isShowing()).findFirst().orElseThrow();
        GridView grid = send.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("玫瑰", ((Gift) grid.getAdapter().getItem(0)).getGood_name());
        View root = send.getWindow().getDecorView();
        // A GridView creates its child views only during layout, so the dialog is measured and
        // laid out at a fixed screen size; without it getChildAt(0) would be null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        GiftApi.State gifts = GiftApi.of(Backend.store());
        // The send moves the one rose: the receiver then holds 1, the sender 0, and the received
        // ledger gains one entry for the receiver.
        waitFor(() -> gifts.held(first.menber_id, ROSE) == 1);
        assertEquals(0, gifts.held(me.menber_id, ROSE));
        assertEquals(1, gifts.received.stream().filter(l -> l.owner == first.menber_id).count());

        // The avatar opens that user's photo wall.
        rows.get(0).findViewById(R.id.user_headimg).performClick();
        Intent wall = shadowOf(nearby).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        // The extra is read with a default of 0, so a missing extra fails the comparison instead
        // of throwing.
        assertEquals(first.menber_id, wall.getIntExtra("menber_id", 0));
        // The nearby profile screen, which no screen opens, takes that user too: their name as
        // its title and the report menu shown.
        NearbyPersonCenterActivity profile = Robolectric.buildActivity(NearbyPersonCenterActivity.class).setup().get();
        assertEquals("first", ((TextView) profile.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.image_popu).getVisibility());
    }

    @Test
    public void withoutALocationFixTheNearbyListSaysSo() {
        NearFriendListActivity nearby = Robolectric.buildActivity(NearFriendListActivity.class).setup().get();
        // No fix is ever simulated here; idling the main looper 31 seconds runs any delayed task
        // posted within that span, so a location timeout shorter than that fires and toasts the
        // failure text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // After the failure the list stays empty.
        assertEquals(0, items(list(nearby.getWindow().getDecorView())));
    }

    @Test
    public void rankingTabsListGoddessesAndGodsMostGiftedThenMostAdmiredFirst() {
        double lng = 112;
        // Goddesses are sex 2 and gods sex 1; w3 sits on the fix, the others 1.1 to 4.4 km north.
        User w3 = userAt("w3", 2, lat, lng);
        User w2 = userAt("w2", 2, lat + 0.02, lng);
        User w1 = userAt("w1", 2, lat + 0.03, lng);
        User m2 = userAt("m2", 1, lat + 0.01, lng);
        User m1 = userAt("m1", 1, lat + 0.04, lng);
        // A full degree north is about 111 km, so this user must not appear in any ranking.
        userAt("w-far", 2, lat + 1, lng);
        synchronized (Backend.store()) {
            // Admirers: w1 gets two (m1 and m2), w2 one, m1 one; w3 gets none but is the only one
            // to receive a gift.
            FriendApi.admire(Backend.store(), m1, w1);
            FriendApi.admire(Backend.store(), m2, w1);
            FriendApi.admire(Backend.store(), me, w2);
            FriendApi.admire(Backend.store(), w3, m1);
            GiftApi.send(Backend.store(), m2, w3, LOLLIPOP, lat, lng);
        }
        fixAt(lat, lng);

        FriendRankingActivity ranking = Robolectric.buildActivity(FriendRankingActivity.class).setup().get();
        ViewPager pager = ranking.findViewById(R.id.viewpager);
        // The pager adapter is set asynchronously, so the test waits before reading it.
        waitFor(() -> pager.getAdapter() != null);
        MainFriendRankingAdapter pages = (MainFriendRankingAdapter) pager.getAdapter();
        // Page 0 of the pager is the goddess list; its fragment view holds the same
        // pull-to-refresh list id.
        ListView goddesses = list(pages.getItem(0).getView());
        waitFor(() -> items(goddesses) > 0);
        List<View> rows = rows(goddesses);
        assertEquals(3, rows.size());
        // Gift first, then admirers: w3 with a gift ranks above w1 with two admirers, which ranks
        // above w2 with one, even though w2 is nearer than w1.
        assertEquals(List.of("1", "w3", "0.0km"), visibleTexts(rows.get(0)));
        assertEquals(List.of("2", "w1", "3.3km"), visibleTexts(rows.get(1)));
        assertEquals(List.of("3", "w2", "2.2km"), visibleTexts(rows.get(2)));

        // The second tab switches the pager to page 1, the god list.
        ranking.findViewById(R.id.mathc_manage_mypost).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView gods = list(pages.getItem(1).getView());
        waitFor(() -> items(gods) > 0);
        rows = rows(gods);
        assertEquals(2, rows.size());
        // m1 with one admirer ranks above m2 with none, even though m2 is nearer.
        assertEquals(List.of("1", "m1", "4.4km"), visibleTexts(rows.get(0)));
        assertEquals(List.of("2", "m2", "1.1km"), visibleTexts(rows.get(1)));

        // A tap on the avatar opens that user's photo wall.
        rows.get(0).findViewById(R.id.user_headimg).performClick();
        Intent wall = shadowOf(ranking).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(m1.menber_id, wall.getIntExtra("menber_id", 0));
    }
}
