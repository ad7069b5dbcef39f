// Stand-in for the app's server (not served): an account, serialised with the app's bean/User field names.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields are the JSON keys the app's User bean reads; strings start as "" and lists as []
 * because the app calls isEmpty() on them. transient fields never leave the server.
 */
public class User {
    public int menber_id;
    public String account_id = "";
    public String mobile = "";
    public String token = "";
    public String tim_id = "";
    public String tim_sig = "";
    /** Issued by login/verifycodelogin, spent by login/modifypasswd. */
    public String modify_passwd_token = "";

    public String nickname = "";
    public String headimgurl = "";
    /** 0 secret, 1 male, 2 female. */
    public int sex;
    public int is_set_sex;
    public String birthday = "";
    public String age = "";
    public String constellation = "";
    public String influence = "";
    public String job_name = "";
    public String content = "";
    public int lprovince;
    public int lcity;
    public int larea;
    public String prov_name = "";
    public String city_name = "";
    public String area_name = "";
    public String space_file = "";
    public List<Object> tab = new ArrayList<>();

    public int is_face;
    public int account_edit;
    public int is_push;
    public int is_apply_push;
    public int is_first_withdraw = 1;
    public int is_new_user = 1;
    public int is_password = 1;
    public int is_paypassword;
    public int referee;
    /** 0 none, 1–3 ordinary, 4 luxury. */
    public int vip_grade;
    public String vip_time = "";

    /** Diamonds. */
    public int total_coin;
    /** Face coupons, an integer sent as text. */
    public String total_coin_is = "0";
    /** Space tickets. */
    public int ticket;
    /** Cash balance (yuan). */
    public double balance_money;
    public String withdrawals = "";

    /** Viewer-relative, filled when showing someone else. */
    public int is_friend;
    public int friendstatus;
    public String distance = "";
    public double lng;
    public double lat;

    public transient String password = "";
    public transient String pay_password = "";

    public int coupons() {
        try {
            return Integer.parseInt(total_coin_is);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addCoupons(int n) {
        total_coin_is = String.valueOf(coupons() + n);
    }

    /** What another user may see: no session, IM signature, reset token, mobile or cash. */
    public JsonObject publicView(Store store, User viewer) {
        JsonObject o = Backend.GSON.toJsonTree(this).getAsJsonObject();
        o.addProperty("token", "");
        o.addProperty("tim_sig", "");
        o.addProperty("modify_passwd_token", "");
        o.addProperty("mobile", "");
        o.remove("balance_money");
        o.addProperty("is_friend", viewer != null && store.areFriends(viewer.menber_id, menber_id) ? 1 : 0);
        return o;
    }

    /** WeChat unionid (or openid) of an account made by login/loginThird. */
    public transient String wx_id = "";
}
