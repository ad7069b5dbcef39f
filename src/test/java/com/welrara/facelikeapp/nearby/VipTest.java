/*
 * Covers the VIP centre: buying a plan from the balance with the pay password, a refused password,
 * an unpaid Alipay order and the privilege detail pages. Set-up gives the account a pay password
 * and a balance of 500 before sign-in, so paying from the balance is possible. Plans are chosen in
 * popup windows, and the latest popup is read from the shadow application each time, so the order
 * of clicks decides which popup is meant. Results are checked on the backend user record, on the
 * signed-in user and on which member or non-member panel is visible.
 */
package com.welrara.facelikeapp.nearby;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.vip.VipActivity;
import com.welrara.facelikeapp.activity.user.vip.VipDescriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.Backend;
import backend.NearbyApi;
import backend.User;

/** The VIP centre and buying a plan, the privilege pages. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Indexed by digit: entry d is the key that types d.
     */
    private static final int[] KEYS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
    private User account;

    @Before
    public void setUp() {
        AppTest.backend();
        account = AppTest.newUser("abc123");
        synchronized (Backend.store()) {
            // Enables the pay password and funds the balance, so balance payment can succeed.
            account.is_paypassword = 1;
            account.pay_password = "246810";
            account.balance_money = 500;
        }
        AppTest.signIn(account);
    }

    /** The VIP centre with its plans loaded. */
    private static VipActivity vipCentre() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Reads the activity's private field named list by reflection, so renaming that field
        // breaks this wait; non-null means the plans have loaded.
        waitFor(() -> ReflectionHelpers.getField(vip, "list") != null);
        return vip;
    }

    private static View latestPopup() {
        // Always the most recently shown popup, so what it returns depends on the click just made.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static void type(String password) {
        View keys = latestPopup();
        for (char d : password.toCharArray()) {
            // Subtracting the character '0' turns a digit character into its key index, for
            // example '6' gives 6; any non-digit would index outside the array.
            keys.findViewById(KEYS[d - '0']).performClick();
        }
    }

    private static boolean shown(VipActivity vip, int id) {
        return vip.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void buyingTheLuxuryPlanFromTheBalanceShowsTheGrade() {
        VipActivity vip = vipCentre();
        assertTrue(shown(vip, R.id.no_vip));
        vip.findViewById(R.id.btn_ok).performClick();
        // A first-time buyer is offered the first-month plan too.
        assertTrue(visibleTexts(latestPopup()).containsAll(List.of("首月特惠", "3个月", "12个月", "¥15")));

        // The picture tile is the luxury year; paying from the balance asks for the pay password.
        latestPopup().findViewById(R.id.iv_goods4).performClick();
        type("246810");
        // Waits for the grade label to show the luxury text, which happens only after the balance
        // payment completes.
        waitFor(() -> "豪华会员".equals(((TextView) vip.findViewById(R.id.tv_vip)).getText().toString()));
        assertTrue(shown(vip, R.id.is_vip));
        assertFalse(shown(vip, R.id.no_vip));
        assertEquals(4, account.vip_grade);
        // The luxury year cost 298: the balance went from 500 to 202.
        assertEquals(202, account.balance_money, 1e-9);
        // The signed-in user in the application is updated too, not just the backend record.
        assertEquals(4, app().getLoginUser().getVip_grade());

        // A member is no longer offered the first-month plan.
        VipActivity again = vipCentre();
        assertTrue(shown(again, R.id.is_vip));
        again.findViewById(R.id.btn_ok).performClick();
        // A second centre, built after the purchase, drops the first-month offer.
        assertFalse(visibleTexts(latestPopup()).contains("首月特惠"));
    }

    @Test
    public void aWrongPayPasswordOrAnAlipayPaymentLeavesTheGradeAlone() {
        VipActivity vip = vipCentre();
        vip.findViewById(R.id.btn_ok).performClick();
        // Confirms the default plan in the popup, which brings up the pay password keypad.
        latestPopup().findViewById(R.id.btn_ok).performClick();
        // Differs from the set password only in its last digit.
        type("246811");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, account.vip_grade);
        // A refused password must leave both the grade and the balance untouched.
        assertEquals(500, account.balance_money, 1e-9);

        // Alipay: the order is placed, the payment stand-in answers unpaid.
        vip.findViewById(R.id.btn_ok).performClick();
        latestPopup().findViewById(R.id.btn_ok).performClick();
        // The password popup is read from the activity's private field, because the next click
        // opens the payment-way chooser and latestPopup would then return that instead.
        View password = ((PopupWindow) ReflectionHelpers.getField(vip, "popupWindow")).getContentView();
        password.findViewById(R.id.ll_payway).performClick();
        latestPopup().findViewById(R.id.ll_alipay).performClick();
        // Choosing Alipay updates the payment-way label on the still-open password popup.
        assertEquals("支付宝", ((TextView) password.findViewById(R.id.tv_payway)).getText().toString());
        password.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        List<NearbyApi.VipOrder> orders = NearbyApi.vipOrders(account.menber_id);
        assertEquals(1, orders.size());
        // Pay type 1 is recorded for the Alipay choice, and the order stays unpaid.
        assertEquals(1, orders.get(0).pay_type);
        assertEquals(NearbyApi.UNPAID, orders.get(0).status);
        assertEquals(0, account.vip_grade);
        // Without payment the non-member panel is still shown.
        assertTrue(shown(vip, R.id.no_vip));
    }

    @Test
    public void eachPrivilegeRowOpensItsPage() {
        // Built without waiting for plans, since the privilege rows do not depend on them.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        int[] rows = {R.id.btn_diamond, R.id.btn_decorate, R.id.btn_tag, R.id.btn_name, R.id.btn_gift,
                R.id.btn_top, R.id.btn_friend, R.id.btn_notify};
        // Parallel to the row ids above: the row at index i must open the page whose title is at
        // index i.
        String[] titles = {"钻石折扣", "展示框", "会员标志", "醒目红名", "独特礼物", "好友列表置顶", "轻松交友", "气泡通知"};
        for (int i = 0; i < rows.length; i++) {
            vip.findViewById(rows[i]).performClick();
            // next returns the activity that the click started, so each iteration checks the page
            // just opened.
            VipDescriptionActivity page = next(vip, VipDescriptionActivity.class);
            // Lets the pager settle on its starting page before its current item is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Each row opens the shared description screen with the pager on that row's index.
            assertEquals(i, ((ViewPager) page.findViewById(R.id.vp_main)).getCurrentItem());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
