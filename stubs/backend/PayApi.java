// Stand-in for the app's server (not served): cash balance: recharge, withdrawal, bills, red packets.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Cash balance (User.balance_money, yuan): top-ups that stay unpaid until the payment provider
 * reports them paid, withdrawals to a bound Alipay account (amount plus a fee of RATE %, at least
 * 0.10), red packets from one user to another (paid from the balance at once, or by a provider),
 * and the bill of every order a user took part in.
 */
public final class PayApi {

    /** Withdrawal fee in percent of the amount. */
    public static final double RATE = 2;
    public static final BigDecimal MIN_FEE = new BigDecimal("0.10");

    /** A red packet's status: waiting for its provider payment, paid and unopened, opened. */
    public static final int UNPAID = 0, UNOPENED = 1, OPENED = 2;

    /** One order as a user's bill shows it: the other side, signed amount (+ in, − out), time. */
    public static class Bill {
        public int id;
        public int menber_id;
        public String order_sn;
        public String kind;
        public String nickname;
        public String headimgurl;
        public BigDecimal amount;
        public boolean paid;
        public long time;
    }

    public static class Packet {
        public int id;
        public int sender;
        public int receiver;
        public BigDecimal price;
        public String message;
        public int status;
        public int order_id;
        public long create_time;
        public long receive_time;
    }

    public static class Withdrawal {
        public int menber_id;
        public int account_id;
        public String cartid;
        public BigDecimal amount;
        public BigDecimal fee;
        public long time;
    }

    private static final class Books {
        final List<Bill> bills = new ArrayList<>();
        final List<Packet> packets = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        int nextId = 1;
    }

    /** The books of each server state: Backend.reset() starts empty ones. */
    private static final Map<Store, Books> BOOKS = new WeakHashMap<>();

    private PayApi() {
    }

    private static Books books(Store st) {
        return BOOKS.computeIfAbsent(st, k -> new Books());
    }

