// Stand-in for the app's server (not served): nearby people, ranking, VIP grades.
package backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Nearby people (users whose last location lies within HomeApi.RADIUS_KM, nearest first), the
 * goddess/god ranking around a point (by gifts received, then by admirers: friends plus unanswered
 * admirers), and VIP plans bought from the cash balance with the
 * pay password (Alipay/WeChat orders stay unpaid until the provider reports them paid).
 */
public final class NearbyApi {

    /** How far the ranking reaches. */
    static final double RANKING_KM = 50;
    /** How many users a ranking lists. */
    static final int RANKING_SIZE = 50;

    /** A plan: id, title, price, original price, months, grade it gives. Plan 1 is for first-time buyers only. */
    private static final Object[][] PLANS = {
            {1, "首月特惠", "15", "30", 1, 1},
            {2, "3个月", "78", "90", 3, 2},
            {3, "12个月", "198", "360", 12, 3},
            {4, "豪华年会员", "298", "588", 12, 4}};

    public static final int UNPAID = 0, PAID = 1;

    public static class VipOrder {
        public int id;
        public int menber_id;
        public int plan;
        public int amount;
        public String price;
        public int pay_type;
        public int status;
    }

    private static final Map<Store, List<VipOrder>> ORDERS = new WeakHashMap<>();

    private NearbyApi() {
    }

