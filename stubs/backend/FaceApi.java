// Stand-in for the app's server (not served): faces: upload, matching, face pay transfers.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Faces: each user's uploaded frontal face (User.is_face 1), matched against a scanned face by a
 * plain image comparison: both are shrunk to a GRID×GRID grey grid and compared by correlation;
 * users at or above THRESHOLD % are returned with that similarity. Face pay moves cash between
 * two users' balances (PayApi) and writes a bill for each side.
 */
public final class FaceApi {

    public static final int GRID = 16;
    /** Lowest similarity (%) at which a face counts as a match. */
    public static final double THRESHOLD = 80;

    /** A kept face: the image as uploaded and its grey grid. */
    public static final class Face {
        public byte[] image;
        public double[] grid;
    }

    /** menber_id → face, per server state: Backend.reset() starts empty. */
    private static final Map<Store, Map<Integer, Face>> FACES = new WeakHashMap<>();

    private FaceApi() {
    }

    public static synchronized Map<Integer, Face> faces(Store st) {
        return FACES.computeIfAbsent(st, k -> new HashMap<>());
    }

    static void register() {
        Backend.authed("arface/upload", c -> {
            Face f = face(c.p("face"));
            if (f == null) {
                return fail("未检测到人脸，请上传清晰的正脸照片");
            }
            faces(c.store).put(c.me.menber_id, f);
            c.me.is_face = 1;
            return ok("上传成功", map("sex", c.me.sex));
        });

        Backend.authed("arface/isFace", c -> ok(map("istrue", c.me.is_face == 1 ? 1 : 0)));

        Backend.authed("arface/getUsers", FaceApi::match);
        Backend.authed("arface/getPayUsers", FaceApi::match);

        Backend.authed("wallet/transfer", c -> {
            User other = c.store.user(c.i("menber_id", 0));
            if (other == null || other == c.me) {
                return fail("请选择对方");
            }
            int type = c.i("type", 0);
            if (type != 1 && type != 2) {
                return fail("参数错误");
            }
            BigDecimal price = PayApi.amount(c.p("price"));
            if (price == null) {
                return fail("请输入正确的金额");
            }
            int payType = c.i("pay_type", -1);
            if (payType < 0 || payType > 2 || (type == 2 && payType != 0)) {
                return fail("请选择支付方式");
            }
            // Pay: I pay the other user. Charge: the other user pays me, with their own pay password.
            User payer = type == 1 ? c.me : other;
            User payee = type == 1 ? other : c.me;
            boolean paid = payType == 0;
            if (paid) {
                String err = PayApi.checkPayPassword(payer, c.p("pay_password"));
                if (err != null) {
                    return fail(err);
                }
                if (PayApi.balance(payer).compareTo(price) < 0) {
                    return fail("余额不足");
                }
                PayApi.setBalance(payer, PayApi.balance(payer).subtract(price));
                PayApi.setBalance(payee, PayApi.balance(payee).add(price));
            }
            PayApi.Bill out = PayApi.bill(c.store, payer, "transfer", payee.nickname, payee.headimgurl, price.negate(), paid);
            // The payee's bill comes with the money: a provider payment (never made here) leaves only the payer's order.
            PayApi.Bill in = paid ? PayApi.bill(c.store, payee, "transfer", payer.nickname, payer.headimgurl, price, true) : null;
            PayApi.Bill mine = type == 1 ? out : in;
            String payinfo = paid ? "" : payType == 1
                    ? "out_trade_no=" + out.order_sn + "&total_amount=" + price.toPlainString() + "&subject=走脸付款"
                    : Backend.GSON.toJson(map("partnerid", "facelike", "prepayid", "wx" + out.order_sn,
                    "package", "Sign=WXPay", "noncestr", c.store.randomHex(16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", c.store.randomHex(16)));
            return ok(paid ? (type == 1 ? "付款成功" : "收款成功") : "下单成功", map("id", String.valueOf(mine.id),
                    "order_sn", mine.order_sn, "nickname", other.nickname, "headimgurl", other.headimgurl,
                    "pay_price", price.doubleValue(), "pay_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mine.time)),
                    "is_friend", c.store.areFriends(c.me.menber_id, other.menber_id) ? 1 : 0, "payinfo", payinfo));
        });
    }

    /** data {list, faceinfo}: the other users whose face matches the scanned one, best first. */
    private static Backend.Reply match(Backend.Call c) {
        Face scanned = face(c.p("face"));
        if (scanned == null) {
            return fail("未识别到人脸，请重新扫描");
        }
        List<double[]> found = new ArrayList<>();
        for (Map.Entry<Integer, Face> e : faces(c.store).entrySet()) {
            User u = c.store.user(e.getKey());
            double sim = similarity(scanned.grid, e.getValue().grid);
            if (u != null && u != c.me && u.is_face == 1 && sim >= THRESHOLD) {
                found.add(new double[]{sim, u.menber_id});
            }
        }
        found.sort((a, b) -> Double.compare(b[0], a[0]));
        List<Object> rows = new ArrayList<>();
        for (double[] m : found) {
            User u = c.store.user((int) m[1]);
            rows.add(map("friend_id", u.menber_id, "menber_id", u.menber_id, "nickname", u.nickname,
                    "headimgurl", u.headimgurl, "vip_grade", String.valueOf(u.vip_grade), "sex", u.sex,
                    "age", u.age, "content", u.content, "constellation", u.constellation, "job_name", u.job_name,
                    "distance", FriendApi.distance(c.me, u), "confidence", String.format("%.1f", m[0]),
                    // The scan list only tells "not yet admired" (0) from "admired or friends" (1).
                    "friendstatus", FriendApi.status(c.store, c.me, u) > 0 ? 1 : 0, "tab", u.tab));
        }
        return ok(map("list", rows, "faceinfo", map("beauty", beauty(scanned.grid))));
    }

    /** The face in a base64 image field, or null when it is no image or a blank one (no face in it). */
    public static Face face(String base64) {
        BufferedImage img;
        try {
            String b = base64.trim();
            int comma = b.indexOf(',');
            if (b.startsWith("data:") && comma > 0) {
                b = b.substring(comma + 1);
            }
            byte[] data = Base64.getMimeDecoder().decode(b);
            img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) {
                return null;
            }
            Face f = new Face();
            f.image = data;
            f.grid = grid(img);
            double mean = 0, var = 0;
            for (double v : f.grid) {
                mean += v / f.grid.length;
            }
            for (double v : f.grid) {
                var += (v - mean) * (v - mean) / f.grid.length;
            }
            return Math.sqrt(var) < 8 ? null : f;
        } catch (Exception e) {
            return null;
        }
    }

    /** The image shrunk to GRID×GRID cells, each the mean grey (0–255) of its pixels. */
    static double[] grid(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        double[] sum = new double[GRID * GRID];
        int[] n = new int[GRID * GRID];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int cell = (y * GRID / h) * GRID + x * GRID / w;
                sum[cell] += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                n[cell]++;
            }
        }
        for (int i = 0; i < sum.length; i++) {
            sum[i] = n[i] == 0 ? 0 : sum[i] / n[i];
        }
        return sum;
    }

    /** Correlation of two grids as a percentage (0 when unrelated or opposite). */
    static double similarity(double[] a, double[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : Math.max(0, 100 * ab / Math.sqrt(aa * bb));
    }

    /** The face's left-right symmetry, 0–100: the beauty score the photo wall shows. */
    static int beauty(double[] g) {
        double diff = 0;
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID / 2; x++) {
                diff += Math.abs(g[y * GRID + x] - g[y * GRID + GRID - 1 - x]);
            }
        }
        return (int) Math.round(100 - 100 * diff / (GRID * GRID / 2) / 255);
    }
}