    static void register() {
        Backend.authed("wallet/balanceMoney", c -> ok(map("balance_money", c.me.balance_money, "rate", RATE)));

        Backend.authed("wallet/addRecharge", c -> {
            BigDecimal price = amount(c.p("price"));
            if (price == null) {
                return fail("请输入正确的充值金额");
            }
            int type = c.i("pay_type", 0);
            if (type != 1 && type != 2) {
                return fail("请选择支付方式");
            }
            Bill b = bill(c.store, c.me, "recharge", "余额充值", c.me.headimgurl, price, false);
            return ok("下单成功", map("id", String.valueOf(b.id), "order_sn", b.order_sn,
                    "payinfo", payinfo(c.store, type, b, "余额充值")));
        });

        Backend.authed("wallet/withdrawals", c -> {
            String err = checkPayPassword(c.me, c.p("pay_password"));
            if (err != null) {
                return fail(err);
            }
            BigDecimal money = amount(c.p("money"));
            if (money == null || money.compareTo(BigDecimal.ONE) < 0) {
                return fail("单笔提现金额最小1元");
            }
            JsonObject account = account(c, c.i("account_id", 0));
            if (account == null) {
                return fail("请选择提现账号");
            }
            BigDecimal fee = money.multiply(BigDecimal.valueOf(RATE)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).max(MIN_FEE);
            BigDecimal total = money.add(fee);
            if (balance(c.me).compareTo(total) < 0) {
                return fail("余额不足");
            }
            setBalance(c.me, balance(c.me).subtract(total));
            Withdrawal w = new Withdrawal();
            w.menber_id = c.me.menber_id;
            w.account_id = account.get("account_id").getAsInt();
            w.cartid = str(account, "cartid");
            w.amount = money;
            w.fee = fee;
            w.time = System.currentTimeMillis();
            books(c.store).withdrawals.add(w);
            c.me.is_first_withdraw = 0;
            bill(c.store, c.me, "withdraw", "提现到支付宝 " + w.cartid, "", total.negate(), true);
            return ok("提现申请已提交", map("money", plain(money), "fee", plain(fee)));
        });

        Backend.authed("wallet/orderList", c -> {
            List<Object> rows = new ArrayList<>();
            for (Bill b : bills(c.store, c.me.menber_id)) {
                rows.add(view(b));
            }
            return ok(page(rows, c.i("curr_page", 1), c.i("shownum", 15)));
        });

        Backend.authed("wallet/orderInfo", c -> {
            for (Bill b : bills(c.store, c.me.menber_id)) {
                if (String.valueOf(b.id).equals(c.p("id").trim())) {
                    return ok(view(b));
                }
            }
            return fail("订单不存在");
        });

        Backend.authed("Redpackets/send", c -> {
            User to = c.store.user(c.i("menber_id", 0));
            if (to == null || to == c.me) {
                return fail("请选择红包的接收人");
            }
            BigDecimal price = amount(c.p("price"));
            if (price == null) {
                return fail("请输入正确的红包金额");
            }
            int type = c.i("pay_type", -1);
            if (type < 0 || type > 2) {
                return fail("请选择支付方式");
            }
            if (type == 0) {
                String err = checkPayPassword(c.me, c.p("pay_password"));
                if (err != null) {
                    return fail(err);
                }
                if (balance(c.me).compareTo(price) < 0) {
                    return fail("余额不足");
                }
                setBalance(c.me, balance(c.me).subtract(price));
            }
            Books bk = books(c.store);
            Packet p = new Packet();
            p.id = bk.nextId++;
            p.sender = c.me.menber_id;
            p.receiver = to.menber_id;
            p.price = price;
            p.message = c.p("message").trim().isEmpty() ? "恭喜发财，大吉大利" : c.p("message").trim();
            p.status = type == 0 ? UNOPENED : UNPAID;
            p.create_time = System.currentTimeMillis();
            Bill b = bill(c.store, c.me, "redpacket", to.nickname, to.headimgurl, price.negate(), type == 0);
            p.order_id = b.id;
            bk.packets.add(p);
            Map<String, Object> d = view(b);
            d.put("id", String.valueOf(p.id));
            d.put("is_friend", c.store.areFriends(c.me.menber_id, to.menber_id) ? 1 : 0);
            d.put("pay_price", price.doubleValue());
            d.put("payinfo", type == 0 ? "" : payinfo(c.store, type, b, "红包"));
            return ok(type == 0 ? "红包已发出" : "下单成功", d);
        });

        Backend.authed("Redpackets/details", c -> {
            Packet p = packet(c);
            if (p == null) {
                return fail("红包不存在");
            }
            User from = c.store.user(p.sender);
            User to = c.store.user(p.receiver);
            boolean opened = p.status == OPENED;
            return ok(map("id", p.id, "order_id", p.order_id, "message", p.message,
                    "create_time", date(p.create_time), "status", p.status,
                    "update_time", (int) ((opened ? p.receive_time : p.create_time) / 1000),
                    "send_nickname", from.nickname, "send_headimgurl", from.headimgurl,
                    "receive_nickname", opened ? to.nickname : "", "receive_headimgurl", opened ? to.headimgurl : "",
                    "price", p.price.doubleValue(), "receive_time", opened ? date(p.receive_time) : ""));
        });

        Backend.authed("Redpackets/receive", c -> {
            Packet p = packet(c);
            if (p == null || p.receiver != c.me.menber_id) {
                return fail("红包不存在").data(new JsonObject());
            }
            if (p.status != UNOPENED) {
                return fail(p.status == OPENED ? "红包已领取" : "红包未支付").data(new JsonObject());
            }
            p.status = OPENED;
            p.receive_time = System.currentTimeMillis();
            setBalance(c.me, balance(c.me).add(p.price));
            User from = c.store.user(p.sender);
            bill(c.store, c.me, "redpacket", from.nickname, from.headimgurl, p.price, true);
            return ok("领取成功", map("id", String.valueOf(p.id), "price", p.price.doubleValue()));
        });

        Backend.authed("Redpackets/getLists", c -> {
            boolean sent = c.i("type", 0) == 1;
            List<Object> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            List<Packet> packets = books(c.store).packets;
            for (int i = packets.size() - 1; i >= 0; i--) {
                Packet p = packets.get(i);
                if (sent ? p.sender == c.me.menber_id && p.status != UNPAID : p.receiver == c.me.menber_id && p.status == OPENED) {
                    User other = c.store.user(sent ? p.receiver : p.sender);
                    rows.add(map("id", String.valueOf(p.id), "nickname", other.nickname, "headimgurl", other.headimgurl,
                            "create_time", date(sent ? p.create_time : p.receive_time), "price", p.price.doubleValue(),
                            "message", p.message, "status", p.status));
                    sum = sum.add(p.price);
                }
            }
            Map<String, Object> d = page(rows, c.i("curr_page", 1), c.i("shownum", 20));
            d.put("total", rows.size());
            d.put("total_money", sum.doubleValue());
            return ok(d);
        });
    }