    /** The VIP orders of a user, oldest first. */
    public static List<VipOrder> vipOrders(int menberId) {
        Store st = Backend.store();
        synchronized (st) {
            List<VipOrder> list = new ArrayList<>();
            for (VipOrder o : orders(st)) {
                if (o.menber_id == menberId) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    private static synchronized List<VipOrder> orders(Store st) {
        return ORDERS.computeIfAbsent(st, k -> new ArrayList<>());
    }

    static void register() {
        // lng, lat: where the caller is now (stored as the caller's location). data {list: Friend[], last_page}.
        Backend.authed("user/nearby", c -> {
            if (!locate(c)) {
                return fail("定位失败");
            }
            List<User> near = new ArrayList<>();
            for (User u : c.store.users.values()) {
                if (u != c.me && located(u) && km(c.me, u) <= HomeApi.RADIUS_KM) {
                    near.add(u);
                }
            }
            near.sort((a, b) -> Double.compare(km(c.me, a), km(c.me, b)));
            return ok(map("list", rows(c, near), "last_page", 1));
        });

        // type 1 men / 2 women (the sex code), lng, lat: the users of that sex within RANKING_KM, most
        // gifted first, then most admired. data {list: Friend[], last_page}.
        Backend.authed("friends/ranking", c -> {
            int sex = c.i("type", 0);
            if (sex != 1 && sex != 2) {
                return fail("参数错误");
            }
            if (!locate(c)) {
                return fail("定位失败");
            }
            List<User> ranked = new ArrayList<>();
            for (User u : c.store.users.values()) {
                if (u.sex == sex && located(u) && km(c.me, u) <= RANKING_KM) {
                    ranked.add(u);
                }
            }
            ranked.sort(Comparator.comparingInt((User u) -> -giftsReceived(c.store, u))
                    .thenComparingInt(u -> -FriendApi.admirerCount(c.store, u))
                    .thenComparingDouble(u -> km(c.me, u)));
            List<User> top = ranked.subList(0, Math.min(RANKING_SIZE, ranked.size()));
            return ok(map("list", rows(c, top), "last_page", 1));
        });

        // data {is_first: 1 when the caller never was a member, list: plans}.
        Backend.authed("Vips/getGrade", c -> {
            List<Object> list = new ArrayList<>();
            for (Object[] p : PLANS) {
                list.add(map("id", String.valueOf(p[0]), "title", p[1], "price", p[2], "original_price", p[3],
                        "image_path", "", "vip_grade", p[5]));
            }
            return ok(map("is_first", c.me.vip_time.isEmpty() ? 1 : 0, "list", list));
        });

        // id (plan), pay_type (0 or 4 cash balance, 1 Alipay, 2 WeChat), amount (how many times the
        // plan), pay_password (balance only). Balance: pays at once, raises vip_grade and extends
        // vip_time; data.payinfo "". Alipay/WeChat: an unpaid order, data.payinfo for the provider.
        Backend.authed("Vips/androidBuy", c -> {
            Object[] plan = null;
            for (Object[] p : PLANS) {
                if (String.valueOf(p[0]).equals(c.p("id").trim())) {
                    plan = p;
                }
            }
            if (plan == null) {
                return fail("请选择会员套餐");
            }
            User u = c.me;
            if ((Integer) plan[0] == 1 && !u.vip_time.isEmpty()) {
                return fail("首月特惠仅限首次开通会员");
            }
            int amount = c.i("amount", 0);
            if (amount < 1) {
                return fail("购买数量错误");
            }
            int type = c.i("pay_type", -1);
            if (type != 0 && type != 1 && type != 2 && type != 4) {
                return fail("请选择支付方式");
            }
            BigDecimal price = new BigDecimal((String) plan[2]).multiply(BigDecimal.valueOf(amount));
            VipOrder o = new VipOrder();
            o.menber_id = u.menber_id;
            o.plan = (Integer) plan[0];
            o.amount = amount;
            o.price = price.toPlainString();
            o.pay_type = type;
            if (type == 0 || type == 4) {
                if (u.is_paypassword != 1) {
                    return fail("请先设置支付密码");
                }
                if (!u.pay_password.equals(c.p("pay_password"))) {
                    return fail("支付密码错误");
                }
                BigDecimal balance = BigDecimal.valueOf(u.balance_money);
                if (balance.compareTo(price) < 0) {
                    return fail("余额不足");
                }
                u.balance_money = balance.subtract(price).doubleValue();
                u.vip_grade = Math.max(u.vip_grade, (Integer) plan[5]);
                u.vip_time = extend(u.vip_time, (Integer) plan[4] * amount);
                o.status = PAID;
            }
            List<VipOrder> orders = orders(c.store);
            o.id = orders.size() + 1;
            orders.add(o);
            if (o.status == PAID) {
                return ok("开通成功", map("payinfo", "", "order_id", String.valueOf(o.id)));
            }
            String sn = "vip" + o.id + "_" + System.currentTimeMillis();
            String payinfo = type == 2
                    ? Backend.GSON.toJson(map("partnerid", "facelike", "prepayid", "wx" + sn, "package", "Sign=WXPay",
                    "noncestr", c.store.randomHex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", c.store.randomHex(16)))
                    : "out_trade_no=" + sn + "&total_amount=" + o.price + "&subject=" + plan[1];
            return ok("下单成功", map("payinfo", payinfo, "order_id", String.valueOf(o.id)));
        });
    }

    /** How many gifts the user has received (sent to him or found by him), as the gift module logs them. */
    static int giftsReceived(Store store, User u) {
        int n = 0;
        for (GiftApi.Log l : GiftApi.of(store).received) {
            n += l.owner == u.menber_id ? l.number : 0;
        }
        return n;
    }

    /** Stores the caller's lng/lat; false when they are missing. */
    private static boolean locate(Backend.Call c) {
        double lng = c.d("lng", Double.NaN);
        double lat = c.d("lat", Double.NaN);
        if (Double.isNaN(lng) || Double.isNaN(lat)) {
            return false;
        }
        c.me.lng = lng;
        c.me.lat = lat;
        return true;
    }

    /** 0,0 is a user who never sent a location. */
    private static boolean located(User u) {
        return u.lng != 0 || u.lat != 0;
    }

    private static double km(User a, User b) {
        return HomeApi.distanceKm(a.lng, a.lat, b.lng, b.lat);
    }

    /** Rows in the app's Friend shape, as seen by the caller. */
    private static List<Object> rows(Backend.Call c, List<User> users) {
        List<Object> rows = new ArrayList<>();
        for (User u : users) {
            rows.add(map("friend_id", u.menber_id, "menber_id", u.menber_id, "nickname", u.nickname,
                    "headimgurl", u.headimgurl, "vip_grade", String.valueOf(u.vip_grade), "sex", u.sex,
                    "age", u.age, "content", u.content, "constellation", u.constellation, "job_name", u.job_name,
                    "regions", (u.prov_name + " " + u.city_name + " " + u.area_name).trim(),
                    "distance", FriendApi.distance(c.me, u), "friendstatus", FriendApi.status(c.store, c.me, u)));
        }
        return rows;
    }

    /** The expiry date months after the later of today and the current expiry (yyyy-MM-dd). */
    private static String extend(String vipTime, int months) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            Date until = vipTime.isEmpty() ? null : f.parse(vipTime);
            if (until != null && until.after(cal.getTime())) {
                cal.setTime(until);
            }
        } catch (ParseException ignored) {
        }
        cal.add(Calendar.MONTH, months);
        return f.format(cal.getTime());
    }
}
