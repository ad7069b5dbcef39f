// Stand-in for the app's server (not served): home page: nearby photos (user/getNearbyPhoto).
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home page: nearby photos (user/getNearbyPhoto). */
final class HomeApi {
    /** How far "nearby" reaches. */
    static final double RADIUS_KM = 10;

    private HomeApi() {
    }

    static void register() {
        // lng, lat: where the caller is now (also stored as the caller's location). Answers the
        // photo-wall photos of the other users within RADIUS_KM, nearest users first, each user's
        // photos in wall order: data.list of {menber_id, photo_path, headimgurl, nickname,
        // vip_grade, friend_count, gift_count, online}.
        Backend.authed("user/getNearbyPhoto", c -> {
            double lng = c.d("lng", Double.NaN);
            double lat = c.d("lat", Double.NaN);
            if (Double.isNaN(lng) || Double.isNaN(lat)) {
                return fail("定位失败");
            }
            c.me.lng = lng;
            c.me.lat = lat;
            List<User> near = new ArrayList<>();
            for (User u : c.store.users.values()) {
                // 0,0 is a user who never sent a location.
                if (u != c.me && (u.lng != 0 || u.lat != 0) && distanceKm(lng, lat, u.lng, u.lat) <= RADIUS_KM) {
                    near.add(u);
                }
            }
            near.sort((a, b) -> Double.compare(distanceKm(lng, lat, a.lng, a.lat), distanceKm(lng, lat, b.lng, b.lat)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (User u : near) {
                for (ProfileApi.Photo p : ProfileApi.photos(c.store, u.menber_id)) {
                    if (p.photo_path.isEmpty()) {
                        continue;
                    }
                    list.add(map("menber_id", u.menber_id, "photo_path", p.photo_path,
                            "headimgurl", u.headimgurl, "nickname", u.nickname, "vip_grade", u.vip_grade,
                            "friend_count", String.valueOf(FriendApi.admirerCount(c.store, u)),
                            "gift_count", String.valueOf(NearbyApi.giftsReceived(c.store, u)),
                            // Online: the user has a live session.
                            "online", !u.token.isEmpty()));
                }
            }
            return ok(map("list", list));
        });
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
