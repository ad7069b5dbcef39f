// Stand-in for the app's server (not served): gifts: catalogue, buying, sending, exchanging, AR gifts dropped and found.
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Gifts: the catalogue (stubs/backend/gifts.txt), each user's gifts (bought, received, found), the
 * purchase orders, gifts sent to a person or dropped at a point, merchant gifts and their
 * settlement, the AR backgrounds. The state of each {@link Store} is kept here, so
 * {@link Backend#reset()} forgets it too. Balances are the user's total_coin (diamonds) and
 * total_coin_is (face coupons).
 */
public final class GiftApi {

    /** Free gifts a user may send a day besides the free gifts he holds. */
    public static final int FREE_PER_DAY = 10;
    /** A scan shows the gifts lying within this many metres. */
    public static final double FIND_RANGE = 1000;
    /** A gift can be claimed from at most this many metres. */
    public static final double RECEIVE_RANGE = 100;
    /** The map shows the gifts within this many metres. */
    public static final double MAP_RANGE = 5000;
    /** AR backgrounds: ids 1..BACKGROUNDS. */
    public static final int BACKGROUNDS = 4;

    public static final class Item {
        public int false_id;
        /** paid | free | emoji | custom */
        public String kind;
        public int price;
        public int exchange;
        public int range_send;
        public String good_name;

        /** The app's gift type: 0 paid (asks for a message when dropped), 1 free, 3 emoji. */
        int type() {
            return "free".equals(kind) ? 1 : "emoji".equals(kind) ? 3 : 0;
        }
    }

    /** A purchase. */
    public static final class Order {
        public int id;
        public int menber_id;
        public int false_id;
        public int number;
        public int price;
        public String time;
    }

    /** A gift sent (owner = giver) or received (owner = receiver); other is 0 while a dropped gift lies. */
    public static final class Log {
        public int id;
        public int owner;
        public int other;
        public int false_id;
        public int number = 1;
        public int drop;
        public String time;
    }

    /** A gift given to a person (directional) or dropped at a point and lying until someone claims it. */
    public static final class Drop {
        public int id;
        public int false_id;
        public int giver;
        /** 0 a dropped gift; 1 a gift sent to a person, shown where it was sent from. */
        public int directional;
        public int receiver;
        public double latitude;
        public double longitude;
        public double height;
        public String message = "";
        /** Who may find it: 0 anyone, 1 women, 2 men. */
        public int sex;
        public String time;
    }

    /** A merchant gift someone got: status 1 to redeem, 3 redeemed. */
    public static final class Custom {
        public int id;
        public int owner;
        public int merchant;
        public int false_id;
        public int status = 1;
    }

    /** A merchant gift redeemed by a customer, for the merchant to settle. */
    public static final class ActivityGift {
        public int id;
        public int owner;
        public int customer;
        public int false_id;
        public int number = 1;
        public boolean settled;
    }

    /** One store's gift state. */
    public static final class State {
        /** menber_id → false_id → number held. */
        public final Map<Integer, Map<Integer, Integer>> bags = new HashMap<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Log> sent = new ArrayList<>();
        public final List<Log> received = new ArrayList<>();
        public final List<Drop> drops = new ArrayList<>();
        public final List<Custom> customs = new ArrayList<>();
        public final List<ActivityGift> activityGifts = new ArrayList<>();
        /** menber_id → chosen AR background id (1 when never chosen). */
        public final Map<Integer, Integer> background = new HashMap<>();
        /** menber_id → day (yyyyMMdd) and free gifts sent that day. */
        final Map<Integer, String> freeDay = new HashMap<>();
        final Map<Integer, Integer> freeUsed = new HashMap<>();
        int nextId = 1;

        public Map<Integer, Integer> bag(int menberId) {
            return bags.computeIfAbsent(menberId, k -> new LinkedHashMap<>());
        }

        public int held(int menberId, int falseId) {
            Integer n = bag(menberId).get(falseId);
            return n == null ? 0 : n;
        }

        int freeLeft(int menberId) {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (!today.equals(freeDay.get(menberId))) {
                freeDay.put(menberId, today);
                freeUsed.put(menberId, 0);
            }
            return FREE_PER_DAY - freeUsed.get(menberId);
        }
    }

    private static final Map<Store, State> STATES = new WeakHashMap<>();
    private static Map<Integer, Item> catalogue;
    private static byte[] image;

    private GiftApi() {
    }

    public static synchronized State of(Store store) {
        return STATES.computeIfAbsent(store, k -> new State());
    }

    /** The catalogue entry, or null. */
    public static Item item(int falseId) {
        return catalogue().get(falseId);
    }

    // ------------------------------------------------------------------ bookkeeping

    /** Buys n of a gift for diamonds; returns null, or the refusal. */
    public static String buy(Store store, User u, int falseId, int n) {
        Item it = item(falseId);
        if (it == null || !("paid".equals(it.kind) || "custom".equals(it.kind))) {
            return "礼物不存在";
        }
        if ("custom".equals(it.kind) && u.is_push != 1) {
            return "定制礼物仅限推广商家购买";
        }
        if (n < 1) {
            return "购买数量不能少于1个";
        }
        long cost = (long) it.price * n;
        if (u.total_coin < cost) {
            return "钻石不足，请先充值";
        }
        State st = of(store);
        u.total_coin -= (int) cost;
        st.bag(u.menber_id).merge(falseId, n, Integer::sum);
        Order o = new Order();
        o.id = st.nextId++;
        o.menber_id = u.menber_id;
        o.false_id = falseId;
        o.number = n;
        o.price = it.price;
        o.time = now();
        st.orders.add(o);
        WalletApi.record(store, u, WalletApi.DIAMONDS, -(int) cost, "购买礼物", "购买成功", "G" + o.id);
        return null;
    }

    /** Takes one gift from the giver for sending: held ones first, then the free allowance. */
    private static String take(State st, User u, Item it) {
        if ("emoji".equals(it.kind)) {
            return null;
        }
        int held = st.held(u.menber_id, it.false_id);
        if (held > 0) {
            st.bag(u.menber_id).put(it.false_id, held - 1);
            return null;
        }
        if ("free".equals(it.kind)) {
            if (st.freeLeft(u.menber_id) > 0) {
                st.freeUsed.merge(u.menber_id, 1, Integer::sum);
                return null;
            }
            return "今日免费礼物已送完";
        }
        return "礼物数量不足，请先购买";
    }

    /** The receiver gets the gift: merchant gifts into his merchant list, others into his gifts. */
    private static void credit(State st, Item it, int giver, int to, int drop) {
        if ("emoji".equals(it.kind)) {
            return;
        }
        if ("custom".equals(it.kind)) {
            Custom c = new Custom();
            c.id = st.nextId++;
            c.owner = to;
            c.merchant = giver;
            c.false_id = it.false_id;
            st.customs.add(c);
        } else {
            st.bag(to).merge(it.false_id, 1, Integer::sum);
        }
        st.received.add(log(st, to, giver, it.false_id, drop));
    }

    private static Log log(State st, int owner, int other, int falseId, int drop) {
        Log l = new Log();
        l.id = st.nextId++;
        l.owner = owner;
        l.other = other;
        l.false_id = falseId;
        l.drop = drop;
        l.time = now();
        return l;
    }

    /** Sends a gift from one user to another (giftsgive/directionalGifts type 1); returns null or the refusal. */
    public static String send(Store store, User from, User to, int falseId, double lat, double lng) {
        Item it = item(falseId);
        if (it == null) {
            return "礼物不存在";
        }
        if ("emoji".equals(it.kind)) {
            return "表情只能投放到AR空间";
        }
        if (to == null || to.menber_id == from.menber_id) {
            return "请选择赠送对象";
        }
        State st = of(store);
        String err = take(st, from, it);
        if (err != null) {
            return err;
        }
        Drop d = new Drop();
        d.id = st.nextId++;
        d.false_id = falseId;
        d.giver = from.menber_id;
        d.directional = 1;
        d.receiver = to.menber_id;
        d.latitude = lat;
        d.longitude = lng;
        d.time = now();
        st.drops.add(d);
        st.sent.add(log(st, from.menber_id, to.menber_id, falseId, d.id));
        credit(st, it, from.menber_id, to.menber_id, d.id);
        return null;
    }

    /** Drops a gift at a point (giftsgive/directionalGifts type 2); returns null or the refusal. */
    public static String drop(Store store, User from, int falseId, double lat, double lng, String message, int sex) {
        Item it = item(falseId);
        if (it == null) {
            return "礼物不存在";
        }
        if (lat == 0 && lng == 0) {
            return "获取位置失败，请稍后再试";
        }
        State st = of(store);
        String err = take(st, from, it);
        if (err != null) {
            return err;
        }
        Drop d = new Drop();
        d.id = st.nextId++;
        d.false_id = falseId;
        d.giver = from.menber_id;
        d.latitude = lat;
        d.longitude = lng;
        d.height = store.randomInt(41) - 20;
        d.message = message == null ? "" : message.trim();
        d.sex = sex == 1 || sex == 2 ? sex : 0;
        d.time = now();
        st.drops.add(d);
        if (!"emoji".equals(it.kind)) {
            st.sent.add(log(st, from.menber_id, 0, falseId, d.id));
        }
        return null;
    }

    /** Redeems a merchant gift the user got; the merchant then has it to settle. Returns null or the refusal. */
    public static String redeem(Store store, User u, int customId) {
        State st = of(store);
        for (Custom x : st.customs) {
            if (x.id == customId && x.owner == u.menber_id) {
                if (x.status != 1) {
                    return "该礼物已兑换";
                }
                x.status = 3;
                ActivityGift a = new ActivityGift();
                a.id = st.nextId++;
                a.owner = x.merchant;
                a.customer = u.menber_id;
                a.false_id = x.false_id;
                st.activityGifts.add(a);
                return null;
            }
        }
        return "礼物不存在";
    }

    /** Whether the user may find this dropped gift (the giver always sees his own). */
    private static boolean meant(Drop d, User u) {
        return d.giver == u.menber_id || d.sex == 0 || (d.sex == 1 && u.sex == 2) || (d.sex == 2 && u.sex == 1);
    }

    private static boolean lying(Drop d) {
        return d.directional == 0 && d.receiver == 0;
    }

    /** Claims a dropped gift from (lat, lng): returns null (and credits the finder) or the refusal. */
    public static String claim(Store store, User u, int dropId, double lat, double lng) {
        State st = of(store);
        Drop d = null;
        for (Drop x : st.drops) {
            if (x.id == dropId && x.directional == 0) {
                d = x;
            }
        }
        if (d == null || !meant(d, u)) {
            return "礼物不存在";
        }
        if (d.receiver != 0) {
            return "礼物已被领取";
        }
        if (d.giver == u.menber_id) {
            return "不能领取自己送出的礼物";
        }
        if (distance(lat, lng, d.latitude, d.longitude) > RECEIVE_RANGE) {
            return "距离礼物太远，请走近一些";
        }
        d.receiver = u.menber_id;
        for (Log l : st.sent) {
            if (l.drop == d.id) {
                l.other = u.menber_id;
            }
        }
        credit(st, item(d.false_id), d.giver, u.menber_id, d.id);
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    static void register() {
        Backend.authed("giftsgive/giftsLog", c -> {
            State st = of(c.store);
            return ok(map("receive", count(st.received, c.me), "send", count(st.sent, c.me)));
        });

        Backend.authed("goodsfalse/getGitfs", c -> {
            List<Object> rows = new ArrayList<>();
            String kind = "1".equals(c.p("type")) ? "custom" : "paid";
            if (!"custom".equals(kind) || c.me.is_push == 1) {
                for (Item it : catalogue().values()) {
                    if (kind.equals(it.kind)) {
                        rows.add(gift(c.store, it, it.false_id, 0));
                    }
                }
            }
            Map<String, Object> data = page(c, rows);
            data.put("customization", c.me.is_push == 1 ? 1 : 0);
            return ok(data);
        });

        Backend.authed("goodsfalse/addGitfs", c -> {
            String err = buy(c.store, c.me, c.i("false_id", 0), c.i("overplus", 0));
            return err == null ? ok("购买成功", null) : fail(err);
        });

        Backend.authed("orders/orders", c -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : of(c.store).orders) {
                if (o.menber_id == c.me.menber_id) {
                    Map<String, Object> r = gift(c.store, item(o.false_id), o.id, o.number);
                    r.put("order_id", o.id);
                    r.put("price", o.price);
                    r.put("total", o.price * o.number);
                    r.put("create_time", o.time);
                    rows.add(r);
                }
            }
            Collections.reverse(rows);
            return ok(page(c, rows));
        });

        // My gifts: type 2 the paid ones (worth face coupons), type 3 the free ones (worth diamonds).
        Backend.authed("receivedgift/getGifts", c -> {
            String kind = "3".equals(c.p("type")) ? "free" : "paid";
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : of(c.store).bag(c.me.menber_id).entrySet()) {
                Item it = item(e.getKey());
                if (e.getValue() > 0 && kind.equals(it.kind)) {
                    rows.add(gift(c.store, it, it.false_id, e.getValue()));
                }
            }
            return ok(page(c, rows));
        });

        Backend.authed("receivedgift/sendGifts", c -> ok(page(c, logRows(c, of(c.store).sent))));

        Backend.authed("receivedgift/receivedGifts", c -> ok(page(c, logRows(c, of(c.store).received))));

        // Gifts I can give: type 1 (AR) and 2 (to a person) what I hold plus free gifts, type 3 emoji.
        Backend.authed("giftsgive/getGifts", c -> {
            State st = of(c.store);
            List<Object> rows = new ArrayList<>();
            for (Item it : catalogue().values()) {
                int n = st.held(c.me.menber_id, it.false_id);
                if ("3".equals(c.p("type"))) {
                    if ("emoji".equals(it.kind)) {
                        rows.add(gift(c.store, it, it.false_id, 0));
                    }
                } else if (!"emoji".equals(it.kind)) {
                    if ("free".equals(it.kind)) {
                        n += st.freeLeft(c.me.menber_id);
                    }
                    if (n > 0) {
                        rows.add(gift(c.store, it, it.false_id, n));
                    }
                }
            }
            return ok(rows);
        });

        Backend.authed("giftsgive/directionalGifts", c -> {
            double lat = c.d("latitude", 0);
            double lng = c.d("longitude", 0);
            if ("1".equals(c.p("type"))) {
                User to = c.store.user(c.i("cover_id", 0));
                String err = send(c.store, c.me, to, c.i("gift_id", 0), lat, lng);
                if (err != null) {
                    return fail(err);
                }
                return ok("赠送成功", map("is_friend", c.store.areFriends(c.me.menber_id, to.menber_id) ? 1 : 0));
            }
            if ("2".equals(c.p("type"))) {
                String err = drop(c.store, c.me, c.i("gift_id", 0), lat, lng, c.p("message"), c.i("sex", 0));
                return err == null ? ok("送礼成功", map("is_friend", 0)) : fail(err);
            }
            return fail("参数错误");
        });

        // Men and women near where I last looked for gifts.
        Backend.authed("giftsgive/getCrowd", c -> {
            int man = 0;
            int women = 0;
            for (User u : c.store.users.values()) {
                if (u != c.me && (u.lat != 0 || u.lng != 0) && (c.me.lat != 0 || c.me.lng != 0)
                        && distance(c.me.lat, c.me.lng, u.lat, u.lng) <= FIND_RANGE) {
                    man += u.sex == 1 ? 1 : 0;
                    women += u.sex == 2 ? 1 : 0;
                }
            }
            return ok(map("man", man, "women", women));
        });

        Backend.authed("receivedgift/sweepGift", c -> {
            double lat = c.d("lat", 0);
            double lng = c.d("lng", 0);
            c.me.lat = lat;
            c.me.lng = lng;
            List<Object> rows = new ArrayList<>();
            for (Drop d : of(c.store).drops) {
                if (lying(d) && meant(d, c.me) && distance(lat, lng, d.latitude, d.longitude) <= FIND_RANGE) {
                    Item it = item(d.false_id);
                    rows.add(map("id", d.id, "type", it.type() == 0 ? 0 : 1, "file_path", image(c.store, "gifts", it.false_id),
                            "message", d.message, "latitude", d.latitude, "longitude", d.longitude, "height", d.height));
                }
            }
            return ok(map("list", rows));
        });

        Backend.authed("receivedgift/findGift", c -> {
            double lat = c.d("lat", 0);
            double lng = c.d("lng", 0);
            List<Object> rows = new ArrayList<>();
            for (Drop d : of(c.store).drops) {
                double m = distance(lat, lng, d.latitude, d.longitude);
                if ((lying(d) && meant(d, c.me) || d.directional == 1) && m <= MAP_RANGE) {
                    Item it = item(d.false_id);
                    User giver = c.store.user(d.giver);
                    User receiver = c.store.user(d.receiver);
                    boolean claimable = lying(d) && d.giver != c.me.menber_id;
                    rows.add(map("id", d.id, "type", it.type() == 0 ? 0 : 1, "directional", d.directional,
                            "file_path", image(c.store, "gifts", it.false_id), "message", d.message,
                            "latitude", d.latitude, "longitude", d.longitude, "height", d.height,
                            "give_headimgurl", giver == null ? "" : giver.headimgurl,
                            "collect_headimgurl", receiver == null ? "" : receiver.headimgurl,
                            "is_receive", claimable ? 1 : 0, "navigation", m <= FIND_RANGE ? 0 : 1));
                }
            }
            return ok(map("list", rows));
        });

        Backend.authed("receivedgift/received", c -> {
            if (!"4".equals(c.p("type"))) {
                return fail("参数错误");
            }
            int id = c.i("id", 0);
            String err = claim(c.store, c.me, id, c.d("lat", 0), c.d("lng", 0));
            if (err != null) {
                return fail(err);
            }
            for (Drop d : of(c.store).drops) {
                if (d.id == id) {
                    Item it = item(d.false_id);
                    return ok("emoji".equals(it.kind) ? "收到一个表情" : "领取成功，获得" + it.good_name, null);
                }
            }
            return ok("领取成功", null);
        });

        // Exchange: gift_type 1 redeems one merchant gift; else type 2 paid gifts → face coupons,
        // type 1 free gifts → diamonds, gifts = "false_id=count,…".
        Backend.authed("receivedgift/exchange", c -> {
            State st = of(c.store);
            if ("1".equals(c.p("gift_type"))) {
                int id;
                try {
                    id = Integer.parseInt(c.p("gifts").trim());
                } catch (NumberFormatException e) {
                    return fail("礼物不存在");
                }
                String err = redeem(c.store, c.me, id);
                return err == null ? ok("兑换成功，请到商家领取礼物", null) : fail(err);
            }
            String kind = "1".equals(c.p("type")) ? "free" : "2".equals(c.p("type")) ? "paid" : null;
            if (kind == null) {
                return fail("参数错误");
            }
            Map<Integer, Integer> want = new LinkedHashMap<>();
            for (String pair : c.p("gifts").split(",")) {
                String[] kv = pair.trim().split("=");
                try {
                    want.merge(Integer.parseInt(kv[0].trim()), kv.length > 1 ? Integer.parseInt(kv[1].trim()) : 1, Integer::sum);
                } catch (NumberFormatException e) {
                    return fail("请选择要兑换的礼物");
                }
            }
            int value = 0;
            for (Map.Entry<Integer, Integer> e : want.entrySet()) {
                Item it = item(e.getKey());
                if (it == null || !kind.equals(it.kind) || e.getValue() < 1
                        || e.getValue() > st.held(c.me.menber_id, e.getKey())) {
                    return fail("礼物数量不足");
                }
                value += e.getValue() * ("free".equals(kind) ? it.price : it.exchange);
            }
            for (Map.Entry<Integer, Integer> e : want.entrySet()) {
                st.bag(c.me.menber_id).merge(e.getKey(), -e.getValue(), Integer::sum);
            }
            if ("free".equals(kind)) {
                c.me.total_coin += value;
                WalletApi.record(c.store, c.me, WalletApi.DIAMONDS, value, "礼物兑换", "兑换成功", "");
                return ok("兑换成功，获得" + value + "钻石", null);
            }
            c.me.addCoupons(value);
            WalletApi.record(c.store, c.me, WalletApi.COUPONS, value, "礼物兑换", "兑换成功", "");
            return ok("兑换成功，获得" + value + "脸券", null);
        });

        Backend.authed("receivedgift/customGift", c -> {
            List<Object> rows = new ArrayList<>();
            for (Custom x : of(c.store).customs) {
                if (x.owner == c.me.menber_id) {
                    Map<String, Object> r = gift(c.store, item(x.false_id), x.id, 1);
                    r.put("status", x.status);
                    rows.add(r);
                }
            }
            Collections.reverse(rows);
            return ok(page(c, rows));
        });

        // A merchant's gifts redeemed by customers, to settle: each pays its face-coupon value.
        Backend.authed("receivedgift/activityGift", c -> {
            List<Object> rows = new ArrayList<>();
            for (ActivityGift a : of(c.store).activityGifts) {
                if (a.owner == c.me.menber_id && !a.settled) {
                    rows.add(gift(c.store, item(a.false_id), a.id, a.number));
                }
            }
            return ok(map("list", rows));
        });

        Backend.authed("receivedgift/activityGiftSettlement", c -> {
            for (ActivityGift a : of(c.store).activityGifts) {
                if (a.id == c.i("id", 0) && a.owner == c.me.menber_id) {
                    if (a.settled) {
                        return fail("该礼物已结算");
                    }
                    a.settled = true;
                    int value = item(a.false_id).exchange * a.number;
                    c.me.addCoupons(value);
                    return ok("结算成功，获得" + value + "脸券", null);
                }
            }
            return fail("礼物不存在");
        });

        Backend.authed("User/getArBgimg", c -> {
            List<Object> rows = new ArrayList<>();
            int mine = background(c);
            for (int id = 1; id <= BACKGROUNDS; id++) {
                rows.add(map("id", id, "photo_path", image(c.store, "arbg", id), "status", mine == id ? 1 : 0));
            }
            return ok(rows);
        });

        Backend.authed("User/setArBgImg", c -> {
            int id = c.i("id", 0);
            if (id < 1 || id > BACKGROUNDS) {
                return fail("背景不存在");
            }
            of(c.store).background.put(c.me.menber_id, id);
            return ok("更换成功", null);
        });

        Backend.authed("User/myArBgimg", c -> {
            return ok(map("photo_path", image(c.store, "arbg", background(c))));
        });
    }

    // ------------------------------------------------------------------ rows

    /** The caller's AR background; the first one until he picks another. */
    private static int background(Backend.Call c) {
        return of(c.store).background.getOrDefault(c.me.menber_id, 1);
    }

    private static int count(List<Log> logs, User u) {
        int n = 0;
        for (Log l : logs) {
            n += l.owner == u.menber_id ? l.number : 0;
        }
        return n;
    }

    /** Sent or received gifts of the caller, newest first, with the other person. */
    private static List<Object> logRows(Backend.Call c, List<Log> logs) {
        List<Object> rows = new ArrayList<>();
        for (Log l : logs) {
            if (l.owner == c.me.menber_id) {
                Map<String, Object> r = gift(c.store, item(l.false_id), l.id, l.number);
                User other = c.store.user(l.other);
                r.put("menber_id", String.valueOf(l.other));
                r.put("nickname", other == null ? "" : other.nickname);
                r.put("headimgurl", other == null ? "" : other.headimgurl);
                r.put("give_time", l.time);
                r.put("create_time", l.time);
                rows.add(r);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private static Map<String, Object> gift(Store store, Item it, int id, int number) {
        return map("id", id, "false_id", it.false_id, "good_name", it.good_name,
                "file_path", image(store, "gifts", it.false_id), "number", number, "type", it.type(),
                "price", it.price, "exchange", it.exchange, "range_send", it.range_send,
                "customization", "custom".equals(it.kind) ? 1 : 0);
    }

    /** {list, last_page} of the page asked for by curr_page / totle_page. */
    private static Map<String, Object> page(Backend.Call c, List<Object> rows) {
        int size = c.i("totle_page", 15);
        size = size < 1 ? 15 : size;
        int page = Math.max(1, c.i("curr_page", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return map("list", new ArrayList<>(rows.subList(from, to)), "last_page", Math.max(1, (rows.size() + size - 1) / size));
    }

    /** The URL of a gift's or background's picture, served from the store's files. */
    private static String image(Store store, String dir, int id) {
        String path = "files/" + dir + "/" + id + ".png";
        byte[] png = placeholder();
        if (png != null) {
            store.files.putIfAbsent(path, png);
        }
        return Store.BASE_URL + path;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ------------------------------------------------------------------ files

    private static synchronized Map<Integer, Item> catalogue() {
        if (catalogue == null) {
            Map<Integer, Item> items = new LinkedHashMap<>();
            try (BufferedReader in = new BufferedReader(open("gifts.txt"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    Item it = new Item();
                    it.false_id = Integer.parseInt(f[0]);
                    it.kind = f[1];
                    it.price = Integer.parseInt(f[2]);
                    it.exchange = Integer.parseInt(f[3]);
                    it.range_send = Integer.parseInt(f[4]);
                    it.good_name = f[5];
                    items.put(it.false_id, it);
                }
            } catch (IOException e) {
                throw new IllegalStateException("backend: cannot read the gift catalogue gifts.txt", e);
            }
            catalogue = items;
        }
        return catalogue;
    }

    /** stubs/backend/&lt;name&gt; (property backend.dir), else the same beside this class. */
    private static Reader open(String name) throws IOException {
        Path p = Paths.get(System.getProperty("backend.dir", "stubs/backend"), name);
        InputStream in = Files.exists(p) ? Files.newInputStream(p) : GiftApi.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " not found");
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private static synchronized byte[] placeholder() {
        if (image == null) {
            Path p = Paths.get(System.getProperty("backend.static.dir", "stubs/backend/static"), "placeholder.png");
            try {
                if (Files.exists(p)) {
                    image = Files.readAllBytes(p);
                } else {
                    try (InputStream in = GiftApi.class.getResourceAsStream("static/placeholder.png")) {
                        image = in == null ? null : in.readAllBytes();
                    }
                }
            } catch (IOException e) {
                image = null;
            }
        }
        return image;
    }
}
