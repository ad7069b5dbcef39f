/*
 * Robolectric tests that run the AR gift features on a fresh process each time: dropping a gift
 * from the scan screen, finding and claiming it as another user, placing bubbles by compass
 * heading, map markers, the saved AR background and the guides. The scan screen takes its position
 * from MainActivity's static latitude and longitude. It takes its heading from orientation events
 * that the shadow sensor manager sends, so a test must call standAt and openScan before it calls
 * turnTo. Gift state is read back through gifts(), and direct writes hold the store's monitor.
 */
package com.welrara.facelikeapp.gift;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.signIn;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static com.welrara.facelikeapp.gift.GiftSteps.gifts;
import static com.welrara.facelikeapp.gift.GiftSteps.layout;
import static com.welrara.facelikeapp.gift.GiftSteps.text;
import static com.welrara.facelikeapp.gift.GiftSteps.toast;
import static com.welrara.facelikeapp.gift.GiftSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.scangift.MapFindGiftActivity;
import com.welrara.facelikeapp.activity.home.scangift.ScangiftActivity;
import com.welrara.facelikeapp.activity.user.useguide.GiftGuideActivity;
import com.welrara.facelikeapp.activity.user.useguide.GiftGuideViewPagerActivity;
import com.welrara.facelikeapp.bean.Arbgimg;
import com.welrara.facelikeapp.helper.GDLocationHelper;
import com.welrara.facelikeapp.util.CalulateTwoLanLon;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

import backend.Backend;
import backend.GiftApi;
import backend.Store;

/** AR gifts: dropping, scanning, claiming, the map, the background, the guide. */
@RunWith(RobolectricTestRunner.class)
public class ArGiftTest {
    /**
     * The gift id used for buying, dropping, counting holdings and building the gift image URL.
     */
    private static final int ROSE = 1;

    @Before
    public void setUp() {
        GiftSteps.freshProcess();
    }

    /** Stands at a point, as MainActivity's location does for the scan screen. */
    private static void standAt(double lat, double lng) {
        // These are static, so a value set here stays in place for every scan screen opened later
        // in the same test.
        MainActivity.latitude = lat;
        MainActivity.longitude = lng;
    }

    /** Opens the AR screen on a phone with an orientation sensor; returns the sensor manager. */
    private static ActivityController<ScangiftActivity> openScan() {
        ActivityController<ScangiftActivity> c = Robolectric.buildActivity(ScangiftActivity.class);
        // The sensor is added before setup() creates the activity, so the screen finds an
        // orientation sensor when it starts.
        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        return c.setup();
    }

