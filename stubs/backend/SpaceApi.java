// Stand-in for the app's server (not served): space: posts near a point, likes, albums.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * spaces/comeIn, getSpacesBatch, addSpaces, getMySpaces, likes and userwallet/getMyInfo. A post
 * keeps its photos as served files; the app shows "url/wh90" as the thumbnail and strips that
 * suffix for the full image, so both names serve the photo. Cards are other users' posts, nearest
 * to the asking point first, handed out in rounds: each batch holds posts not yet served to the
 * caller in this round, and a new round starts once all are served (or on comeIn).
 */
public final class SpaceApi {

    static final String THUMB = "/wh90";
    static final int BATCH = 10;

    public static final class Post {
        public int id;
        public int menber_id;
        public String content;
        public String position;
        public double lng;
        public double lat;
        public long time = System.currentTimeMillis();
        public final List<String> photos = new ArrayList<>();
        /** menber_ids of the users who liked it, in order. */
        public final Set<Integer> likers = new LinkedHashSet<>();
        /** Times it was served as a card to another user. */
        public int reads;
    }

    /** Every post, oldest first; read it (as the handlers do) while holding Backend.store()'s lock. */
    public static final List<Post> posts = new ArrayList<>();
    /** menber_id → ids of the posts served to them in the current round. */
    static final Map<Integer, Set<Integer>> served = new HashMap<>();
    static int nextId = 1;

    private SpaceApi() {
    }

    static void register() {
        Backend.authed("spaces/comeIn", c -> {
            served.remove(c.me.menber_id);
            return ok("欢迎来到脸圈", map());
        });

        Backend.authed("spaces/getSpacesBatch", c -> {
            double lng = c.d("lng", 0), lat = c.d("lat", 0);
            List<Post> near = new ArrayList<>();
            for (Post p : posts) {
                if (p.menber_id != c.me.menber_id) near.add(p);
            }
            near.sort(Comparator.<Post>comparingDouble(p -> km(lat, lng, p.lat, p.lng))
                    .thenComparingInt(p -> -p.id));
            Set<Integer> seen = served.computeIfAbsent(c.me.menber_id, k -> new HashSet<>());
            if (near.stream().allMatch(p -> seen.contains(p.id))) {
                seen.clear();
            }
            List<Object> cards = new ArrayList<>();
            for (Post p : near) {
                if (cards.size() == BATCH) break;
                if (!seen.add(p.id)) continue;
                p.reads++;
                User u = c.store.user(p.menber_id);
                cards.add(map("id", p.id, "menber_id", p.menber_id, "nickname", u.nickname,
                        "headimgurl", u.headimgurl, "vip_grade", u.vip_grade, "content", p.content,
                        "position", p.position, "file_path_list", thumbs(p), "like_count", p.likers.size()));
            }
            return ok(cards);
        });

        Backend.authed("spaces/addSpaces", c -> {
            String content = c.p("content").trim();
            String[] photos = c.p("photo").isEmpty() ? new String[0] : c.p("photo").split(";;");
            if (content.isEmpty()) return fail("脸圈内容不能为空").data(map());
            if (photos.length == 0) return fail("请添加照片").data(map());
            if (photos.length > 4) return fail("最多发布4张照片").data(map());
            double lng = c.d("lng", Double.NaN), lat = c.d("lat", Double.NaN);
            if (Double.isNaN(lng) || Double.isNaN(lat)) return fail("定位失败，请稍后再试").data(map());
            Post p = new Post();
            for (String b64 : photos) {
                String url = c.store.saveBase64Image("space", b64);
                if (url == null) {
                    for (String saved : p.photos) c.store.files.remove(saved.substring(Store.BASE_URL.length()));
                    return fail("图片格式不正确").data(map());
                }
                p.photos.add(url);
            }
            for (String url : p.photos) {
                String path = url.substring(Store.BASE_URL.length());
                c.store.files.put(path + THUMB, c.store.files.get(path));
            }
            p.id = nextId++;
            p.menber_id = c.me.menber_id;
            p.content = content;
            p.position = c.p("position");
            p.lng = lng;
            p.lat = lat;
            posts.add(p);
            return ok("发布成功", map("id", p.id));
        });

        Backend.authed("spaces/getMySpaces", c -> {
            int owner = c.p("menber_id").isEmpty() ? c.me.menber_id : c.i("menber_id", -1);
            if (c.store.user(owner) == null) return fail("用户不存在").data(map("list", new ArrayList<>()));
            List<Post> mine = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (posts.get(i).menber_id == owner) mine.add(posts.get(i));
            }
            int size = Math.max(1, c.i("totle_page", 15)), page = Math.max(1, c.i("curr_page", 1));
            List<Object> list = new ArrayList<>();
            for (Post p : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size))) {
                List<Object> likers = new ArrayList<>();
                for (int id : p.likers) {
                    likers.add(map("menber_id", id, "headimgurl", c.store.user(id).headimgurl));
                }
                Date d = new Date(p.time);
                list.add(map("id", p.id, "content", p.content,
                        "create_date", new SimpleDateFormat("dd").format(d),
                        "create_month", new SimpleDateFormat("M月").format(d),
                        "file_path_list", thumbs(p), "like_amount", p.likers.size(),
                        "read_amount", String.valueOf(p.reads), "like", p.likers.contains(c.me.menber_id),
                        "like_users", likers));
            }
            return ok(map("list", list, "last_page", Math.max(1, (mine.size() + size - 1) / size)));
        });

        Backend.authed("spaces/likes", c -> {
            Post p = null;
            for (Post q : posts) {
                if (q.id == c.i("id", -1)) p = q;
            }
            if (p == null) return fail("动态不存在").data(map());
            if (!p.likers.add(c.me.menber_id)) return fail("您已经赞过了").data(map());
            return ok("点赞成功", map("like_amount", p.likers.size()));
        });

        Backend.authed("userwallet/getMyInfo", c -> ok(map("coin", c.me.total_coin, "ticket", c.me.ticket)));
    }

    private static List<String> thumbs(Post p) {
        List<String> l = new ArrayList<>();
        for (String url : p.photos) l.add(url + THUMB);
        return l;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