    // ------------------------------------------------------------------ for runs, tests and other modules

    /** Adds a bill for u and returns it; amount is signed (+ in, − out). */
    public static Bill bill(Store st, User u, String kind, String nickname, String headimgurl, BigDecimal amount, boolean paid) {
        Books bk = books(st);
        Bill b = new Bill();
        b.id = bk.nextId++;
        b.menber_id = u.menber_id;
        b.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", b.id);
        b.kind = kind;
        b.nickname = nickname;
        b.headimgurl = headimgurl == null ? "" : headimgurl;
        b.amount = amount;
        b.paid = paid;
        b.time = System.currentTimeMillis();
        bk.bills.add(b);
        return b;
    }

    /** u's bills, newest first. */
    public static List<Bill> bills(Store st, int menberId) {
        List<Bill> list = new ArrayList<>();
        List<Bill> all = books(st).bills;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).menber_id == menberId) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    public static List<Packet> packets(Store st) {
        return books(st).packets;
    }

    public static List<Withdrawal> withdrawals(Store st) {
        return books(st).withdrawals;
    }

    // ------------------------------------------------------------------ rules

    /** A positive amount of yuan with at most two decimals, else null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            return v.signum() > 0 && v.stripTrailingZeros().scale() <= 2 ? v.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String checkPayPassword(User u, String password) {
        if (u.is_paypassword != 1) {
            return "请先设置支付密码";
        }
        return u.pay_password.equals(password) ? null : "支付密码错误";
    }

    static BigDecimal balance(User u) {
        return BigDecimal.valueOf(u.balance_money).setScale(2, RoundingMode.HALF_UP);
    }

    static void setBalance(User u, BigDecimal v) {
        u.balance_money = v.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The caller's bound Alipay account with this id, asked of the userwallet module; null if none. */
    private static JsonObject account(Backend.Call c, int accountId) throws Exception {
        Backend.Reply r = Backend.invoke("userwallet/getAccount", c, Map.of("curr_page", "1", "totle_page", "100"));
        if (r == null || r.status != 1 || accountId == 0) {
            return null;
        }
        JsonElement data = Backend.GSON.toJsonTree(r.data);
        JsonArray list = data.isJsonObject() && data.getAsJsonObject().has("list")
                ? data.getAsJsonObject().getAsJsonArray("list") : new JsonArray();
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("account_id").getAsInt() == accountId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The packet named by the id parameter, if the caller sent or received it. */
    private static Packet packet(Backend.Call c) {
        for (Packet p : books(c.store).packets) {
            if (String.valueOf(p.id).equals(c.p("id").trim())
                    && (p.sender == c.me.menber_id || p.receiver == c.me.menber_id)) {
                return p;
            }
        }
        return null;
    }

    /** What the app hands to the payment SDK: Alipay's order text, or WeChat's request as JSON. */
    private static String payinfo(Store st, int type, Bill b, String subject) {
        String total = plain(b.amount.abs());
        if (type == 2) {
            return Backend.GSON.toJson(map("partnerid", "facelike", "prepayid", "wx" + b.order_sn,
                    "package", "Sign=WXPay", "noncestr", st.randomHex(16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", st.randomHex(16)));
        }
        return "out_trade_no=" + b.order_sn + "&total_amount=" + total + "&subject=" + subject;
    }

    private static Map<String, Object> view(Bill b) {
        return map("id", String.valueOf(b.id), "order_sn", b.order_sn,
                "nickname", b.paid ? b.nickname : b.nickname + "（待支付）", "headimgurl", b.headimgurl,
                "pay_price", b.amount.doubleValue(), "pay_date", date(b.time), "type", b.kind, "status", b.paid ? 1 : 0);
    }

    private static Map<String, Object> page(List<Object> rows, int page, int size) {
        size = Math.max(1, size);
        page = Math.max(1, page);
        int from = Math.min(rows.size(), (page - 1) * size);
        return map("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))),
                "last_page", Math.max(1, (rows.size() + size - 1) / size));
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static String plain(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