    private static void turnTo(Activity scan, float azimuth) {
        SensorManager sensors = (SensorManager) scan.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = sensors.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
        // The azimuth goes in the first value; the other two stay fixed for every turn.
        SensorEvent event = SensorEventBuilder.newBuilder(orientation, new float[]{azimuth, -90, 0})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    /** The gift bubble floating in the AR view with this message, or null. */
    private static View bubble(Activity scan, String message) {
        ViewGroup container = scan.findViewById(R.id.rl_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child of the container is expected to hold a message view. The first child
            // whose text matches is returned.
            TextView m = container.getChildAt(i).findViewById(R.id.message);
            if (message.equals(m.getText().toString())) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private static GiftApi.Drop dropBy(backend.User giver) {
        // Returns the first drop by the giver, which is enough here because each test drops at
        // most one gift per giver.
        for (GiftApi.Drop d : gifts().drops) {
            if (d.giver == giver.menber_id) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aGiftDroppedNearAPointIsFoundByAnotherUsersScanThereAndClaimed() {
        // The giver and the finder both stand at this point, since the position is static.
        standAt(31.2300, 121.4700);
        backend.User giver = user(100);
        synchronized (Backend.store()) {
            GiftApi.buy(Backend.store(), giver, ROSE, 1);
        }
        signIn(giver);
        ActivityController<ScangiftActivity> giving = openScan();
        ScangiftActivity scan = giving.get();
        turnTo(scan, 90);
        HorizontalListView bar = scan.findViewById(R.id.grid);
        waitFor(() -> bar.getAdapter().getCount() > 0);
        bar.performItemClick(null, 0, 0);
        PopupWindow say = shadowOf(app()).getLatestPopupWindow();
        ((EditText) say.getContentView().findViewById(R.id.et_say)).setText("生日快乐");
        say.getContentView().findViewById(R.id.btn_fs).performClick();
        toast("送礼成功");
        GiftApi.Drop drop = dropBy(giver);
        // The one rose bought is used up by the drop, leaving 1 − 1 = 0.
        assertEquals(0, gifts().held(giver.menber_id, ROSE));
        assertEquals("生日快乐", drop.message);
        // Dropped within the rose's 50 m of where the giver stands.
        assertTrue(CalulateTwoLanLon.getDistance(121.47, 31.23, drop.longitude, drop.latitude) <= 51);
        waitFor(() -> bubble(scan, "生日快乐") != null);
        // The giver's screen is destroyed before the finder signs in, so only the finder's screen
        // listens for sensor events.
        giving.pause().stop().destroy();

        backend.User finder = user(0);
        signIn(finder);
        ScangiftActivity found = openScan().get();
        waitFor(() -> bubble(found, "生日快乐") != null);
        assertTrue(bubble(found, "生日快乐").findViewById(R.id.message).isShown());
        bubble(found, "生日快乐").performClick();
        toast("领取成功，获得玫瑰");
        waitFor(() -> bubble(found, "生日快乐") == null);
        // drop was fetched before the claim, so this check shows that the stored drop object was
        // updated in place.
        assertEquals(finder.menber_id, drop.receiver);
        assertEquals(1, gifts().held(finder.menber_id, ROSE));
    }

    @Test
    public void aGiftDueEastIsCentredWhenFacingEast() {
        backend.User giver = user(100);
        synchronized (Backend.store()) {
            GiftApi.buy(Backend.store(), giver, ROSE, 1);
            // Same latitude, 0.0004 degrees further east, which puts the gift due east of the
            // point where the viewer stands, a few tens of metres away.
            GiftApi.drop(Backend.store(), giver, ROSE, 31.2300, 121.4704, "东边", 0);
        }
        standAt(31.2300, 121.4700);
        signIn(user(0));
        ScangiftActivity scan = openScan().get();
        waitFor(() -> bubble(scan, "东边") != null);
        // The view spans 90 degrees of whole-pixel width each; straight ahead is 45 degrees in.
        int degree = Constant.Appinfo.width / 90;
        turnTo(scan, 90);
        // When facing east at 90 degrees, the bubble lies within one degree of the centre.
        assertEquals(45 * degree, bubble(scan, "东边").getX(), degree);
        turnTo(scan, 270);
        // When facing west at 270 degrees, the gift is behind the viewer and the bubble is off the
        // centre by more than one degree.
        assertTrue(Math.abs(bubble(scan, "东边").getX() - 45 * degree) > degree);
    }

    @Test
    public void theMapShowsTheGiftsNearMeAsMarkers() {
        backend.User giver = user(100);
        synchronized (Backend.store()) {
            GiftApi.buy(Backend.store(), giver, ROSE, 2);
            // From the position 39.9000 set below, this drop is 0.005 degrees north, a little over
            // half a kilometre away, while the next is 0.2 degrees north, about 22 km away. Only
            // the near one becomes a marker.
            GiftApi.drop(Backend.store(), giver, ROSE, 39.9050, 116.4000, "", 0);
            GiftApi.drop(Backend.store(), giver, ROSE, 40.1000, 116.4000, "", 0);
        }
        signIn(user(0));
        // The shared location helper is destroyed before the permissions and the simulated GPS fix
        // below are put in place.
        GDLocationHelper.getInstance(app()).destroy();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9000);
        here.setLongitude(116.4000);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // The gift image is fetched afresh, not taken from the loader's memory.
        Picasso.with(app()).invalidate(Store.BASE_URL + "files/gifts/" + ROSE + ".png");
        MapFindGiftActivity map = Robolectric.buildActivity(MapFindGiftActivity.class).setup().get();
        MapView mapView = map.findViewById(R.id.mapview);
        waitFor(() -> mapView.getMap().getMapScreenMarkers().size() == 1);
        Marker marker = mapView.getMap().getMapScreenMarkers().get(0);
        assertEquals(39.9050, marker.getPosition().latitude, 1e-9);
        // The icon is taken again once the gift image is in; the loader hands images over a fifth
        // of a second apart.
        Drawable placeholderIcon = marker.getIconView().getDrawable();
        waitFor(() -> {
            // Each poll moves the main looper clock on by 100 ms, so the loader's delayed
            // handovers run. The icon is compared by identity against the placeholder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return marker.getIconView().getDrawable() != placeholderIcon;
        });

        marker.getIconView().performClick();
        assertTrue(marker.isInfoWindowShown());
        assertNotNull(text(layout(mapView), "去扫礼物"));
        // Choosing to navigate closes the map with RESULT_OK.
        mapView.findViewById(R.id.layout_navicat).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
    }

    @Test
    public void aChangedBackgroundIsKept() {
        backend.User me = user(0);
        signIn(me);
        ScangiftActivity scan = openScan().get();
        scan.findViewById(R.id.btn_bg).performClick();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_main) != null);
        HorizontalListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_main);
        // The chooser lists every background the backend offers.
        assertEquals(GiftApi.BACKGROUNDS, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        waitFor(() -> !LanUtil.getStringData(app(), "ar_gb").isEmpty());
        // Position 2 is stored as background 3, one above the list position, and a non-empty
        // "ar_gb" preference shows that the choice was saved on the device.
        assertEquals(3, (int) gifts().background.get(me.menber_id));

        ScangiftActivity again = openScan().get();
        again.findViewById(R.id.btn_bg).performClick();
        // Waits for the popup of the new screen, not the one still recorded from the first screen.
        waitFor(() -> shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_main) != list);
        HorizontalListView shown = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_main);
        // Reopening marks the saved background, position 2, as selected (status 1), and the
        // others, such as position 0, as not selected.
        assertEquals(1, ((Arbgimg) shown.getAdapter().getItem(2)).getStatus());
        assertEquals(0, ((Arbgimg) shown.getAdapter().getItem(0)).getStatus());
    }

    @Test
    public void theGuideEndsInTheScanScreen() {
        signIn(user(0));
        GiftGuideActivity guide = Robolectric.buildActivity(GiftGuideActivity.class).setup().get();
        // The step-by-step guide opens on its first panel; each "to guide" tap moves to the next
        // one, ending on panel 4.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_guide1).getVisibility());
        guide.findViewById(R.id.tv_to_face_guild2).performClick();
        guide.findViewById(R.id.tv_to_face_guild3).performClick();
        guide.findViewById(R.id.tv_to_face_guild4).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.rl_guide1).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_guide4).getVisibility());
        guide.findViewById(R.id.iv_over_guide4).performClick();
        next(guide, ScangiftActivity.class);
        // Leaving the guide starts the scan screen and finishes the guide, so Back does not return
        // to it.
        assertTrue(guide.isFinishing());

        // The picture guide: skipping it leads there too.
        GiftGuideViewPagerActivity pages = Robolectric.buildActivity(GiftGuideViewPagerActivity.class).setup().get();
        text(layout(pages.getWindow().getDecorView()), "跳过教程").performClick();
        next(pages, ScangiftActivity.class);
        assertTrue(pages.isFinishing());
    }
}
