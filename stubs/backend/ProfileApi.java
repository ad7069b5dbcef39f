// Stand-in for the app's server (not served): profile: user info fields, avatar, sex, districts, occupations, labels, photo wall, promoter.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/**
 * Profile: user info fields, avatar, sex, districts, occupations, labels, photo wall, promoter.
 * Districts, occupations and the label catalogue come from profile-data.json beside this file.
 */
public final class ProfileApi {

    /** Photo wall slots per member, sort 1..SLOTS. */
    static final int SLOTS = 6;
    private static final int SIGNATURE_MAX = 22;
    private static final int NICKNAME_MAX = 16;
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** Day of each month from which the next sign begins. */
    private static final int[] STAR_EDGE = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static final class District {
        int id;
        String name;
        List<District> _child;
    }

    static final class Label {
        int tagid;
        String tagname;
        transient int cateid;
    }

    static final class LabelCate {
        int cateid;
        String catename;
        List<Label> _child;
    }

    static final class Data {
        List<District> districts;
        List<String> occupations;
        List<LabelCate> labels;
    }

    /** One photo wall slot; an empty photo_path is a free slot. */
    public static final class Photo {
        public String photo_path = "";
        public int sort;
        public int isface;
        public int width;
        public int height;
    }

    /** The area's state for one store: Backend.reset() starts a new one. */
    private static final class State {
        final Map<Integer, Photo[]> walls = new HashMap<>();
        /** menber_id → promoter code (in the promoter's QR code). */
        final Map<Integer, String> codes = new HashMap<>();
        /** menber_id → the promoter whose code they scanned. */
        final Map<Integer, Integer> referrers = new HashMap<>();
        /** Labels users added, beside the catalogue's. */
        final List<Label> added = new ArrayList<>();
        int nextTagId = 100001;
    }

    private static Data data;
    private static Store owner;
    private static State state;

    private ProfileApi() {
    }

    static void register() {
        data = load();

        Backend.authed("user/saveCenter", c -> {
            User u = c.me;
            if (c.params.containsKey("nickname")) {
                String name = c.p("nickname").trim();
                if (name.isEmpty()) {
                    return fail("昵称不能为空");
                }
                if (name.length() > NICKNAME_MAX) {
                    return fail("昵称不能超过" + NICKNAME_MAX + "个字");
                }
                u.nickname = name;
            } else if (c.params.containsKey("birthday")) {
                LocalDate d;
                try {
                    d = LocalDate.parse(c.p("birthday").trim());
                } catch (DateTimeParseException e) {
                    return fail("生日格式不正确");
                }
                if (d.isAfter(LocalDate.now())) {
                    return fail("出生日期不能大于当前日期");
                }
                u.birthday = d.toString();
                u.age = String.valueOf(Period.between(d, LocalDate.now()).getYears());
                int m = d.getMonthValue();
                u.constellation = d.getDayOfMonth() < STAR_EDGE[m - 1] ? STARS[m - 1] : STARS[m];
            } else if (c.params.containsKey("lprovince")) {
                District prov = find(data.districts, c.i("lprovince", 0));
                District city = below(prov, c.i("lcity", 0));
                District area = below(city, c.i("larea", 0));
                if (area == null) {
                    return fail("请选择正确的地区");
                }
                u.lprovince = prov.id;
                u.lcity = city.id;
                u.larea = area.id;
                u.prov_name = prov.name;
                u.city_name = city.name;
                u.area_name = area.name;
            } else if (c.params.containsKey("job_name")) {
                if (!data.occupations.contains(c.p("job_name"))) {
                    return fail("请选择职业");
                }
                u.job_name = c.p("job_name");
            } else if (c.params.containsKey("content")) {
                String content = c.p("content").trim();
                if (content.codePointCount(0, content.length()) > SIGNATURE_MAX) {
                    return fail("个性签名不能超过" + SIGNATURE_MAX + "个字");
                }
                u.content = content;
            } else {
                return fail("没有要修改的资料");
            }
            return ok("修改成功", null);
        });

        Backend.authed("user/headimgurl", c -> {
            String url = c.store.saveBase64Image("avatar", c.p("file"));
            if (url == null) {
                return fail("图片格式不正确");
            }
            c.me.headimgurl = url;
            return ok("头像修改成功", map("file", url));
        });

        Backend.authed("user/setingSex", c -> {
            if (c.me.is_set_sex == 1) {
                return fail("性别只能设置一次");
            }
            int sex = c.i("sex", 0);
            if (sex != 1 && sex != 2) {
                return fail("请选择性别");
            }
            c.me.sex = sex;
            c.me.is_set_sex = 1;
            return ok("设置成功", null);
        });

        Backend.route("user/getDistrict", c -> ok(data.districts));

        Backend.route("user/getOccupation", c -> ok(data.occupations));

        Backend.authed("user/getLabelCate", c -> {
            List<Object> cates = new ArrayList<>();
            for (LabelCate cate : data.labels) {
                cates.add(map("cateid", cate.cateid, "catename", cate.catename));
            }
            return ok(cates);
        });

        Backend.authed("user/getLabel", c -> {
            LabelCate cate = cate(c.i("cateid", 0));
            return cate == null ? fail("标签分类不存在") : ok(map("list", labels(c.store, cate)));
        });

        Backend.authed("user/choiceLabel", c -> {
            List<Object> chosen = new ArrayList<>();
            for (String id : c.p("tagid").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                Label label = label(c.store, id.trim());
                if (label == null) {
                    return fail("标签不存在");
                }
                if (!chosen.contains(label)) {
                    chosen.add(label);
                }
            }
            c.me.tab = chosen;
            return ok("保存成功", null);
        });

        Backend.authed("user/addLabel", c -> {
            LabelCate cate = cate(c.i("cateid", 0));
            String name = c.p("tagname").trim();
            if (cate == null) {
                return fail("标签分类不存在");
            }
            if (name.isEmpty()) {
                return fail("请输入标签名称");
            }
            for (Label l : labels(c.store, cate)) {
                if (l.tagname.equals(name)) {
                    return fail("标签已存在");
                }
            }
            Label label = new Label();
            label.tagid = state(c.store).nextTagId++;
            label.tagname = name;
            label.cateid = cate.cateid;
            state(c.store).added.add(label);
            return ok("添加成功", label);
        });

        Backend.authed("user/getMyPhoto", c -> ok(map("list", photos(c.store, c.me.menber_id))));

        Backend.authed("user/uploadPhoto", c -> {
            int sort = c.i("sort", 0);
            if (sort < 1 || sort > SLOTS) {
                return fail("照片位置不正确");
            }
            String url = c.store.saveBase64Image("photo", c.p("photo"));
            if (url == null) {
                return fail("图片格式不正确");
            }
            Photo p = photos(c.store, c.me.menber_id).get(sort - 1);
            p.photo_path = url;
            p.isface = c.i("isface", 1) == 2 ? 2 : 1;
            p.width = c.i("width", 0);
            p.height = c.i("height", 0);
            return ok("上传成功", p);
        });

        Backend.authed("Menberpush/applyPush", c -> {
            if (c.me.is_apply_push == 1) {
                return fail("您已提交过申请");
            }
            c.me.is_apply_push = 1;
            return ok("申请已提交", null);
        });

        // A promoter's own code, shown as their QR code.
        Backend.authed("menberpush", c -> {
            if (c.me.referee != 1) {
                return fail("您还不是推广员");
            }
            Map<Integer, String> codes = state(c.store).codes;
            String code = codes.get(c.me.menber_id);
            if (code == null) {
                do {
                    code = String.format("%08d", c.store.randomInt(100000000));
                } while (codes.containsValue(code));
                codes.put(c.me.menber_id, code);
            }
            return ok(map("comment", code));
        });

        // A scanned promoter code: the applicant joins under that promoter and becomes one.
        Backend.authed("menberpush/qrcove", c -> {
            if (c.me.is_apply_push != 1) {
                return fail("请先申请成为推广员");
            }
            if (c.me.referee == 1) {
                return fail("您已是推广员");
            }
            String code = c.p("comment").trim();
            Integer promoter = null;
            for (Map.Entry<Integer, String> e : state(c.store).codes.entrySet()) {
                if (!code.isEmpty() && e.getValue().equals(code)) {
                    promoter = e.getKey();
                }
            }
            if (promoter == null) {
                return fail("二维码无效");
            }
            if (promoter == c.me.menber_id) {
                return fail("不能扫描自己的二维码");
            }
            state(c.store).referrers.put(c.me.menber_id, promoter);
            c.me.referee = 1;
            return ok("验证成功，您已成为推广员", null);
        });
    }

