// Stand-in for the app's server (not served): its state, kept in memory.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Handlers run one at a time while holding this object's lock, so
 * the plain maps need no further care. Modules keep their own tables here as new public fields.
 */
public class Store {

    /** Base of every URL the server hands out for its files. */
    public static final String BASE_URL = "https://api.backend.example/";

    /** How long an SMS code stays valid. */
    public static final long CODE_TTL_MS = 10 * 60 * 1000L;

    public static class Device {
        public String deviceid;
        public final Map<String, String> info = new HashMap<>();
        public long created = System.currentTimeMillis();
    }

    public static class Sms {
        public String mobile;
        /** register | login | pass | wallet */
        public String purpose;
        public String code;
        public String text;
        public long sent = System.currentTimeMillis();
        public boolean used;
    }

    public static class Opinion {
        public int menber_id;
        public String comment;
        public String phone;
        public long time = System.currentTimeMillis();
    }

    public static class Release {
        public String version;
        public String info;
        public boolean force;
        public String url;
    }

    private final SecureRandom random = new SecureRandom();

    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** menber_id → user. */
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** token → menber_id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Every SMS sent, oldest first. */
    public final List<Sms> outbox = new ArrayList<>();
    /** reg_token → mobile verified in register step 1. */
    public final Map<String, String> pendingRegistrations = new HashMap<>();
    public final List<Opinion> opinions = new ArrayList<>();
    /** menber_id → friends' menber_ids (kept symmetric). */
    public final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** Served files: path without leading slash → bytes. */
    public final Map<String, byte[]> files = new HashMap<>();
    public Release release;

    {
        // The server always holds a release: from the start, the installed version's (the manifest's versionName).
        publishRelease("1.0", "", false, new byte[0]);
    }
    public int nextMenberId = 10001;
    private int nextFile = 1;

    // ------------------------------------------------------------------ users

    public User createUser(String mobile, String password, String nickname) {
        if (userByMobile(mobile) != null) {
            throw new IllegalArgumentException("mobile already registered: " + mobile);
        }
        User u = new User();
        u.menber_id = nextMenberId++;
        u.account_id = String.valueOf(u.menber_id + 800000);
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname;
        u.tim_id = "m" + u.menber_id;
        u.tim_sig = randomHex(32);
        users.put(u.menber_id, u);
        return u;
    }

    public User user(int menberId) {
        return users.get(menberId);
    }

    public User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Starts a new session: the user's earlier token stops working. */
    public String login(User u) {
        logout(u);
        u.token = randomHex(16);
        tokens.put(u.token, u.menber_id);
        return u.token;
    }

    public void logout(User u) {
        if (u.token != null && !u.token.isEmpty()) {
            tokens.remove(u.token);
        }
        u.token = "";
    }

    public boolean areFriends(int a, int b) {
        Set<Integer> s = friends.get(a);
        return s != null && s.contains(b);
    }

    public void makeFriends(int a, int b) {
        friends.computeIfAbsent(a, k -> new HashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new HashSet<>()).add(a);
    }

    public void unfriend(int a, int b) {
        if (friends.containsKey(a)) friends.get(a).remove(b);
        if (friends.containsKey(b)) friends.get(b).remove(a);
    }

    /** Same rule as the app: 6–12 ASCII letters/digits with at least one digit and one lowercase letter. */
    public static boolean isGoodPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 12 && s.matches("[a-zA-Z0-9]+")
                && s.matches(".*[0-9].*") && s.matches(".*[a-z].*");
    }

    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ------------------------------------------------------------------ SMS codes

    public Sms sendCode(String mobile, String purpose) {
        Sms sms = new Sms();
        sms.mobile = mobile;
        sms.purpose = purpose;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.text = "您的验证码是" + sms.code + "，10分钟内有效，请勿告诉他人。";
        outbox.add(sms);
        return sms;
    }

    public Sms lastSms(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).mobile.equals(mobile)) {
                return outbox.get(i);
            }
        }
        return null;
    }

    /**
     * Checks the latest code sent to this mobile for this purpose and uses it up. Returns null when
     * it matches, else the message to show.
     */
    public String useCode(String mobile, String purpose, String code) {
        Sms last = null;
        for (int i = outbox.size() - 1; i >= 0 && last == null; i--) {
            Sms s = outbox.get(i);
            if (s.mobile.equals(mobile) && s.purpose.equals(purpose)) {
                last = s;
            }
        }
        if (code == null || code.trim().isEmpty()) {
            return "请输入验证码";
        }
        if (last == null || last.used || !last.code.equals(code.trim())) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - last.sent > CODE_TTL_MS) {
            return "验证码已过期，请重新获取";
        }
        last.used = true;
        return null;
    }

    // ------------------------------------------------------------------ files

    /** Keeps the bytes under files/<dir>/<n>.<ext> and returns their URL. */
    public String saveFile(String dir, String ext, byte[] data) {
        String path = "files/" + dir + "/" + (nextFile++) + "." + ext;
        files.put(path, data);
        return BASE_URL + path;
    }

    /** Decodes a base64 image form field (PNG, JPEG or GIF); returns its URL, or null if it is not one. */
    public String saveBase64Image(String dir, String base64) {
        byte[] data;
        try {
            String b = base64.trim();
            int comma = b.indexOf(',');
            if (b.startsWith("data:") && comma > 0) {
                b = b.substring(comma + 1);
            }
            data = Base64.getMimeDecoder().decode(b);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String ext = imageExt(data);
        return ext == null ? null : saveFile(dir, ext, data);
    }

    public static String imageExt(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return "jpg";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "gif";
        return null;
    }

    public String publishRelease(String version, String info, boolean force, byte[] apk) {
        Release r = new Release();
        r.version = version;
        r.info = info;
        r.force = force;
        r.url = BASE_URL + "files/apk/app-" + version + ".apk";
        files.put("files/apk/app-" + version + ".apk", apk);
        release = r;
        return r.url;
    }

    // ------------------------------------------------------------------ misc

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }
}
