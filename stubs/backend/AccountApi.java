// Stand-in for the app's server (not served): device handshake, accounts, passwords, feedback, version check.
package backend;

import java.util.HashMap;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

/** shakehands, login/*, the account part of user/*, the pay password, opinion and api/versionUpdate. */
final class AccountApi {

    private AccountApi() {
    }

    static void register() {
        Backend.route("shakehands/index", c -> {
            Store.Device d = new Store.Device();
            d.deviceid = c.store.randomHex(16);
            for (String k : new String[]{"device_type", "imei", "imsi", "model", "version", "apk_id", "network"}) {
                d.info.put(k, c.p(k));
            }
            c.store.devices.put(d.deviceid, d);
            return ok("ok", map("deviceid", d.deviceid));
        });

        Backend.route("login", c -> {
            String mobile = c.p("mobile").trim();
            if (mobile.isEmpty() || c.p("password").isEmpty()) {
                return fail("请输入手机号和密码");
            }
            User u = c.store.userByMobile(mobile);
            if (u == null) {
                return fail("该手机号尚未注册");
            }
            if (!u.password.equals(c.p("password"))) {
                return fail("密码错误");
            }
            return loggedIn(c.store, u);
        });

        // The WeChat profile (from a granted sign-in) logs into the account made for it, made on
        // the first visit without a mobile; the app binds one later (user/binding).
        Backend.route("login/loginThird", c -> {
            String wx = c.p("unionid").trim().isEmpty() ? c.p("openid").trim() : c.p("unionid").trim();
            if (wx.isEmpty()) {
                return fail("微信授权信息无效");
            }
            for (User u : c.store.users.values()) {
                if (wx.equals(u.wx_id)) {
                    return loggedIn(c.store, u);
                }
            }
            User u = c.store.createUser("", "", c.p("nickname").trim());
            u.wx_id = wx;
            u.headimgurl = c.p("headimgurl").trim();
            u.sex = c.i("sex", 0);
            u.is_password = 0;
            return loggedIn(c.store, u);
        });

        Backend.route("login/getVerifyCode", c -> {
            String mobile = c.p("mobile").trim();
            if (!Store.isMobile(mobile)) {
                return fail("手机号格式不正确");
            }
            boolean known = c.store.userByMobile(mobile) != null;
            String type = c.p("type");
            if ("1".equals(type)) {
                if (known) {
                    return fail("该手机号已注册，请直接登录");
                }
                return codeSent(c.store, mobile, "register");
            }
            if ("2".equals(type)) {
                // A logged-in user asks for a code to bind or change to a new number.
                if (!known && c.me == null) {
                    return fail("该手机号尚未注册");
                }
                return codeSent(c.store, mobile, "login");
            }
            return fail("参数错误");
        });

        Backend.route("login/verifycodelogin", c -> {
            String mobile = c.p("mobile").trim();
            User u = c.store.userByMobile(mobile);
            if (u == null) {
                return fail("该手机号尚未注册");
            }
            String err = c.store.useCode(mobile, "login", c.p("verify_code"));
            if (err != null) {
                return fail(err);
            }
            u.modify_passwd_token = c.store.randomHex(16);
            return loggedIn(c.store, u);
        });

        Backend.route("login/modifypasswd", c -> {
            String reset = c.p("modify_passwd_token");
            User u = null;
            for (User x : c.store.users.values()) {
                if (!reset.isEmpty() && reset.equals(x.modify_passwd_token)) {
                    u = x;
                }
            }
            if (u == null) {
                return fail("验证已失效，请重新获取验证码");
            }
            if (!Store.isGoodPassword(c.p("password").trim())) {
                return fail("密码必须为6-12数字与字母的组合");
            }
            u.password = c.p("password").trim();
            u.modify_passwd_token = "";
            if (u.token.isEmpty()) {
                c.store.login(u);
            }
            return ok("密码重置成功", u);
        });

        Backend.route("login/register", c -> {
            if ("1".equals(c.p("dotype"))) {
                String mobile = c.p("mobile").trim();
                if (!Store.isMobile(mobile)) {
                    return fail("手机号格式不正确");
                }
                if (c.store.userByMobile(mobile) != null) {
                    return fail("该手机号已注册，请直接登录");
                }
                String err = c.store.useCode(mobile, "register", c.p("verify_code"));
                if (err != null) {
                    return fail(err);
                }
                String regToken = c.store.randomHex(16);
                c.store.pendingRegistrations.put(regToken, mobile);
                return ok("验证成功，请设置密码", null).put("reg_token", regToken);
            }
            if ("2".equals(c.p("dotype"))) {
                String mobile = c.store.pendingRegistrations.get(c.p("reg_token"));
                if (mobile == null) {
                    return fail("注册信息已失效，请重新验证手机号");
                }
                String password = c.p("password").trim();
                if (!Store.isGoodPassword(password)) {
                    return fail("密码必须为6-12数字与字母的组合");
                }
                if (c.store.userByMobile(mobile) != null) {
                    return fail("该手机号已注册，请直接登录");
                }
                c.store.pendingRegistrations.remove(c.p("reg_token"));
                User u = c.store.createUser(mobile, password, "用户" + mobile.substring(7));
                c.store.login(u);
                return ok("注册成功", u);
            }
            return fail("参数错误");
        });

        Backend.authed("user/getUserInfo", c -> {
            int id = c.i("menber_id", 0);
            if (id == 0 || id == c.me.menber_id) {
                return ok(c.me);
            }
            User u = c.store.user(id);
            return u == null ? fail("用户不存在") : ok(u.publicView(c.store, c.me));
        });

        Backend.authed("user/logout", c -> {
            c.store.logout(c.me);
            return ok("已退出登录", null);
        });

        Backend.authed("user/binding", c -> {
            if (!c.me.mobile.isEmpty()) {
                return fail("已绑定手机号");
            }
            return setMobile(c, "绑定成功");
        });

        Backend.authed("user/replace", c -> {
            if (c.p("mobile").trim().equals(c.me.mobile)) {
                return fail("新手机号与当前手机号相同");
            }
            Backend.Reply r = setMobile(c, "手机号更换成功，请重新登录");
            if (r.status == 1) {
                c.store.logout(c.me);
            }
            return r;
        });

        Backend.authed("user/getVerifyCodePass", c -> {
            String mobile = c.p("mobile").trim();
            if (!mobile.equals(c.me.mobile)) {
                return fail("手机号与当前账号不符");
            }
            return codeSent(c.store, mobile, "pass");
        });

        Backend.authed("user/modifyPasswd", c -> {
            String mobile = c.p("mobile").trim();
            if (!mobile.equals(c.me.mobile)) {
                return fail("手机号与当前账号不符");
            }
            String password = c.p("password").trim();
            if (!Store.isGoodPassword(password)) {
                return fail("密码必须为6-12数字与字母的组合");
            }
            String err = c.store.useCode(mobile, "pass", c.p("verify_code"));
            if (err != null) {
                return fail(err);
            }
            c.me.password = password;
            c.me.is_password = 1;
            c.store.logout(c.me);
            return ok("密码修改成功，请重新登录", null);
        });

        Backend.authed("wallet/getVerifyCode", c -> {
            String mobile = c.p("mobile").trim().isEmpty() ? c.me.mobile : c.p("mobile").trim();
            if (mobile.isEmpty() || !mobile.equals(c.me.mobile)) {
                return fail("手机号与当前账号不符");
            }
            return codeSent(c.store, mobile, "wallet");
        });

        Backend.authed("wallet/setPayPassword", c -> {
            String password = c.p("password").trim();
            if (!password.matches("\\d{6}")) {
                return fail("请输入六位数字支付密码");
            }
            // The first pay password is set without a code; changing it needs one.
            if (c.me.is_paypassword == 1) {
                String mobile = c.p("mobile").trim();
                if (!mobile.isEmpty() && !mobile.equals(c.me.mobile)) {
                    return fail("手机号与当前账号不符");
                }
                String err = c.store.useCode(c.me.mobile, "wallet", c.p("verify_code"));
                if (err != null) {
                    return fail(err);
                }
            }
            c.me.pay_password = password;
            c.me.is_paypassword = 1;
            return ok("支付密码设置成功", null);
        });

        Backend.authed("wallet/isPayPassword", c -> ok(map("status", c.me.is_paypassword)));

        Backend.route("opinion/addOpinion", c -> {
            if (c.p("comment").trim().isEmpty()) {
                return fail("请输入反馈内容");
            }
            Store.Opinion o = new Store.Opinion();
            o.menber_id = c.me == null ? 0 : c.me.menber_id;
            o.comment = c.p("comment").trim();
            o.phone = c.p("phone").trim();
            c.store.opinions.add(o);
            return ok("提交成功，感谢您的反馈", null);
        });

        Backend.route("api/versionUpdate", c -> {
            String current = c.p("appVersion");
            Store.Release r = c.store.release;
            Map<String, Object> d = new HashMap<>();
            if (r != null && r.version.compareTo(current) > 0) {
                d.put("serverversion", r.version);
                d.put("upgradeinfo", r.info);
                d.put("lastforce", r.force ? "true" : "false");
                d.put("updateurl", r.url);
            } else {
                d.put("serverversion", r == null ? current : r.version);
                d.put("upgradeinfo", "当前已是最新版本");
                d.put("lastforce", "false");
                d.put("updateurl", r == null ? "" : r.url);
            }
            return ok(d);
        });
    }

    private static Backend.Reply loggedIn(Store store, User u) {
        store.login(u);
        Backend.Reply r = ok("登录成功", Backend.GSON.toJsonTree(u));
        u.is_new_user = 0;
        return r;
    }

    private static Backend.Reply codeSent(Store store, String mobile, String purpose) {
        store.sendCode(mobile, purpose);
        return ok("验证码已发送", null).put("time", 60);
    }

    /** user/binding and user/replace: mobile + verify_code (sent by login/getVerifyCode type 2). */
    private static Backend.Reply setMobile(Backend.Call c, String msg) {
        String mobile = c.p("mobile").trim();
        if (!Store.isMobile(mobile)) {
            return fail("手机号格式不正确");
        }
        if (c.store.userByMobile(mobile) != null) {
            return fail("该手机号已被其他账号绑定");
        }
        String err = c.store.useCode(mobile, "login", c.p("verify_code"));
        if (err != null) {
            return fail(err);
        }
        c.me.mobile = mobile;
        return ok(msg, null);
    }
}