    /** The member's photo wall: SLOTS slots in sort order, free ones with an empty photo_path. */
    public static List<Photo> photos(Store store, int menberId) {
        Photo[] wall = state(store).walls.get(menberId);
        if (wall == null) {
            wall = new Photo[SLOTS];
            for (int i = 0; i < SLOTS; i++) {
                wall[i] = new Photo();
                wall[i].sort = i + 1;
            }
            state(store).walls.put(menberId, wall);
        }
        return Arrays.asList(wall);
    }

    private static State state(Store store) {
        if (store != owner) {
            owner = store;
            state = new State();
        }
        return state;
    }

    private static District find(List<District> list, int id) {
        if (list != null) {
            for (District d : list) {
                if (d.id == id) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The child with this id; a place without children stands for its own lower levels. */
    private static District below(District parent, int id) {
        if (parent == null) {
            return null;
        }
        if (parent._child == null || parent._child.isEmpty()) {
            return parent.id == id ? parent : null;
        }
        return find(parent._child, id);
    }

    private static LabelCate cate(int cateid) {
        for (LabelCate cate : data.labels) {
            if (cate.cateid == cateid) {
                return cate;
            }
        }
        return null;
    }

    private static List<Label> labels(Store store, LabelCate cate) {
        List<Label> list = new ArrayList<>(cate._child);
        for (Label l : state(store).added) {
            if (l.cateid == cate.cateid) {
                list.add(l);
            }
        }
        return list;
    }

    private static Label label(Store store, String id) {
        for (LabelCate cate : data.labels) {
            for (Label l : labels(store, cate)) {
                if (String.valueOf(l.tagid).equals(id)) {
                    return l;
                }
            }
        }
        return null;
    }

    /** profile-data.json from stubs/backend (property backend.data.dir), else the class path. */
    private static Data load() {
        Path p = Paths.get(System.getProperty("backend.data.dir", "stubs/backend"), "profile-data.json");
        try (InputStream in = Files.exists(p) ? Files.newInputStream(p) : ProfileApi.class.getResourceAsStream("profile-data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend: profile-data.json not found");
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return Backend.GSON.fromJson(r, Data.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read profile-data.json", e);
        }
    }
}
