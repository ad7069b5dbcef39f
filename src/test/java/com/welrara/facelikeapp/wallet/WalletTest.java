/*
 * Drives the wallet screens under Robolectric for one fresh account per test: each test opens
 * MyWalletActivity, clicks through to a recharge, order, exchange, withdraw or bind screen, and
 * then checks both what the screens show (text views, toasts, list rows) and the server-side state
 * held in the User object and WalletApi. Each click that opens a screen is followed by
 * AppTest.next to reach the activity it started. Loads that finish later are awaited with waitFor
 * instead of asserted at once. Tests call ShadowToast.reset before any action whose toast they
 * then wait for, since a toast left from an earlier step would otherwise end the wait.
 */
package com.welrara.facelikeapp.wallet;

import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.order.OrderListActivity;
import com.welrara.facelikeapp.activity.user.order.OrderManagerActivity;
import com.welrara.facelikeapp.activity.user.wallet.MyWalletActivity;
import com.welrara.facelikeapp.activity.user.wallet.WalletDetailedListActivity;
import com.welrara.facelikeapp.activity.user.wallet.WithdrawListActivity;
import com.welrara.facelikeapp.activity.user.wallet.WithdrawListDetailActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.DiamondsExSuccessActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.DiamondsExchangeActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.RechargeDefualtListActivity;
import com.welrara.facelikeapp.activity.user.wallet.withdraw.BindAlipayAccountActivity;
import com.welrara.facelikeapp.activity.user.wallet.withdraw.WithdrawActivity;
import com.welrara.facelikeapp.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.User;
import backend.WalletApi;

