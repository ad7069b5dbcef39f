// Stand-in for the app's server (not served): diamonds and face coupons: recharge orders, exchange, withdrawals, statements.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Diamonds (User.total_coin) and face coupons (User.total_coin_is): recharge orders that stay unpaid
 * until the payment provider reports them paid (or the cash balance pays at once), coupons to
 * diamonds, coupon withdrawals to a bound Alipay account, and the statements of both.
 */
public final class WalletApi {

    /** Recharge packages: price in yuan, diamonds, rebate in tenths (0 = none). */
    private static final Object[][] PACKAGES = {
            {"6", 60, 0.0}, {"30", 300, 0.0}, {"68", 680, 0.0}, {"128", 1280, 9.0}, {"328", 3280, 8.8}};
    /** Diamonds per yuan for an amount typed in by hand. */
    private static final int DIAMONDS_PER_YUAN = 10;
    /** Coupon exchange options: face coupons, diamonds. */
    private static final int[][] EXCHANGES = {{10, 10}, {50, 55}, {100, 120}, {500, 650}};
    public static final int CODE_NO_ACCOUNT = 1402002;

    public static final int UNPAID = 0, PAID = 1, CANCELLED = 2;
    public static final int DIAMONDS = 1, COUPONS = 2;

    public static class Order {
        public int id;
        public int menber_id;
        public String order_sn;
        /** Price asked for (yuan), the amount paid after rebate, and the diamonds it buys. */
        public String price;
        public String pay;
        public int coins;
        public int status;
        public int pay_type;
        public boolean deleted;
    }

    public static class Account {
        public int account_id;
        public int menber_id;
        public String cartid;
        public String truename;
    }

    public static class Withdrawal {
        public int menber_id;
        public int amount;
        public String cartid;
        public String truename;
        public String remark;
        public String statusText = "审核中";
        public long create_time;
    }

    public static class Entry {
        public int menber_id;
        public int type;
        public String money;
        public String log_title;
        public String state;
        public String balance;
        public String numbers;
        public long create_time;
    }

    private static final class Books {
        final List<Order> orders = new ArrayList<>();
        final List<Account> accounts = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<Entry> entries = new ArrayList<>();
        int nextId = 1;
    }

    /** The books of each server state: Backend.reset() starts empty ones. */
    private static final Map<Store, Books> BOOKS = new WeakHashMap<>();

    private WalletApi() {
    }

    private static Books books(Store st) {
        return BOOKS.computeIfAbsent(st, k -> new Books());
    }

