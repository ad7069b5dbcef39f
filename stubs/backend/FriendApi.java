// Stand-in for the app's server (not served): friends, notifications, photo walls of others, reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Friends, notifications, photo walls of others, reports. Admiring someone files a request notice
 * (type 4) with them; accepting it (or admiring back) makes both friends (Store.friends), refusing
 * drops the request, deleting drops the notice. Tables live per Store, so Backend.reset() clears them.
 */
public final class FriendApi {

    /** A notice in one user's list. Types: 4 request (accept/refuse), 5 info; 1 is the admirers summary. */
    public static final class Notice {
        public int id;
        public transient int owner;
        public int type;
        public int menber_id;
        public String nickname = "";
        public String image = "";
        public int vip_grade;
        public String title = "";
        public String count = "";
        public String create_time = "";
    }

    public static final class Report {
        public int from;
        public int menber_id;
        public int type;
        public String content;
        public String photo;
    }

    /** The friend tables of one Store. */
    public static final class Tables {
        /** admirer → the users they admire and who have not answered. */
        public final Map<Integer, Set<Integer>> admires = new LinkedHashMap<>();
        public final List<Notice> notices = new ArrayList<>();
        public final List<Report> reports = new ArrayList<>();
        int nextNotice = 1;
    }

    private static final Map<Store, Tables> TABLES = new WeakHashMap<>();

    private FriendApi() {
    }

    public static synchronized Tables of(Store store) {
        return TABLES.computeIfAbsent(store, k -> new Tables());
    }