/** Wallet, recharge, orders, coupons to diamonds, withdraw, records, statements, bind Alipay. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Created and signed in before each test. Tests set its fields (coupons, balance, pay
     * password) directly to arrange or shift what the server holds, and read them back to check
     * results.
     */
    private User account;

    @Before
    public void setUp() {
        // The backend is prepared before the user is made, and the user is signed in before any
        // activity is built, so every screen a test opens loads as this account.
        AppTest.backend();
        account = AppTest.newUser("abc123");
        AppTest.signIn(account);
    }

    @After
    public void tearDown() {
        // The field is static, so a value left by one test would carry into the next unless it is
        // put back to -1 here.
        WXPayEntryActivity.REAP = -1;
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView, or a subclass such as EditText, in the activity's layout. A
        // missing id gives null from findViewById and fails here with a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text (older toasts are forgotten first by the caller). */
    private static void waitForToast(String text) {
        // The wait ends on the first toast of any text, and only then is the text compared. A
        // different message therefore fails the assertion instead of being waited past.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text, toast());
    }

    private static void pick(AdapterView<?> grid, int position) {
        // The grid fills only after its data arrives, so this waits for more than position items.
        // For example, pick(grid, 3) waits for at least four. The click passes a null view and
        // uses position as both position and id, which fires the item listener as a tap would.
        waitFor(() -> grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, position);
    }

    /** The texts of one row of a list, as its adapter builds it for the screen. */
    private static String rowTexts(ListView list, int position) {
        // Asks the adapter for a new row view with no convertView. The texts then come from the
        // adapter's current data, not from a row the list has already laid out. Tests search the
        // list's toString with contains.
        return visibleTexts(list.getAdapter().getView(position, null, list)).toString();
    }

    private static ListView orders(OrderListActivity a) {
        // The adapter checks need the plain ListView inside the pull-to-refresh widget, whose
        // adapter count includes the header row.
        return ((PullToRefreshListView) a.findViewById(R.id.order_listview)).getRefreshableView();
    }

    private static MyWalletActivity wallet() {
        // setup() takes the activity through create, start and resume.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The balance text starts empty and is filled once wallet data arrives. Waiting for any
        // non-empty value makes later clicks act on a loaded screen.
        waitFor(() -> text(wallet, R.id.txtview_total_coin).length() > 0);
        return wallet;
    }

    @Test
    public void alipayRechargeStaysUnpaidAndTheOrderCanBeCancelledAndDeleted() {
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.llayout_recharge).performClick();
        RechargeDefualtListActivity recharge = next(wallet, RechargeDefualtListActivity.class);
        // Picking the second grid entry fills the amount field with its price, 30.
        pick(recharge.findViewById(R.id.pay_defualt_gridview), 1);
        assertEquals("30", text(recharge, R.id.et_money));
        // No pay-method button is clicked before confirming, unlike the WeChat and wallet tests.
        // The payment ends cancelled, yet the checks below find one unpaid order on the server and
        // no diamonds added.
        recharge.findViewById(R.id.btn_ok).performClick();
        waitForToast("支付取消");
        // Later checks read status and deleted from this same list after the screens act. That
        // relies on it holding the server's order objects rather than copies.
        List<WalletApi.Order> orders = WalletApi.orders(account.menber_id);
        assertEquals(1, orders.size());
        assertEquals(WalletApi.UNPAID, orders.get(0).status);
        assertEquals(0, account.total_coin);

        // Orders: the unpaid order waits in "to pay"; paying again is still cancelled by Alipay.
        wallet.findViewById(R.id.btn_bill).performClick();
        OrderManagerActivity manager = next(wallet, OrderManagerActivity.class);
        manager.findViewById(R.id.llayout_bepaidorder).performClick();
        OrderListActivity toPay = next(manager, OrderListActivity.class);
        ListView list = orders(toPay);
        // The pull-to-refresh list's loading row is its header: orders start at position 1.
        waitFor(() -> list.getAdapter().getCount() == 1 + 1);
        String row = rowTexts(list, 1);
        assertTrue(row, row.contains("待支付") && row.contains("订单编号：" + orders.get(0).order_sn) && row.contains("去支付"));
        ShadowToast.reset();
        // In an unpaid row, the view with id txt_delete is the pay action. Clicking it opens a
        // chooser of pay methods instead of deleting.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txt_delete).performClick();
        // Robolectric tracks popups on the application shadow, so the latest one is the chooser
        // that was just opened.
        PopupWindow popup = shadowOf(AppTest.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_alipay).performClick();
        waitForToast("支付取消");
        assertEquals(WalletApi.UNPAID, orders.get(0).status);

        ShadowToast.reset();
        // In the same row, txt_cancel cancels the order. Once the server confirms, the list
        // reloads to just its header, a count of 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txt_cancel).performClick();
        waitForToast("订单已取消");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(WalletApi.CANCELLED, orders.get(0).status);

        manager.findViewById(R.id.llayout_cancelledorder).performClick();
        OrderListActivity cancelled = next(manager, OrderListActivity.class);
        ListView list2 = orders(cancelled);
        waitFor(() -> list2.getAdapter().getCount() == 1 + 1);
        assertTrue(rowTexts(list2, 1).contains("已取消"));
        ShadowToast.reset();
        // In a cancelled row, txt_delete does delete. The order is flagged deleted and drops out
        // of the list, and the diamonds stay at 0 through the whole flow.
        list2.getAdapter().getView(1, null, list2).findViewById(R.id.txt_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> list2.getAdapter().getCount() == 1);
        assertTrue(orders.get(0).deleted);
        assertEquals(0, account.total_coin);
    }

    @Test
    public void rechargePaidByWechatAddsDiamonds() {
        // Kept as a controller so the wallet can be paused and resumed at the end to show the new
        // balance.
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity wallet = controller.get();
        // Waits for a loaded balance of exactly 0, so the final 1280 can only come from this
        // recharge.
        waitFor(() -> "0".equals(text(wallet, R.id.txtview_total_coin)));
        wallet.findViewById(R.id.llayout_recharge).performClick();
        RechargeDefualtListActivity recharge = next(wallet, RechargeDefualtListActivity.class);
        // The fourth grid entry. The amount field shows the discounted price: 128 × 0.9 = 115.2.
        pick(recharge.findViewById(R.id.pay_defualt_gridview), 3);
        // 128 yuan for 1280 diamonds at 90 %.
        assertEquals("115.2", text(recharge, R.id.et_money));
        // Chooses WeChat as the pay method before confirming.
        recharge.findViewById(R.id.btn_wechat).performClick();
        recharge.findViewById(R.id.btn_ok).performClick();

        // The test plays WeChat: the user pays, WeChat tells the server and answers the app "paid".
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent answer = shadowOf(recharge).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        PayResp paid = new PayResp();
        // fromBundle reads the PayResp fields from the extras the app sent, including the prepay
        // id the test uses to find the server's order.
        paid.fromBundle(answer.getExtras());
        assertEquals(0, account.total_coin);
        // Reports the order for this prepay id as paid, as WeChat would tell the server. The call
        // must return true.
        assertTrue(WalletApi.paid(paid.prepayId));
        // The success code is written into a fresh bundle, and those extras are put onto the same
        // intent. Building WXPayEntryActivity with it delivers the answer to the app the way
        // WeChat's callback would.
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        paid.toBundle(extras);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer.putExtras(extras)).setup();
        assertTrue(recharge.isFinishing());
        assertEquals(1280, account.total_coin);
        // The order records the discounted amount paid, not the list price.
        assertEquals("115.2", WalletApi.orders(account.menber_id).get(0).pay);

        // Pausing and resuming runs the wallet's resume path, after which its balance text must
        // read 1280.
        controller.pause().resume();
        waitFor(() -> "1280".equals(text(wallet, R.id.txtview_total_coin)));
    }

    @Test
    public void walletBalancePaysARechargeWithThePayPassword() {
        // Set before the wallet loads, so the recharge screen finds a pay password in place and 10
        // in balance.
        account.is_paypassword = 1;
        account.pay_password = "135790";
        account.balance_money = 10;
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity wallet = controller.get();
        waitFor(() -> "0".equals(text(wallet, R.id.txtview_total_coin)));
        wallet.findViewById(R.id.llayout_recharge).performClick();
        RechargeDefualtListActivity recharge = next(wallet, RechargeDefualtListActivity.class);
        pick(recharge.findViewById(R.id.pay_defualt_gridview), 0);
        // Chooses the wallet balance as the pay method.
        recharge.findViewById(R.id.btn_wallet).performClick();
        // A password that differs only in its last digit is refused, and no diamonds are added.
        payWithPassword(recharge, "135791");
        waitForToast("支付密码错误");
        assertEquals(0, account.total_coin);

        // payWithPassword resets toasts itself, so the success toast read below comes from this
        // attempt.
        payWithPassword(recharge, "135790");
        waitFor(() -> account.total_coin == 60);
        // The first entry costs 6 from the balance, so 10 − 6 leaves 4, and it brings 60 diamonds.
        assertEquals(4.0, account.balance_money, 1e-9);
        assertEquals(WalletApi.PAID, WalletApi.orders(account.menber_id).get(0).status);
        waitFor(recharge::isFinishing);
        assertEquals("支付成功", toast());
        controller.pause().resume();
        waitFor(() -> "60".equals(text(wallet, R.id.txtview_total_coin)));
    }

    /** Confirms with the pay keypad the screen opens. */
    private static void payWithPassword(RechargeDefualtListActivity recharge, String password) {
        // Index i holds the id of the key for digit i, so num[d - '0'] turns the char '5' into the
        // id of key 5. The password must be digits only, or the index goes out of range.
        int[] num = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
                R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        ShadowToast.reset();
        // Confirming opens the keypad as the application's latest popup. The digits are then typed
        // in order, with no further click after them.
        recharge.findViewById(R.id.btn_ok).performClick();
        View keys = shadowOf(AppTest.app()).getLatestPopupWindow().getContentView();
        for (char d : password.toCharArray()) {
            keys.findViewById(num[d - '0']).performClick();
        }
    }

    @Test
    public void couponsTurnIntoDiamondsAtTheListedRate() {
        // 60 coupons, which the wallet shows in txtview_total_coin_is.
        account.addCoupons(60);
        MyWalletActivity wallet = wallet();
        assertEquals("60", text(wallet, R.id.txtview_total_coin_is));
        wallet.findViewById(R.id.llayout_diamonds_exchange).performClick();
        DiamondsExchangeActivity exchange = next(wallet, DiamondsExchangeActivity.class);
        waitFor(() -> "60".equals(text(exchange, R.id.tv_face_count)));
        AdapterView<?> grid = exchange.findViewById(R.id.pay_diamonds_gridview);
        // The third entry costs more than the 60 shown, so the screen refuses at once. The toast
        // is read synchronously and the screen stays open.
        pick(grid, 2);
        exchange.findViewById(R.id.button_diamonds_excharge).performClick();
        assertEquals("脸券不足", toast());
        assertFalse(exchange.isFinishing());

        // The server holds fewer coupons than the screen shows: it refuses, and the screen stays.
        account.total_coin_is = "10";
        // The second entry fits the 60 the screen shows, so only the server can refuse it. Its
        // answer comes later, hence the reset and the wait for the toast.
        pick(grid, 1);
        ShadowToast.reset();
        exchange.findViewById(R.id.button_diamonds_excharge).performClick();
        // Checked right after the click, before the server answers.
        assertFalse(exchange.isFinishing());
        waitForToast("脸券不足");
        // No success screen was started.
        assertNull(shadowOf(exchange).peekNextStartedActivity());
        assertEquals(0, account.total_coin);

        // With 60 on the server again, the same second entry goes through.
        account.total_coin_is = "60";
        exchange.findViewById(R.id.button_diamonds_excharge).performClick();
        DiamondsExSuccessActivity done = next(exchange, DiamondsExSuccessActivity.class);
        // The second entry costs 50 coupons and gives 55 diamonds: 60 − 50 leaves 10.
        assertEquals("10", text(done, R.id.tv_face_count));
        waitFor(() -> account.total_coin == 55);
        assertEquals("10", account.total_coin_is);
    }

    @Test
    public void boundAlipayAccountTakesAWithdrawalThatShowsInRecordsAndStatement() {
        account.addCoupons(100);
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.llayout_withdraw).performClick();
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        // With no account bound, the withdraw screen says so and shows its no-account panel.
        waitForToast("请先绑定支付宝账号");
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.llayout_no_bind_account).getVisibility());

        // Bind an account; the withdraw screen then loads and shows it.
        withdraw.findViewById(R.id.txtview_comfirm).performClick();
        // The bind screen is started for a result, which Robolectric only records. The test builds
        // it from the recorded intent and later hands its result code back with receiveResult, as
        // the system would.
        ShadowActivity.IntentForResult asked = shadowOf(withdraw).getNextStartedActivityForResult();
        BindAlipayAccountActivity bind = Robolectric.buildActivity(BindAlipayAccountActivity.class, asked.intent).setup().get();
        ((EditText) bind.findViewById(R.id.editext_account)).setText("13800001111");
        ((EditText) bind.findViewById(R.id.editext_username)).setText("张三");
        bind.findViewById(R.id.button_bind).performClick();
        // The bind screen closes only after the server has stored the account.
        waitFor(bind::isFinishing);
        shadowOf(withdraw).receiveResult(asked.intent, shadowOf(bind).getResultCode(), null);
        waitFor(() -> "13800001111".equals(text(withdraw, R.id.txtview_account)));
        assertEquals("张三", text(withdraw, R.id.txtview_username));

        ((EditText) withdraw.findViewById(R.id.edittext_money)).setText("30");
        // 30 is within the 100 coupons held, so the button is enabled.
        assertTrue(withdraw.findViewById(R.id.button_withdraw).isEnabled());
        ShadowToast.reset();
        withdraw.findViewById(R.id.button_withdraw).performClick();
        waitForToast("提现申请已提交");
        assertTrue(withdraw.isFinishing());
        // Coupons are taken as soon as the request is submitted: 100 − 30 leaves 70.
        assertEquals("70", account.total_coin_is);

        // The record and its detail.
        wallet.findViewById(R.id.llayout_get_withdraw).performClick();
        WithdrawListActivity records = next(wallet, WithdrawListActivity.class);
        ListView list = records.findViewById(R.id.wallet_listview);
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertTrue(rowTexts(list, 2).contains("30"));
        // Position 2 is taken as the new withdrawal's row. Tapping it opens its detail screen.
        list.performItemClick(null, 2, 2);
        WithdrawListDetailActivity detail = next(records, WithdrawListDetailActivity.class);
        // The whole detail screen is searched, so the account, amount and status may sit in any of
        // its views.
        List<String> shown = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("13800001111") && shown.contains("30") && shown.contains("审核中"));

        // The coupon statement.
        wallet.findViewById(R.id.llayout_face_coupons_detail).performClick();
        WalletDetailedListActivity statement = next(wallet, WalletDetailedListActivity.class);
        ListView lines = statement.findViewById(R.id.wallet_listview);
        waitFor(() -> lines.getAdapter().getCount() == 2 + 2);
        String line = rowTexts(lines, 2);
        // The statement line shows the withdrawal as a minus amount against the coupons.
        assertTrue(line, line.contains("-30") && line.contains("提现到支付宝"));
    }

    @Test
    public void withdrawalAboveTheCouponsHeldIsRefused() {
        account.addCoupons(20);
        // The bind screen is built on its own, with no withdraw screen waiting for its result. The
        // binding lives on the server, and the withdraw screen loads it from there.
        BindAlipayAccountActivity bind = Robolectric.buildActivity(BindAlipayAccountActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.editext_account)).setText("13800002222");
        ((EditText) bind.findViewById(R.id.editext_username)).setText("李四");
        bind.findViewById(R.id.button_bind).performClick();
        waitFor(bind::isFinishing);

        // The extra gives the withdrawable amount, 20, which the screen checks typed amounts
        // against.
        Intent intent = new Intent(AppTest.app(), WithdrawActivity.class).putExtra(WithdrawActivity.CANWITHDRAWMONEY, "20");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        waitFor(() -> "13800002222".equals(text(withdraw, R.id.txtview_account)));
        EditText amount = withdraw.findViewById(R.id.edittext_money);
        // 25 exceeds 20, so the screen warns on the text change and disables the button before any
        // server call.
        amount.setText("25");
        assertEquals("请确定您有足够的脸券", toast());
        assertFalse(withdraw.findViewById(R.id.button_withdraw).isEnabled());

        // The screen's figure is older than the server's: the server refuses too.
        account.total_coin_is = "5";
        // 20 equals the screen's limit, so the button is enabled. The server holds only 5 and
        // refuses.
        amount.setText("20");
        assertTrue(withdraw.findViewById(R.id.button_withdraw).isEnabled());
        ShadowToast.reset();
        withdraw.findViewById(R.id.button_withdraw).performClick();
        waitForToast("脸券不足");
        assertFalse(withdraw.isFinishing());
        // The refusal leaves the server's coupons at 5 and records no withdrawal.
        assertEquals("5", account.total_coin_is);
        assertTrue(WalletApi.withdrawals(account.menber_id).isEmpty());
    }
}