    static void register() {
        Backend.route("goodscoins/coins", c -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < PACKAGES.length; i++) {
                list.add(map("id", i + 1, "coin_id", i + 1, "coin_price", PACKAGES[i][0],
                        "coin_amount", PACKAGES[i][1], "coin_rebate", PACKAGES[i][2], "istrue", 1));
            }
            return ok(list);
        });

        Backend.authed("goodscoins/addRecharge", c -> {
            BigDecimal price;
            try {
                price = new BigDecimal(c.p("price").trim());
            } catch (NumberFormatException e) {
                return fail("请输入充值金额");
            }
            if (price.signum() <= 0 || price.scale() > 2) {
                return fail("请输入正确的充值金额");
            }
            int type = c.i("pay_type", 0);
            if (type != 1 && type != 2 && type != 4) {
                return fail("请选择支付方式");
            }
            Order o = new Order();
            o.price = plain(price);
            o.pay = o.price;
            o.coins = price.multiply(BigDecimal.valueOf(DIAMONDS_PER_YUAN)).intValue();
            for (Object[] p : PACKAGES) {
                if (new BigDecimal((String) p[0]).compareTo(price) == 0) {
                    o.coins = (Integer) p[1];
                    double rebate = (Double) p[2];
                    if (rebate != 0) {
                        o.pay = plain(price.multiply(BigDecimal.valueOf(rebate)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP));
                    }
                }
            }
            if (o.coins <= 0) {
                return fail("请输入正确的充值金额");
            }
            User u = c.me;
            if (type == 4) {
                if (u.is_paypassword != 1) {
                    return fail("请先设置支付密码");
                }
                if (!u.pay_password.equals(c.p("pay_password"))) {
                    return fail("支付密码错误");
                }
                BigDecimal balance = BigDecimal.valueOf(u.balance_money);
                if (balance.compareTo(new BigDecimal(o.pay)) < 0) {
                    return fail("余额不足");
                }
                u.balance_money = balance.subtract(new BigDecimal(o.pay)).doubleValue();
            }
            Books b = books(c.store);
            o.id = b.nextId++;
            o.menber_id = u.menber_id;
            o.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id);
            o.pay_type = type;
            b.orders.add(o);
            if (type == 4) {
                settle(c.store, o);
                return ok("充值成功", map("payinfo", "", "order_id", String.valueOf(o.id)));
            }
            return ok("下单成功", map("payinfo", payinfo(c.store, o), "order_id", String.valueOf(o.id)));
        });

        Backend.authed("goodscoins/goPay", c -> {
            Order o = order(c);
            int type = c.i("pay_type", 0);
            if (o == null || o.status != UNPAID) {
                return fail("订单不存在或已处理");
            }
            if (type != 1 && type != 2) {
                return fail("请选择支付方式");
            }
            o.pay_type = type;
            return ok("下单成功", map("payinfo", payinfo(c.store, o), "order_id", String.valueOf(o.id)));
        });

        Backend.authed("goodScoins/getRecharge", c -> {
            int type = c.i("type", 4);
            List<Object> rows = new ArrayList<>();
            List<Order> orders = books(c.store).orders;
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.menber_id == c.me.menber_id && !o.deleted && (type == 4 || o.status == type - 1)) {
                    rows.add(map("order_id", String.valueOf(o.id), "status", o.status, "order_sn", o.order_sn,
                            "order_price", o.pay, "coin_name", o.coins + "钻石",
                            "statusText", o.status == UNPAID ? "待支付" : o.status == PAID ? "已完成" : "已取消",
                            "statusBtnText", o.status == UNPAID ? "去支付" : "删除订单"));
                }
            }
            return ok(page(c, rows));
        });

        Backend.authed("goodsfalse/cancelOrderGitfs", c -> {
            Order o = order(c);
            if (o == null || o.status != UNPAID) {
                return fail("订单不存在或已处理");
            }
            o.status = CANCELLED;
            return ok("订单已取消", null);
        });

        Backend.authed("goodsfalse/delOrderGitfs", c -> {
            Order o = order(c);
            if (o == null) {
                return fail("订单不存在");
            }
            if (o.status == UNPAID) {
                return fail("请先取消订单");
            }
            o.deleted = true;
            return ok("删除成功", null);
        });

        Backend.route("receivedgift/face2DiamondsList", c -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < EXCHANGES.length; i++) {
                list.add(map("id", i + 1, "face_count", EXCHANGES[i][0], "diamonds_count", EXCHANGES[i][1]));
            }
            return ok(list);
        });

        Backend.authed("receivedgift/face2Diamonds", c -> {
            int i = c.i("id", 0) - 1;
            if (i < 0 || i >= EXCHANGES.length) {
                return fail("请选择兑换数量");
            }
            User u = c.me;
            int face = EXCHANGES[i][0], diamonds = EXCHANGES[i][1];
            if (u.coupons() < face) {
                return fail("脸券不足");
            }
            String sn = serial(c.store);
            u.addCoupons(-face);
            record(c.store, u, COUPONS, -face, "兑换钻石", "兑换成功", sn);
            u.total_coin += diamonds;
            record(c.store, u, DIAMONDS, diamonds, "脸券兑换", "兑换成功", sn);
            return ok("兑换成功", null);
        });

        Backend.authed("Withdrawals/addCash", c -> {
            Account a = firstAccount(c.store, c.me);
            if (a == null) {
                return fail(CODE_NO_ACCOUNT, "请先绑定支付宝账号");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.p("amount").trim());
            } catch (NumberFormatException e) {
                return fail("请输入提现数量");
            }
            if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 0) {
                return fail("请输入整数个脸券");
            }
            if (amount.compareTo(BigDecimal.valueOf(c.me.coupons())) > 0) {
                return fail("脸券不足");
            }
            Withdrawal w = new Withdrawal();
            w.menber_id = c.me.menber_id;
            w.amount = amount.intValue();
            w.cartid = a.cartid;
            w.truename = a.truename;
            w.remark = serial(c.store);
            w.create_time = System.currentTimeMillis() / 1000;
            books(c.store).withdrawals.add(w);
            c.me.addCoupons(-w.amount);
            record(c.store, c.me, COUPONS, -w.amount, "提现到支付宝", "提现申请中", w.remark);
            return ok("提现申请已提交", null);
        });

        Backend.authed("Withdrawals/cashList", c -> {
            List<Object> rows = new ArrayList<>();
            for (Withdrawal w : withdrawals(c.store, c.me.menber_id)) {
                rows.add(0, map("money", String.valueOf(w.amount), "statusText", w.statusText, "cartid", w.cartid,
                        "remark", w.remark, "create_time", String.valueOf(w.create_time)));
            }
            return ok(page(c, rows));
        });

        Backend.authed("user/walletDetailed", c -> {
            int type = c.i("type", DIAMONDS) == DIAMONDS ? DIAMONDS : COUPONS;
            List<Object> rows = new ArrayList<>();
            for (Entry e : books(c.store).entries) {
                if (e.menber_id == c.me.menber_id && e.type == type) {
                    rows.add(0, map("money", e.money, "log_title", e.log_title, "state", e.state,
                            "balance", e.balance, "numbers", e.numbers, "create_time", String.valueOf(e.create_time)));
                }
            }
            return ok(page(c, rows));
        });

        Backend.authed("userwallet/getAccount", c -> {
            List<Object> rows = new ArrayList<>();
            for (Account a : accounts(c.store, c.me.menber_id)) {
                rows.add(map("account_id", a.account_id, "cartid", a.cartid, "truename", a.truename));
            }
            if (rows.isEmpty()) {
                return fail(CODE_NO_ACCOUNT, "请先绑定支付宝账号").data(map("list", rows, "last_page", 0));
            }
            return ok(page(c, rows));
        });

        Backend.authed("userwallet/addAccount", c -> {
            String cartid = c.p("cartid").trim(), truename = c.p("truename").trim();
            if (cartid.isEmpty() || truename.isEmpty()) {
                return fail("请填写支付宝账号和真实姓名");
            }
            Books b = books(c.store);
            Account a = null;
            for (Iterator<Account> it = b.accounts.iterator(); it.hasNext(); ) {
                Account x = it.next();
                if (x.menber_id == c.me.menber_id && x.cartid.equals(cartid)) {
                    a = x;
                    it.remove();
                }
            }
            if (a == null) {
                a = new Account();
                a.account_id = b.nextId++;
                a.menber_id = c.me.menber_id;
                a.cartid = cartid;
            }
            a.truename = truename;
            // The newest account comes first: the coupon withdraw screen shows the first one.
            b.accounts.add(0, a);
            return ok("绑定成功", map("account_id", a.account_id));
        });

        Backend.authed("userwallet/delAccount", c -> {
            Account a = account(c.store, c.me, c.i("account_id", 0));
            if (a == null) {
                return fail("账号不存在");
            }
            books(c.store).accounts.remove(a);
            return ok("删除成功", null);
        });
    }

    // ------------------------------------------------------------------ for other modules and runs

    /**
     * The payment provider's notice that an order was paid (what the server's payment callback
     * does), by the number the provider was given (Alipay's out_trade_no, WeChat's prepayid): an
     * unpaid order becomes paid and its diamonds are added. False when there is no such unpaid order.
     */
    public static boolean paid(String tradeNo) {
        Store st = Backend.store();
        synchronized (st) {
            for (Order o : books(st).orders) {
                if ((o.order_sn.equals(tradeNo) || ("wx" + o.order_sn).equals(tradeNo)) && o.status == UNPAID) {
                    settle(st, o);
                    return true;
                }
            }
            return false;
        }
    }

    /** The user's recharge orders (deleted ones included), oldest first. */
    public static List<Order> orders(int menberId) {
        Store st = Backend.store();
        synchronized (st) {
            List<Order> list = new ArrayList<>();
            for (Order o : books(st).orders) {
                if (o.menber_id == menberId) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    /** The user's coupon withdrawals, oldest first. */
    public static List<Withdrawal> withdrawals(int menberId) {
        Store st = Backend.store();
        synchronized (st) {
            return withdrawals(st, menberId);
        }
    }

    private static List<Withdrawal> withdrawals(Store st, int menberId) {
        List<Withdrawal> list = new ArrayList<>();
        for (Withdrawal w : books(st).withdrawals) {
            if (w.menber_id == menberId) {
                list.add(w);
            }
        }
        return list;
    }

    /** The user's bound Alipay accounts, newest first. */
    static List<Account> accounts(Store st, int menberId) {
        List<Account> list = new ArrayList<>();
        for (Account a : books(st).accounts) {
            if (a.menber_id == menberId) {
                list.add(a);
            }
        }
        return list;
    }

    /** One of the user's accounts by id (the cash withdrawal names it), or null. */
    static Account account(Store st, User u, int accountId) {
        for (Account a : accounts(st, u.menber_id)) {
            if (a.account_id == accountId) {
                return a;
            }
        }
        return null;
    }

    static Account firstAccount(Store st, User u) {
        List<Account> list = accounts(st, u.menber_id);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Adds a statement row after a balance has changed: type 1 diamonds / 2 face coupons, the
     * signed change, what it was for; the balance shown is the user's balance now.
     */
    static void record(Store st, User u, int type, int change, String title, String state, String numbers) {
        Entry e = new Entry();
        e.menber_id = u.menber_id;
        e.type = type;
        e.money = (change > 0 ? "+" : "") + change;
        e.log_title = title;
        e.state = state;
        e.balance = String.valueOf(type == DIAMONDS ? u.total_coin : u.coupons());
        e.numbers = numbers;
        e.create_time = System.currentTimeMillis() / 1000;
        books(st).entries.add(e);
    }

    // ------------------------------------------------------------------ helpers

    private static void settle(Store st, Order o) {
        User u = st.user(o.menber_id);
        o.status = PAID;
        u.total_coin += o.coins;
        record(st, u, DIAMONDS, o.coins, "钻石充值", "充值成功", o.order_sn);
    }

    /** What the app hands to the payment SDK: Alipay's order text, or WeChat's request as JSON. */
    private static String payinfo(Store st, Order o) {
        if (o.pay_type == 2) {
            return Backend.GSON.toJson(map("partnerid", "facelike", "prepayid", "wx" + o.order_sn,
                    "package", "Sign=WXPay", "noncestr", st.randomHex(16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", st.randomHex(16)));
        }
        // The Alipay order text holds only out_trade_no, total_amount and subject, with no
        // signature. Alipay's app payment order string also names the app, method and charset and
        // carries a signature over its fields, so this text would not be accepted by the real SDK.
        return "out_trade_no=" + o.order_sn + "&total_amount=" + o.pay + "&subject=" + o.coins + "钻石";
    }

    private static Order order(Backend.Call c) {
        String id = c.p("order_id");
        for (Order o : books(c.store).orders) {
            if (String.valueOf(o.id).equals(id) && o.menber_id == c.me.menber_id && !o.deleted) {
                return o;
            }
        }
        return null;
    }

    private static String serial(Store st) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", books(st).nextId++);
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    /** data {list, last_page} for curr_page / totle_page (everything when no page size is sent). */
    private static Map<String, Object> page(Backend.Call c, List<Object> rows) {
        int size = Math.max(1, c.i("totle_page", Math.max(1, rows.size())));
        int pageNo = Math.max(1, c.i("curr_page", 1));
        int from = Math.min(rows.size(), (pageNo - 1) * size);
        return map("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))),
                "last_page", (rows.size() + size - 1) / size);
    }
}
