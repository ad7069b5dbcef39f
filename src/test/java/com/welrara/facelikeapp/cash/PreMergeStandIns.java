package com.welrara.facelikeapp.cash;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;
import backend.User;

/**
 * Endpoints of other areas that these tests pass through (the bound Alipay accounts of the wallet
 * module, a member's photo wall of the friends module), registered only while no module serves
 * them, i.e. before those areas are merged. Once they are, the real ones answer.
 */
final class PreMergeStandIns {
    /** Bound accounts of each server state: {account_id, menber_id, cartid, truename}. */
    private static final Map<Store, List<Map<String, Object>>> ACCOUNTS = new HashMap<>();

    private PreMergeStandIns() {
    }

    static synchronized void install() {
        if (!Backend.serves("userwallet/getAccount")) {
            Backend.authed("userwallet/getAccount", c -> {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> a : ACCOUNTS.computeIfAbsent(c.store, k -> new ArrayList<>())) {
                    if (a.get("menber_id").equals(c.me.menber_id)) {
                        rows.add(map("account_id", a.get("account_id"), "cartid", a.get("cartid"), "truename", a.get("truename")));
                    }
                }
                return rows.isEmpty() ? fail(1402002, "请先绑定支付宝账号").data(map("list", rows))
                        : ok(map("list", rows, "last_page", 1));
            });
            Backend.authed("userwallet/addAccount", c -> {
                List<Map<String, Object>> all = ACCOUNTS.computeIfAbsent(c.store, k -> new ArrayList<>());
                all.add(0, map("account_id", all.size() + 1, "menber_id", c.me.menber_id,
                        "cartid", c.p("cartid").trim(), "truename", c.p("truename").trim()));
                return ok("绑定成功", null);
            });
        }
        if (!Backend.serves("user/getMenberPhoto")) {
            Backend.authed("user/getMenberPhoto", c -> {
                User u = c.store.user(c.i("menber_id", 0));
                if (u == null) {
                    return fail("用户不存在");
                }
                Map<String, Object> d = map("menber_id", String.valueOf(u.menber_id), "account_id", u.account_id,
                        "nickname", u.nickname, "headimgurl", u.headimgurl, "sex", u.sex, "age", u.age,
                        "birthday", u.birthday, "prov_name", u.prov_name, "city_name", u.city_name,
                        "area_name", u.area_name, "constellation", u.constellation, "job_name", u.job_name,
                        "content", u.content, "distance", "", "vip_grade", u.vip_grade, "friend_count", "0",
                        "friendstatus", c.store.areFriends(c.me.menber_id, u.menber_id) ? 2 : 0, "online", true,
                        "tab", new ArrayList<>(), "list", new ArrayList<>(), "front", new ArrayList<>(),
                        "later", new ArrayList<>());
                return ok(d);
            });
        }
    }
}