    /** The notices in a user's list, newest first. */
    public static List<Notice> notices(Store store, int owner) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : of(store).notices) {
            if (n.owner == owner) {
                list.add(0, n);
            }
        }
        return list;
    }

    static void register() {
        Backend.authed("friends/addFriends", c -> {
            User other = c.store.user(c.i("friend_id", 0));
            if (other == null) {
                return fail("用户不存在");
            }
            if (other.menber_id == c.me.menber_id) {
                return fail("不能倾慕自己");
            }
            if (c.store.areFriends(c.me.menber_id, other.menber_id)) {
                return ok("你们已经是好友", map("is_friend", 1));
            }
            return ok("倾慕成功", map("is_friend", admire(c.store, c.me, other)));
        });

        Backend.authed("friends/getFriends", c -> {
            Tables t = of(c.store);
            Set<Integer> ids = c.i("type", 2) == 1
                    ? t.admires.getOrDefault(c.me.menber_id, new HashSet<>())
                    : c.store.friends.getOrDefault(c.me.menber_id, new HashSet<>());
            List<Object> rows = new ArrayList<>();
            for (int id : ids) {
                User u = c.store.user(id);
                if (u != null) {
                    rows.add(map("friend_id", id, "menber_id", id, "nickname", u.nickname,
                            "headimgurl", u.headimgurl, "vip_grade", String.valueOf(u.vip_grade)));
                }
            }
            return page(c, rows, "shownum");
        });

        Backend.authed("friends/delFriends", c -> {
            Tables t = of(c.store);
            int n = 0;
            for (String s : c.p("id").split(",")) {
                int id;
                try {
                    id = Integer.parseInt(s.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (c.store.areFriends(c.me.menber_id, id)) {
                    c.store.unfriend(c.me.menber_id, id);
                    n++;
                }
                if (withdraw(t, c.me.menber_id, id)) {
                    n++;
                }
            }
            return n == 0 ? fail("对方不在你的好友列表中") : ok("删除成功", null);
        });

        Backend.authed("friends/information", c -> {
            User u = c.store.user(c.i("menber_id", 0));
            if (u == null) {
                return fail("用户不存在");
            }
            String regions = (u.prov_name + " " + u.city_name + " " + u.area_name).trim();
            return ok(map("friend_id", u.menber_id, "menber_id", u.menber_id, "nickname", u.nickname,
                    "headimgurl", u.headimgurl, "vip_grade", String.valueOf(u.vip_grade), "sex", u.sex,
                    "age", u.age, "content", u.content, "constellation", u.constellation, "job_name", u.job_name,
                    "regions", regions, "distance", distance(c.me, u), "friendstatus", status(c.store, c.me, u),
                    "tab", u.tab));
        });

        Backend.authed("friends/report", c -> {
            int type = c.i("type", 0);
            if (type < 1 || type > 3) {
                return fail("请选择举报原因");
            }
            if (c.i("menber_id", 0) <= 0) {
                return fail("举报对象不存在");
            }
            Report r = new Report();
            r.from = c.me.menber_id;
            r.menber_id = c.i("menber_id", 0);
            r.type = type;
            r.content = c.p("content").trim();
            r.photo = c.p("photo");
            of(c.store).reports.add(r);
            return ok("提交成功，我们会尽快处理", null);
        });

        Backend.authed("user/getNotifications", c -> {
            List<Object> rows = new ArrayList<>();
            List<Notice> requests = new ArrayList<>();
            for (Notice n : notices(c.store, c.me.menber_id)) {
                if (n.type == 4) {
                    requests.add(n);
                }
            }
            if (c.i("type", 0) == 1) {
                rows.addAll(requests);
            } else {
                if (!requests.isEmpty()) {
                    Notice last = requests.get(0);
                    Notice sum = new Notice();
                    sum.type = 1;
                    sum.menber_id = last.menber_id;
                    sum.nickname = last.nickname;
                    sum.image = last.image;
                    sum.title = requests.size() + "人倾慕了你";
                    sum.count = String.valueOf(requests.size());
                    sum.create_time = last.create_time;
                    rows.add(sum);
                }
                rows.addAll(notices(c.store, c.me.menber_id));
            }
            return page(c, rows, "totle_page");
        });

        Backend.authed("user/actionNotifications", c -> {
            Tables t = of(c.store);
            Notice n = null;
            for (Notice x : t.notices) {
                if (x.id == c.i("id", 0) && x.owner == c.me.menber_id) {
                    n = x;
                }
            }
            if (n == null) {
                return fail("该通知不存在");
            }
            int type = c.i("type", 0);
            if (type == 1) {
                t.notices.remove(n);
                return ok("删除成功", null);
            }
            if (n.type != 4) {
                return fail("该通知无需处理");
            }
            if (type == 2) {
                t.notices.remove(n);
                withdraw(t, n.menber_id, c.me.menber_id);
                return ok("已拒绝", null);
            }
            if (type == 3 || type == 4 || type == 5) {
                User other = c.store.user(n.menber_id);
                if (other == null) {
                    t.notices.remove(n);
                    return fail("用户不存在");
                }
                befriend(c.store, c.me, other);
                return ok("你们已经是好友啦", null);
            }
            return fail("参数错误");
        });

        Backend.authed("user/getMenberPhoto", c -> {
            User u = c.store.user(c.i("menber_id", 0));
            if (u == null) {
                return fail("用户不存在");
            }
            // Other members in id order, the viewer left out; front and later start next to u.
            List<User> front = new ArrayList<>();
            List<User> later = new ArrayList<>();
            for (User x : c.store.users.values()) {
                if (x.menber_id < u.menber_id && x.menber_id != c.me.menber_id) {
                    front.add(0, x);
                } else if (x.menber_id > u.menber_id && x.menber_id != c.me.menber_id) {
                    later.add(x);
                }
            }
            int type = c.i("type", 0);
            JsonObject d = type == 0 ? wall(c.store, c.me, u) : new JsonObject();
            if (type != 2) {
                d.add("front", walls(c.store, c.me, front));
            }
            if (type != 1) {
                d.add("later", walls(c.store, c.me, later));
            }
            return ok(d);
        });
    }

    // ------------------------------------------------------------------ rules

    /** me admires other: 1 when other admired me first (both are friends now), else 0 (a request is filed). */
    public static int admire(Store store, User me, User other) {
        Tables t = of(store);
        if (admires(t, other.menber_id, me.menber_id)) {
            befriend(store, me, other);
            return 1;
        }
        if (t.admires.computeIfAbsent(me.menber_id, k -> new HashSet<>()).add(other.menber_id)) {
            notice(store, other.menber_id, 4, me, me.nickname + " 倾慕了你，想和你成为好友");
        }
        return 0;
    }

    static boolean admires(Tables t, int from, int to) {
        Set<Integer> s = t.admires.get(from);
        return s != null && s.contains(to);
    }

    /** Drops from's unanswered admiration of to, and its request notice at to. */
    static boolean withdraw(Tables t, int from, int to) {
        Set<Integer> s = t.admires.get(from);
        t.notices.removeIf(n -> n.owner == to && n.menber_id == from && n.type == 4);
        return s != null && s.remove(to);
    }

    /** Both become friends; requests between them end; the one who asked first hears of it. */
    static void befriend(Store store, User me, User other) {
        Tables t = of(store);
        store.makeFriends(me.menber_id, other.menber_id);
        withdraw(t, me.menber_id, other.menber_id);
        withdraw(t, other.menber_id, me.menber_id);
        notice(store, other.menber_id, 5, me, me.nickname + " 和你成为了好友，一起来聊天吧");
    }

    static void notice(Store store, int owner, int type, User from, String title) {
        Tables t = of(store);
        Notice n = new Notice();
        n.id = t.nextNotice++;
        n.owner = owner;
        n.type = type;
        n.menber_id = from.menber_id;
        n.nickname = from.nickname;
        n.image = from.headimgurl;
        n.vip_grade = from.vip_grade;
        n.title = title;
        n.create_time = String.valueOf(System.currentTimeMillis() / 1000);
        t.notices.add(n);
    }

    /** 0 none, 1 viewer admires u, 2 friends. */
    static int status(Store store, User viewer, User u) {
        if (store.areFriends(viewer.menber_id, u.menber_id)) {
            return 2;
        }
        return admires(of(store), viewer.menber_id, u.menber_id) ? 1 : 0;
    }

    /** Admirers waiting for an answer plus friends. */
    static int admirerCount(Store store, User u) {
        int n = store.friends.getOrDefault(u.menber_id, new HashSet<>()).size();
        for (Set<Integer> s : of(store).admires.values()) {
            if (s.contains(u.menber_id)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject wall(Store store, User viewer, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("menber_id", String.valueOf(u.menber_id));
        o.addProperty("account_id", u.account_id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("headimgurl", u.headimgurl);
        o.addProperty("sex", u.sex);
        o.addProperty("age", u.age);
        o.addProperty("birthday", u.birthday);
        o.addProperty("prov_name", u.prov_name);
        o.addProperty("city_name", u.city_name);
        o.addProperty("area_name", u.area_name);
        o.addProperty("constellation", u.constellation);
        o.addProperty("job_name", u.job_name);
        o.addProperty("content", u.content);
        o.addProperty("distance", distance(viewer, u));
        o.addProperty("vip_grade", u.vip_grade);
        o.addProperty("friend_count", String.valueOf(admirerCount(store, u)));
        o.addProperty("friendstatus", status(store, viewer, u));
        o.addProperty("online", !u.token.isEmpty());
        o.add("tab", Backend.GSON.toJsonTree(u.tab));
        JsonArray photos = new JsonArray();
        for (ProfileApi.Photo p : ProfileApi.photos(store, u.menber_id)) {
            if (!p.photo_path.isEmpty()) {
                photos.add(Backend.GSON.toJsonTree(map("photo_path", p.photo_path)));
            }
        }
        o.add("list", photos);
        return o;
    }

    private static JsonArray walls(Store store, User viewer, List<User> users) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < users.size() && i < 5; i++) {
            a.add(wall(store, viewer, users.get(i)));
        }
        return a;
    }

    static String distance(User a, User b) {
        if ((a.lng == 0 && a.lat == 0) || (b.lng == 0 && b.lat == 0)) {
            return "";
        }
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
        double dp = p2 - p1, dl = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return String.format("%.1fkm", 6371 * 2 * Math.asin(Math.sqrt(h)));
    }

    /** data {list, last_page}: page curr_page of rows, sizeParam rows a page. */
    private static Backend.Reply page(Backend.Call c, List<Object> rows, String sizeParam) {
        int size = Math.max(1, c.i(sizeParam, 20));
        int pageNo = Math.max(1, c.i("curr_page", 1));
        int from = Math.min(rows.size(), (pageNo - 1) * size);
        List<Object> part = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
        return ok(map("list", part, "last_page", Math.max(1, (rows.size() + size - 1) / size)));
    }
}
