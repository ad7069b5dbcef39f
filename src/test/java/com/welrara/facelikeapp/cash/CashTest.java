/*
 * Exercises the wallet screens end to end against the test backend: sending a red packet through
 * the pay-password keypad, claiming it, its detail and record lists, the face red packet from the
 * photo wall, balance, recharge, withdrawal, and the bill list with its detail. Accounts come from
 * payer, which sets a pay password, face flag and balance directly in the shared store.
 * Server-side setup that needs no screen goes through send and post, which call the backend over
 * HTTP as a given user. Screens are then driven through Robolectric. Results are checked on the
 * views and on the store's balances, packets, bills and withdrawals, read under the store's lock.
 */
package com.welrara.facelikeapp.cash;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.pay.BalanceMoneyActivity;
import com.welrara.facelikeapp.activity.home.pay.BillActivity;
import com.welrara.facelikeapp.activity.home.pay.PayInfoActivity;
import com.welrara.facelikeapp.activity.home.pay.RechargeMoneyActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketInfoActivity;
import com.welrara.facelikeapp.activity.home.pay.RedPacketListActivity;
import com.welrara.facelikeapp.activity.home.pay.ResetPayPasswdActivity;
import com.welrara.facelikeapp.activity.home.pay.WithdrawActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoWallActivity;
import com.welrara.facelikeapp.activity.user.wallet.withdraw.BindAlipayAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.PayApi;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Send a red packet, its detail and records, the face red packet, balance, recharge, withdraw, bills. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {
    /**
     * Set as every payer's pay password, then typed on the keypad or sent in forms wherever a
     * payment must succeed; 111111 is used where it must fail.
     */
    private static final String PAY_PASSWORD = "135790";

    @Before
    public void setUp() {
        // Prepares the backend before each test; every account in this class is created after this
        // call.
        AppTest.backend();
    }

    @Test
    public void redPacketFromTheBalanceTakesThePayPasswordAndTheReceiverClaimsItOnce() {
        backend.User sender = payer(100);
        backend.User receiver = AppTest.newUser("abc123");
        AppTest.signIn(sender);
        // The receiver's numeric id is passed as a string extra.
        RedPacketActivity send = Robolectric.buildActivity(RedPacketActivity.class,
                new Intent().putExtra("menber_id", receiver.menber_id + "")).setup().get();
        ((EditText) send.findViewById(R.id.et_money)).setText("5.20");
        ((EditText) send.findViewById(R.id.et_message)).setText("生日快乐");

        send.findViewById(R.id.btn_ok).performClick();
        // A wrong password must be refused by the server without touching the balance or closing
        // the screen.
        typeOnKeypad(latestPopup(), "111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100.0, sender.balance_money, 0.001);
        assertFalse(send.isFinishing());

        // The second attempt reopens the password popup and types the real password; the screen
        // finishes with RESULT_OK and returns the message, the amount as typed and the packet id.
        send.findViewById(R.id.btn_ok).performClick();
        typeOnKeypad(latestPopup(), PAY_PASSWORD);
        waitFor(send::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(send).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("生日快乐", result.getStringExtra(RedPacketActivity.MESSAGE));
        assertEquals("5.20", result.getStringExtra(RedPacketActivity.MONEY));
        String id = result.getStringExtra(RedPacketActivity.RED_PACKET_ID);
        // 100.00 - 5.20 = 94.80: the amount is debited when the packet is sent, before anyone
        // claims it.
        assertEquals(94.80, sender.balance_money, 0.001);

        // The receiver claims it (as the chat's "open" does), twice: it counts once.
        AppTest.signIn(receiver);
        // Claims go straight to the endpoint: status 1 the first time, then status 0 with the
        // already-claimed message, so the amount is credited once.
        assertEquals(1, post("Redpackets/receive", receiver, "id", id).get("status").getAsInt());
        JsonObject again = post("Redpackets/receive", receiver, "id", id);
        assertEquals(0, again.get("status").getAsInt());
        assertEquals("红包已领取", again.get("msg").getAsString());

        RedPacketInfoActivity info = Robolectric.buildActivity(RedPacketInfoActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> info.findViewById(R.id.btn_balance).getVisibility() == View.VISIBLE);
        // The detail screen shows the amount as 5.2, while the balance and list screens below show
        // 5.20.
        assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(List.of(sender.nickname, "生日快乐", "5.2")));
        info.findViewById(R.id.btn_balance).performClick();
        // The balance button leads to the receiver's balance, which holds exactly the claimed
        // 5.20.
        BalanceMoneyActivity balance = next(info, BalanceMoneyActivity.class);
        waitFor(() -> "5.20".equals(text(balance, R.id.tv_money)));

        // Both sides' records list it.
        RedPacketListActivity received = records(info);
        assertEquals("收到1个红包，共", text(received, R.id.tv_count));
        assertEquals("5.20", text(received, R.id.tv_money));
        // Index 1 of the row is left out, so only the sender's name and the amount are compared.
        assertEquals(List.of(sender.nickname, "5.20元"), without(rowTexts(received, R.id.lv_main, 0), 1));
        AppTest.signIn(sender);
        RedPacketListActivity sent = Robolectric.buildActivity(RedPacketListActivity.class).setup().get();
        // The list opens on received packets, where the sender has none; btn_send switches it to
        // sent ones, which are asserted right after the tap with no wait.
        waitFor(() -> "收到0个红包，共".equals(text(sent, R.id.tv_count)));
        sent.findViewById(R.id.btn_send).performClick();
        assertEquals("发出1个红包，共", text(sent, R.id.tv_count));
        assertEquals(List.of(receiver.nickname, "5.20元"), without(rowTexts(sent, R.id.lv_main, 0), 1));
    }

    @Test
    public void redPacketRecordsTotalTheClaimedAndTheUnclaimed() {
        // The sender starts with 50 and sends 3.50 and 10 to a and 1.25 to b; only the 3.50 is
        // claimed, by a.
        backend.User sender = payer(50);
        backend.User a = AppTest.newUser("abc123");
        backend.User b = AppTest.newUser("abc123");
        String first = send(sender, a, "3.50");
        send(sender, b, "1.25");
        send(sender, a, "10");
        post("Redpackets/receive", a, "id", first);

        AppTest.signIn(sender);
        RedPacketListActivity list = Robolectric.buildActivity(RedPacketListActivity.class).setup().get();
        waitFor(() -> "收到0个红包，共".equals(text(list, R.id.tv_count)));
        list.findViewById(R.id.btn_send).performClick();
        // Sent totals count claimed and unclaimed packets alike: 3 packets, 3.50 + 1.25 + 10 =
        // 14.75, with the newest (10.00 to a) on top.
        assertEquals("发出3个红包，共", text(list, R.id.tv_count));
        assertEquals("14.75", text(list, R.id.tv_money));
        assertEquals(List.of(a.nickname, "10.00元"), without(rowTexts(list, R.id.lv_main, 0), 1));

        AppTest.signIn(a);
        RedPacketListActivity got = Robolectric.buildActivity(RedPacketListActivity.class).setup().get();
        // a's received list holds only the claimed packet; the unclaimed 10 is not counted.
        waitFor(() -> "收到1个红包，共".equals(text(got, R.id.tv_count)));
        assertEquals("3.50", text(got, R.id.tv_money));
        // 50 - 14.75 = 35.25 for the sender; a gets only the claimed 3.50, so money from an
        // unclaimed packet is never credited.
        assertEquals(35.25, sender.balance_money, 0.001);
        assertEquals(3.50, a.balance_money, 0.001);
    }

    @Test
    public void withoutAPayPasswordTheRedPacketScreenAsksToSetOne() {
        // A plain new account has no pay password, so opening the send screen must lead to the
        // screen for setting one.
        backend.User sender = AppTest.newUser("abc123");
        AppTest.signIn(sender);
        RedPacketActivity send = Robolectric.buildActivity(RedPacketActivity.class,
                new Intent().putExtra("menber_id", AppTest.newUser("abc123").menber_id + "")).setup().get();
        next(send, ResetPayPasswdActivity.class);
    }

    @Test
    public void rechargeByAlipayEndsUnpaid() {
        // Recharge starts from a balance of 20, shown as 20.00 before anything is tapped.
        backend.User me = payer(20);
        AppTest.signIn(me);
        BalanceMoneyActivity balance = Robolectric.buildActivity(BalanceMoneyActivity.class).setup().get();
        waitFor(() -> "20.00".equals(text(balance, R.id.tv_money)));
        balance.findViewById(R.id.btn_recharge).performClick();
        RechargeMoneyActivity recharge = next(balance, RechargeMoneyActivity.class);
        // The confirm button stays disabled until an amount is typed.
        assertFalse(recharge.findViewById(R.id.btn_ok).isEnabled());
        ((EditText) recharge.findViewById(R.id.et_money)).setText("50");
        recharge.findViewById(R.id.btn_ok).performClick();
        // The payment ends with the cancelled toast; the screen stays open and the balance stays
        // at 20.
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals(20.0, me.balance_money, 0.001);
        // An unpaid recharge bill for 50 is still recorded; as with every store access here, it is
        // read under the store's lock.
        synchronized (Backend.store()) {
            PayApi.Bill bill = PayApi.bills(Backend.store(), me.menber_id).get(0);
            assertEquals("recharge", bill.kind);
            assertFalse(bill.paid);
            assertEquals(50.0, bill.amount.doubleValue(), 0.001);
        }
    }

    @Test
    public void withdrawPartOfTheBalanceToABoundAlipayAccount() {
        backend.User me = payer(100);
        AppTest.signIn(me);
        // The controller is kept so the balance screen can be paused and resumed at the end, which
        // reloads the balance.
        ActivityController<BalanceMoneyActivity> balanceScreen = Robolectric.buildActivity(BalanceMoneyActivity.class).setup();
        BalanceMoneyActivity balance = balanceScreen.get();
        waitFor(() -> "100.00".equals(text(balance, R.id.tv_money)));
        balance.findViewById(R.id.btn_withdraw).performClick();
        WithdrawActivity withdraw = next(balance, WithdrawActivity.class);
        assertEquals("100.00", text(withdraw, R.id.tv_money));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.btn_10).getVisibility());

        // No account yet: the picker opens empty; binding one selects it.
        withdraw.findViewById(R.id.btn_account).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.btn_new) != null);
        latestPopup().getContentView().findViewById(R.id.btn_new).performClick();
        // Peeked rather than taken, so next can still return the bind screen; the intent is needed
        // later to deliver the bind result under the same request.
        Intent bindRequest = shadowOf(withdraw).peekNextStartedActivityForResult().intent;
        BindAlipayAccountActivity bind = next(withdraw, BindAlipayAccountActivity.class);
        ((EditText) bind.findViewById(R.id.editext_account)).setText("13800001111");
        ((EditText) bind.findViewById(R.id.editext_username)).setText("张三");
        bind.findViewById(R.id.button_bind).performClick();
        waitFor(bind::isFinishing);
        // The bind screen's result code is delivered to the withdrawal screen by hand; after it
        // the new account is selected and its number shown.
        shadowOf(withdraw).receiveResult(bindRequest, shadowOf(bind).getResultCode(), null);
        waitFor(() -> "13800001111".equals(text(withdraw, R.id.tv_phone)));

        // A lone dot and 0.5 are both below the 1.00 minimum and must be refused with the same
        // toast; the toast is reset first so each check sees only its own attempt.
        for (String amount : List.of(".", "0.5")) {
            ShadowToast.reset();
            ((EditText) withdraw.findViewById(R.id.et_money)).setText(amount);
            withdraw.findViewById(R.id.btn_ok).performClick();
            assertEquals("单笔提现金额最小1元", ShadowToast.getTextOfLatestToast());
        }

        ((EditText) withdraw.findViewById(R.id.et_money)).setText("50");
        withdraw.findViewById(R.id.btn_ok).performClick();
        // Unlike the red-packet popup, this password entry is typed on directly, without first
        // tapping ll_keyboard.
        typeDigits(latestPopup(), PAY_PASSWORD);
        waitFor(withdraw::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 100 - 50 - the 1.00 fee checked below = 49.00; the first withdrawal also sets
        // is_first_withdraw to 0.
        assertEquals(49.00, me.balance_money, 0.001);
        assertEquals(0, me.is_first_withdraw);
        synchronized (Backend.store()) {
            // The newest withdrawal is the last in the store's list; it must name this user, the
            // bound account and the 1.00 fee.
            PayApi.Withdrawal w = PayApi.withdrawals(Backend.store()).get(PayApi.withdrawals(Backend.store()).size() - 1);
            assertEquals(me.menber_id, w.menber_id);
            assertEquals("13800001111", w.cartid);
            assertEquals(1.00, w.fee.doubleValue(), 0.001);
        }
        // Pausing and resuming the balance screen makes it show the new 49.00.
        balanceScreen.pause().resume();
        waitFor(() -> "49.00".equals(text(balance, R.id.tv_money)));
    }

    @Test
    public void billListAndDetailShowEachOrder() {
        // The bills are staged on the server: me sends 8.88 to friend, claims 2.50 from friend,
        // starts an unpaid 20 recharge, binds an account and withdraws 10 to it.
        backend.User me = payer(100);
        backend.User friend = payer(30);
        send(me, friend, "8.88");
        String back = send(friend, me, "2.50");
        post("Redpackets/receive", me, "id", back);
        post("wallet/addRecharge", me, "price", "20", "pay_type", "1");
        post("userwallet/addAccount", me, "cartid", "me@example.com", "truename", "李四");
        // The withdrawal needs the account id the server assigned, read from the first entry of
        // the account list.
        String account = post("userwallet/getAccount", me, "curr_page", "1", "totle_page", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("account_id").getAsString();
        post("wallet/withdrawals", me, "pay_password", PAY_PASSWORD, "account_id", account, "money", "10.00");

        AppTest.signIn(me);
        BalanceMoneyActivity balance = Robolectric.buildActivity(BalanceMoneyActivity.class).setup().get();
        // The title bar's right button opens the bill list.
        balance.findViewById(R.id.title_right).performClick();
        BillActivity bills = next(balance, BillActivity.class);
        // Four bills, newest first: the withdrawal, the recharge, the claimed packet, then the
        // sent packet.
        waitFor(() -> rows(bills, R.id.lv_main) == 4);
        // The withdrawal row shows -10.20 for the 10.00 withdrawn, so the charge shown includes
        // the fee.
        assertEquals(List.of("提现到支付宝 me@example.com", "-10.20"), without(rowTexts(bills, R.id.lv_main, 0), 1));
        assertEquals(List.of("余额充值（待支付）", "20.00"), without(rowTexts(bills, R.id.lv_main, 1), 1));
        assertEquals(List.of(friend.nickname, "2.50"), without(rowTexts(bills, R.id.lv_main, 2), 1));
        assertEquals(List.of(friend.nickname, "-8.88"), without(rowTexts(bills, R.id.lv_main, 3), 1));
        // 100 - 8.88 + 2.50 - 10.20 = 83.42; the unpaid 20 recharge is not added.
        assertEquals(83.42, me.balance_money, 0.001);

        // The pull-to-refresh widget's header row is position 0, so the fourth bill is position 4.
        PullToRefreshListView list = bills.findViewById(R.id.lv_main);
        list.getRefreshableView().performItemClick(null, 4, 4);
        PayInfoActivity info = next(bills, PayInfoActivity.class);
        waitFor(() -> "-8.88".equals(text(info, R.id.tv_money)));
        assertEquals(friend.nickname, text(info, R.id.tv_name));
        synchronized (Backend.store()) {
            // Store index 3 matches list row 3, so the detail's order number must be that bill's
            // and its time must equal the row's second text.
            PayApi.Bill bill = PayApi.bills(Backend.store(), me.menber_id).get(3);
            assertEquals(bill.order_sn, text(info, R.id.tv_number));
            assertEquals(rowTexts(bills, R.id.lv_main, 3).get(1), text(info, R.id.tv_time));
        }
    }

    @Test
    public void photoWallOpenedWithABeautyScoreSendsTheFaceRedPacket() {
        backend.User me = payer(30);
        backend.User her = AppTest.newUser("abc123");
        AppTest.signIn(me);
        // The IM session is restarted as me, so the face red packet's chat message goes out from
        // me's IM identity.
        TIMManager.getInstance().logout(null);
        TIMManager.getInstance().login(me.tim_id, me.tim_sig, null);
        // Passing a beauty score of 95 makes the photo wall open the face red-packet popup on its
        // own.
        Intent intent = new Intent().putExtra("menber_id", her.menber_id).putExtra("beauty", 95);
        Robolectric.buildActivity(PhotoWallActivity.class, intent).setup();
        waitFor(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.tv_beauty) != null);
        View popup = latestPopup().getContentView();
        assertEquals("95.0分", ((TextView) popup.findViewById(R.id.tv_beauty)).getText().toString());
        // A score of 95 gives a packet of 9.5; after paying, 30 - 9.5 = 20.50.
        assertEquals("9.5", ((TextView) popup.findViewById(R.id.tv_money)).getText().toString());
        popup.findViewById(R.id.btn_ok).performClick();
        typeOnKeypad(latestPopup(), PAY_PASSWORD);
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20.50, me.balance_money, 0.001);
        String id;
        synchronized (Backend.store()) {
            // The newest packet in the store must be this one, addressed to her for 9.5.
            List<PayApi.Packet> packets = PayApi.packets(Backend.store());
            PayApi.Packet p = packets.get(packets.size() - 1);
            assertEquals(her.menber_id, p.receiver);
            assertEquals(9.5, p.price.doubleValue(), 0.001);
            id = String.valueOf(p.id);
        }
        // She gets it as an IM red-packet message.
        TIMManager.getInstance().logout(null);
        // Signed in as her, the last C2C message from me must be a custom element whose JSON
        // carries messagetype redbag, this packet's id and the price 9.5.
        TIMManager.getInstance().login(her.tim_id, her.tim_sig, null);
        TIMMessage m = TIMManager.getInstance().getConversation(TIMConversationType.C2C, me.tim_id).getLastMsgs(1).get(0);
        JsonObject redbag = new JsonParser().parse(new String(((TIMCustomElem) m.getElement(0)).getData())).getAsJsonObject();
        assertEquals("redbag", redbag.get("messagetype").getAsString());
        assertEquals(id, redbag.get("redbagid").getAsString());
        assertEquals("9.5", redbag.get("price").getAsString());
    }

    // ------------------------------------------------------------------ steps

    /** A new account with a pay password, an uploaded face and this much cash. */
    private static backend.User payer(double balance) {
        // The backend creates the account with login password abc123; its pay fields are then set
        // directly in the store.
        backend.User u = AppTest.newUser("abc123");
        // Writes under the store's monitor, the same lock every store read and write in these
        // tests takes.
        synchronized (Backend.store()) {
            u.pay_password = PAY_PASSWORD;
            u.is_paypassword = 1;
            u.is_face = 1;
            u.balance_money = balance;
        }
        return u;
    }

    /** Sends a red packet from the balance through the server; returns its id. */
    private static String send(backend.User from, backend.User to, String price) {
        // pay_type 0 pays from the balance, checked against the pay password; the message is left
        // empty.
        JsonObject r = post("Redpackets/send", from, "menber_id", to.menber_id + "", "price", price,
                "pay_type", "0", "pay_password", PAY_PASSWORD, "message", "");
        // A failed send stops the test, with the whole server reply as the failure message.
        assertEquals(r.toString(), 1, r.get("status").getAsInt());
        return r.getAsJsonObject("data").get("id").getAsString();
    }

    /** A form POST to the backend as this user (logged in there if needed). */
    private static JsonObject post(String path, backend.User as, String... kv) {
        synchronized (Backend.store()) {
            // A user without a token is first logged in at the store, so the form carries the
            // token that login produced.
            if (as.token.isEmpty()) {
                Backend.store().login(as);
            }
        }
        // Every request carries the token and the fixed deviceid test. The varargs are name/value
        // pairs and must come in an even number; an odd number runs past the array.
        FormBody.Builder form = new FormBody.Builder().add("token", as.token).add("deviceid", "test");
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // A new client is built for each call, with a 10-second read timeout; try-with-resources
        // closes the response.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        try (Response r = client.newCall(new Request.Builder().url("https://api.backend.example/" + path)
                .post(form.build()).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so the test fails and the helper declares
            // no checked exception.
            throw new AssertionError(e);
        }
    }

    private static PopupWindow latestPopup() {
        // The last popup the application showed: the password popup, or the keypad once it has
        // been opened from it.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Opens the keypad from the pay-password popup and types the digits. */
    private static void typeOnKeypad(PopupWindow passwordPopup, String digits) {
        // Tapping the password area opens a second popup, the keypad, which then becomes the
        // latest one.
        passwordPopup.getContentView().findViewById(R.id.ll_keyboard).performClick();
        typeDigits(latestPopup(), digits);
    }

    /**
     * Indexed by digit value, so DIGITS[7] is R.id.num_7.
     */
    private static final int[] DIGITS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    private static void typeDigits(PopupWindow keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' maps '0'..'9' to 0..9; any other character falls outside the array and
            // throws.
            keypad.getContentView().findViewById(DIGITS[c - '0']).performClick();
        }
    }

    private static RedPacketListActivity records(RedPacketInfoActivity info) {
        info.findViewById(R.id.title_right).performClick();
        RedPacketListActivity list = next(info, RedPacketListActivity.class);
        // Waits until the received tab has loaded at least one packet, that is, until the count no
        // longer shows zero.
        waitFor(() -> text(list, R.id.tv_count).startsWith("收到") && !text(list, R.id.tv_count).startsWith("收到0"));
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int listId) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        // Counts only data rows. The adapter's count includes the pull-to-refresh header and any
        // footers, so both are subtracted. A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of one row as the list draws it (header rows not counted). */
    private static List<String> rowTexts(Activity a, int listId, int row) {
        PullToRefreshListView list = a.findViewById(listId);
        ListAdapter ad = list.getRefreshableView().getAdapter();
        int headers = list.getRefreshableView().getHeaderViewsCount();
        // row is a data index; adding the header count gives the adapter position (row 0 with one
        // header is position 1), and a fresh row view is built for it.
        return visibleTexts(ad.getView(row + headers, null, list.getRefreshableView()));
    }

    private static List<String> without(List<String> texts, int index) {
        // Works on a copy, so the caller's list is left unchanged.
        List<String> l = new ArrayList<>(texts);
        l.remove(index);
        return l;
    }
}
