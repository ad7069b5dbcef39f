/*
 * Drives the gift screens under Robolectric against the in-process backend store. Each test seeds
 * gifts, friendships or promoter flags directly in the store, signs in, walks from the my-gifts
 * screen to the next screen through the started activity, waits for the server's rows to arrive,
 * then taps, buys, sends or exchanges. It checks the toast and the screen, and reads balances and
 * holdings straight from the backend. The helpers wait for lists to fill, lay them out so their
 * rows exist as child views, and tap or pull those rows.
 */
package com.welrara.facelikeapp.gift;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.signIn;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static com.welrara.facelikeapp.gift.GiftSteps.dialog;
import static com.welrara.facelikeapp.gift.GiftSteps.gifts;
import static com.welrara.facelikeapp.gift.GiftSteps.layout;
import static com.welrara.facelikeapp.gift.GiftSteps.text;
import static com.welrara.facelikeapp.gift.GiftSteps.texts;
import static com.welrara.facelikeapp.gift.GiftSteps.toast;
import static com.welrara.facelikeapp.gift.GiftSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.gift.GiftActionActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftAssignStoreActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftExchangeActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftFreeExchangeActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftHistoryListActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftMerchantActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftPayExchangeActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftPayListActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftReceiveListActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftSendListActivity;
import com.welrara.facelikeapp.activity.user.gift.GiftStoreListActivity;
import com.welrara.facelikeapp.activity.user.gift.MyGiftActivity;
import com.welrara.facelikeapp.activity.user.wallet.recharge.RechargeDefualtListActivity;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.widget.dialog.BuyGiftAssignDialog;
import com.welrara.facelikeapp.widget.dialog.BuyGiftDialog;
import com.welrara.facelikeapp.widget.dialog.SendGiftDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.GiftApi;

/** My gifts, the store, buying, history, sending, exchanging, merchant and activity gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Gift ids in the backend catalogue, as passed to GiftApi.buy, send and held; ROSE is the
     * store's first grid item (10 diamonds) and CAR its fourth (520 diamonds).
     */
    private static final int ROSE = 1;
    private static final int CAR = 4;
    private static final int LOLLIPOP = 11;
    private static final int COFFEE = 31;

    @Before
    public void setUp() {
        // Resets the process-wide statics before every test, so a balance left in BuyGiftDialog by
        // an earlier test cannot satisfy a later wait such as money == 100.
        GiftSteps.freshProcess();
    }

    private static MyGiftActivity myGifts() {
        // setup() takes the activity through create, start and resume, so its first server
        // requests are already under way when it returns.
        return Robolectric.buildActivity(MyGiftActivity.class).setup().get();
    }

    /** The list inside a pull-to-refresh view, once the server's rows have arrived. */
    private static AbsListView loaded(android.app.Activity a, int id) {
        // The id finds the pull-to-refresh wrapper, while the rows live in the list it wraps,
        // hence the unchecked cast to reach the refreshable view.
        @SuppressWarnings("unchecked")
        AbsListView list = ((PullToRefreshBase<AbsListView>) a.findViewById(id)).getRefreshableView();
        // A ListView with one loading header counts that header in getCount(), so a count of 1 is
        // not yet loaded; only a count above the header count shows real rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > headers(list));
        // Without measure and layout the list creates no child views, and getChildAt would return
        // null for every row the tests tap.
        layout(a.getWindow().getDecorView());
        return list;
    }

    /** A pull-to-refresh list carries its loading row as a header. */
    private static int headers(AbsListView list) {
        // Only ListView has header views; the grids in these screens never report any.
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** Drags the gift list up past its end for the next page (empty here) and waits for it. */
    private static void pullUp(android.app.Activity a) {
        // A drag starting at y 200 and ending at y 100 pulls the list up by 100 pixels, far enough
        // to start the footer refresh that asks for the next page.
        PullToRefreshBase<?> pull = a.findViewById(R.id.gift_listview);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 100, 0));
        // Fails at once if the drag did not start a refresh, instead of waiting on a refresh that
        // never began.
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
    }

    private static void tapItem(AdapterView<?> list, int position) {
        // Uses the position as child index, position and id alike, which holds only while the
        // first row is the top child and no header precedes it, as in the grids here.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static void seed(Runnable r) {
        // Holds the store's monitor, as the tests do around every direct read or write of backend
        // data, so seeding and the backend's own work on the store do not interleave.
        synchronized (Backend.store()) {
            r.run();
        }
    }

    private static GiftApi.Custom custom(backend.User owner) {
        // Returns the first custom gift owned by that user, or null when there is none.
        for (GiftApi.Custom c : gifts().customs) {
            if (c.owner == owner.menber_id) {
                return c;
            }
        }
        return null;
    }

    private static GiftApi.ActivityGift activityGift(backend.User owner) {
        // Same search over activity gifts: the first one the user owns, or null.
        for (GiftApi.ActivityGift a : gifts().activityGifts) {
            if (a.owner == owner.menber_id) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void buyingAGiftTakesDiamondsAndTooFewOpenTheRechargePanel() {
        backend.User me = user(100);
        signIn(me);
        MyGiftActivity my = myGifts();
        my.findViewById(R.id.llayout_store).performClick();
        GiftStoreListActivity store = next(my, GiftStoreListActivity.class);
        AbsListView grid = loaded(store, R.id.gift_gridview);
        // The dialog fetches its balance from the server in the background; waiting here keeps the
        // later price check from racing that fetch.
        waitFor(() -> BuyGiftDialog.money == 100);
        assertTrue(texts(store).containsAll(List.of("玫瑰", "10钻石", "跑车", "520钻石")));

        tapItem(grid, 0);
        BuyGiftDialog buy = dialog(BuyGiftDialog.class);
        // Two taps on plus raise the count from 1 to 3, so the price shown is 3 × 10 = 30.
        buy.findViewById(R.id.iamge_plus).performClick();
        buy.findViewById(R.id.iamge_plus).performClick();
        assertEquals("30", ((TextView) buy.findViewById(R.id.txtview_price)).getText().toString());
        buy.findViewById(R.id.llayout_buy).performClick();
        toast("购买成功");
        assertFalse(buy.isShowing());
        // 100 − 30 = 70 diamonds left, and the three roses are held on the server.
        assertEquals(70, me.total_coin);
        assertEquals(3, gifts().held(me.menber_id, ROSE));

        // 520 diamonds for a car: more than I have, so the recharge panel shows and nothing is sent.
        tapItem(grid, 3);
        // The test keeps using the same dialog reference, so it relies on the store showing that
        // dialog again for the car.
        buy.findViewById(R.id.llayout_buy).performClick();
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_error).getVisibility());
        buy.findViewById(R.id.btn_ok).performClick();
        // The recharge panel's ok button starts the recharge list screen.
        Intent recharge = shadowOf(store).getNextStartedActivity();
        assertEquals(RechargeDefualtListActivity.class.getName(), recharge.getComponent().getClassName());
        // Balance and holdings are unchanged, so no purchase reached the server.
        assertEquals(70, me.total_coin);
        assertEquals(0, gifts().held(me.menber_id, CAR));
    }

    /** A promoter's store has a customised-gift tab; customised gifts are sold to promoters only. */
    @Test
    public void aPromoterBuysACustomisedGiftInThePromoterStore() {
        backend.User promoter = user(100);
        // is_push = 1 makes the user a promoter, which the store screen reflects.
        promoter.is_push = 1;
        signIn(promoter);
        MyGiftActivity my = myGifts();
        // The activity-gift entry shows only once the promoter's profile has loaded; opening the
        // store before that could open the plain store instead.
        waitFor(() -> my.findViewById(R.id.llayout_actiongift).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.llayout_store).performClick();
        GiftAssignStoreActivity store = next(my, GiftAssignStoreActivity.class);
        waitFor(() -> store.findViewById(R.id.ll_title).getVisibility() == View.VISIBLE);
        store.findViewById(R.id.ll_assign_gift).performClick();
        AbsListView grid = loaded(store, R.id.gift_assign_gridview);
        assertTrue(texts(store).containsAll(List.of("咖啡券", "蛋糕券")));

        tapItem(grid, 0);
        BuyGiftAssignDialog buy = dialog(BuyGiftAssignDialog.class);
        buy.findViewById(R.id.iamge_plus).performClick();
        // One tap on plus gives a count of 2; 60 for two means each coffee voucher costs 30.
        assertEquals("60", ((TextView) buy.findViewById(R.id.txtview_price)).getText().toString());
        buy.findViewById(R.id.llayout_buy).performClick();
        toast("购买成功");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.llayout_success).getVisibility());
        // 100 − 60 = 40 diamonds left.
        assertEquals(40, promoter.total_coin);
        assertEquals(2, gifts().held(promoter.menber_id, COFFEE));
        // Advances the main looper three seconds, by which time the success panel has closed the
        // dialog itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(buy.isShowing());

        // No longer a promoter: the server refuses the customised gift.
        seed(() -> promoter.is_push = 0);
        // Tapping the row shows the buy dialog again, now for a user the server no longer treats
        // as a promoter.
        tapItem(grid, 0);
        buy.findViewById(R.id.llayout_buy).performClick();
        toast("定制礼物仅限推广商家购买");
        assertEquals(40, promoter.total_coin);
        assertEquals(2, gifts().held(promoter.menber_id, COFFEE));

        // A user who is not a promoter gets the plain store, without customised gifts.
        signIn(user(100));
        // A second user, not a promoter, signs in and opens my gifts from scratch.
        MyGiftActivity plain = myGifts();
        plain.findViewById(R.id.llayout_store).performClick();
        GiftStoreListActivity plainStore = next(plain, GiftStoreListActivity.class);
        loaded(plainStore, R.id.gift_gridview);
        assertFalse(texts(plainStore).contains("咖啡券"));
    }

    @Test
    public void aQuantityOfZeroIsRefused() {
        backend.User me = user(100);
        signIn(me);
        GiftStoreListActivity store = Robolectric.buildActivity(GiftStoreListActivity.class).setup().get();
        tapItem(loaded(store, R.id.gift_gridview), 0);
        waitFor(() -> BuyGiftDialog.money == 100);
        BuyGiftDialog buy = dialog(BuyGiftDialog.class);
        ((EditText) buy.findViewById(R.id.editext_buy_num)).setText("0");
        assertEquals("至少要购买1个以上", ShadowToast.getTextOfLatestToast());
        // Clearing toasts means the wait after the buy click can only pass on a toast raised by
        // that click.
        ShadowToast.reset();
        buy.findViewById(R.id.llayout_buy).performClick();
        toast("至少要购买1个以上");
        // The dialog stays open and nothing is charged or held.
        assertTrue(buy.isShowing());
        assertEquals(100, me.total_coin);
        assertEquals(0, gifts().held(me.menber_id, ROSE));
    }

    @Test
    public void aBoughtGiftIsInMyPaidGiftsAndInTheHistoryToBuyAgain() {
        backend.User me = user(200);
        // Buys two of gift id 2, which the screens below show as 巧克力 x2.
        seed(() -> GiftApi.buy(Backend.store(), me, 2, 2));
        signIn(me);
        MyGiftActivity my = myGifts();
        my.findViewById(R.id.llayout_paygift).performClick();
        GiftPayListActivity paid = next(my, GiftPayListActivity.class);
        loaded(paid, R.id.gift_gridview);
        assertTrue(texts(paid).containsAll(List.of("巧克力", "x2")));

        my.findViewById(R.id.llayout_buygift).performClick();
        GiftHistoryListActivity history = next(my, GiftHistoryListActivity.class);
        loaded(history, R.id.gift_listview);
        assertTrue(texts(history).containsAll(List.of("巧克力 x2", "50钻石")));
        // Clicks the first visible rebuy button, on the only history row.
        text(history.getWindow().getDecorView(), "再次购买").performClick();
        BuyGiftDialog buy = dialog(BuyGiftDialog.class);
        assertEquals("巧克力", ((TextView) buy.findViewById(R.id.txtview_gift_name)).getText().toString());
        // The rebuy dialog opens already filled in with that gift and its price.
        assertEquals("50", ((TextView) buy.findViewById(R.id.txtview_price)).getText().toString());
    }

    @Test
    public void aGiftSentToAFriendIsInMySentListAndInTheFriendsReceivedList() {
        backend.User me = user(100);
        backend.User friend = user(0);
        // Seeds one rose for me and a friendship, which the sent gift reports through isFriend().
        seed(() -> {
            GiftApi.buy(Backend.store(), me, ROSE, 1);
            Backend.store().makeFriends(me.menber_id, friend.menber_id);
        });
        signIn(me);
        MyGiftActivity my = myGifts();
        List<Gift> sent = new ArrayList<>();
        SendGiftDialog send = new SendGiftDialog(my, app(), Volley.newRequestQueue(my), my);
        send.show();
        // The listener collects each gift the dialog reports as sent.
        send.initData(friend.menber_id, "", new SendGiftDialog.GiftListener() {
            @Override
            public void sendGiftSuccess(Gift gift) {
                sent.add(gift);
            }

            @Override
            public void sendGiftFailed() {
            }
        });
        GridView grid = send.findViewById(R.id.grid);
        // Waits for my held gifts to fill the grid, then lays it out so a row exists to tap.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        layout(send.getWindow().getDecorView());
        assertEquals("玫瑰", ((Gift) grid.getAdapter().getItem(0)).getGood_name());
        tapItem(grid, 0);
        waitFor(() -> !sent.isEmpty());
        assertTrue(sent.get(0).isFriend());
        assertEquals(0, gifts().held(me.menber_id, ROSE));
        assertEquals(1, gifts().held(friend.menber_id, ROSE));
        // With the only rose gone, the grid reloads and its first item is no longer the rose.
        waitFor(() -> !"玫瑰".equals(((Gift) grid.getAdapter().getItem(0)).getGood_name()));

        my.findViewById(R.id.llayout_sendgift).performClick();
        GiftSendListActivity mine = next(my, GiftSendListActivity.class);
        loaded(mine, R.id.gift_gridview);
        assertTrue(texts(mine).contains("玫瑰"));

        signIn(friend);
        MyGiftActivity theirs = myGifts();
        // The friend's received counter turns to 1 once the profile loads.
        waitFor(() -> "1".equals(((TextView) theirs.findViewById(R.id.txtview_receive)).getText().toString()));
        theirs.findViewById(R.id.llayout_receivegift).performClick();
        GiftReceiveListActivity received = next(theirs, GiftReceiveListActivity.class);
        GridView paidGrid = received.findViewById(R.id.paygift_listview);
        // Received paid gifts land in their own grid; one rose gives exactly one row.
        waitFor(() -> paidGrid.getAdapter().getCount() == 1);
        assertTrue(texts(received).containsAll(List.of("玫瑰", "x1")));
    }

    @Test
    public void paidGiftsExchangeForFaceCouponsAndFreeGiftsForDiamonds() {
        backend.User me = user(100);
        backend.User other = user(0);
        seed(() -> {
            GiftApi.buy(Backend.store(), me, ROSE, 3);
            // Two lollipops from another user, the free gifts exchanged below.
            GiftApi.send(Backend.store(), other, me, LOLLIPOP, 0, 0);
            GiftApi.send(Backend.store(), other, me, LOLLIPOP, 0, 0);
        });
        signIn(me);
        GiftExchangeActivity exchange = Robolectric.buildActivity(GiftExchangeActivity.class).setup().get();

        exchange.findViewById(R.id.llayout_gift_pay_exchange).performClick();
        GiftPayExchangeActivity pay = next(exchange, GiftPayExchangeActivity.class);
        AbsListView list = loaded(pay, R.id.gift_listview);
        // Exchange stays disabled while nothing is chosen.
        assertFalse(pay.findViewById(R.id.btn_exchage).isEnabled());
        pullUp(pay);
        // The first data row sits after any headers; two taps on add choose 2 roses, valued 16
        // face coupons, so 8 each.
        list.getChildAt(headers(list)).findViewById(R.id.iv_add).performClick();
        list.getChildAt(headers(list)).findViewById(R.id.iv_add).performClick();
        assertEquals("价值  16.0 脸券", ((TextView) pay.findViewById(R.id.textview_price)).getText().toString());
        pay.findViewById(R.id.btn_exchage).performClick();
        toast("兑换成功，获得16脸券");
        assertEquals("16", me.total_coin_is);
        // Three roses bought, two exchanged, one left.
        assertEquals(1, gifts().held(me.menber_id, ROSE));
        // Waits for the latest dialog to close, after which the choice is reset to 0.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("价值  0.0 脸券", ((TextView) pay.findViewById(R.id.textview_price)).getText().toString());
        assertFalse(pay.findViewById(R.id.btn_exchage).isEnabled());

        exchange.findViewById(R.id.llayout_gift_free_exchange).performClick();
        GiftFreeExchangeActivity free = next(exchange, GiftFreeExchangeActivity.class);
        list = loaded(free, R.id.gift_listview);
        pullUp(free);
        list.getChildAt(headers(list)).findViewById(R.id.iv_add).performClick();
        list.getChildAt(headers(list)).findViewById(R.id.iv_add).performClick();
        // Two lollipops give 4 diamonds, so 2 each.
        assertEquals("价值  4.0 钻石", ((TextView) free.findViewById(R.id.textview_price)).getText().toString());
        free.findViewById(R.id.btn_exchage).performClick();
        toast("兑换成功，获得4钻石");
        // 100 − 30 for the three seeded roses leaves 70, plus 4 from the exchange.
        assertEquals(70 + 4, me.total_coin);
        assertEquals(0, gifts().held(me.menber_id, LOLLIPOP));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("价值  0.0 钻石", ((TextView) free.findViewById(R.id.textview_price)).getText().toString());
        assertFalse(free.findViewById(R.id.btn_exchage).isEnabled());
    }

    /** A merchant (promoter) gives out a merchant gift; the customer redeems it once. */
    @Test
    public void aMerchantGiftIsRedeemedOnce() {
        backend.User merchant = user(100);
        merchant.is_push = 1;
        backend.User me = user(0);
        seed(() -> {
            GiftApi.buy(Backend.store(), merchant, COFFEE, 1);
            // The merchant buys a coffee voucher and gives it to me, creating my custom gift and
            // the merchant's activity gift.
            GiftApi.send(Backend.store(), merchant, me, COFFEE, 0, 0);
        });
        signIn(me);
        MyGiftActivity my = myGifts();
        my.findViewById(R.id.llayout_merchantgift).performClick();
        GiftMerchantActivity merchantGifts = next(my, GiftMerchantActivity.class);
        AbsListView grid = loaded(merchantGifts, R.id.gift_gridview);
        assertTrue(texts(merchantGifts).contains("咖啡券"));
        tapItem(grid, 0);
        // Tapping a merchant gift opens an alert dialog rather than a new screen.
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("咖啡券", ((TextView) dlg.findViewById(R.id.txtview_gift_name)).getText().toString());
        dlg.findViewById(R.id.llayout_buy).performClick();
        toast("兑换成功，请到商家领取礼物");
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.tv_exchange_success).getVisibility());
        // Status 3 marks my custom gift as redeemed, and the merchant's activity gift now names me
        // as customer.
        assertEquals(3, custom(me).status);
        assertEquals(me.menber_id, activityGift(merchant).customer);

        // Redeemed: tapping it again opens nothing.
        dlg.dismiss();
        // Waits until the adapter's row itself reads status 3, so the second tap sees the redeemed
        // state rather than stale data.
        waitFor(() -> ((com.welrara.facelikeapp.bean.CustomGiftInfo.DataBean.ListBean) grid.getAdapter().getItem(0)).getStatus() == 3);
        tapItem(grid, 0);
        // The latest alert dialog is still the dismissed one, so the tap opened nothing new.
        assertEquals(dlg, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aMerchantSettlesARedeemedActivityGiftForFaceCoupons() {
        backend.User merchant = user(100);
        merchant.is_push = 1;
        backend.User customer = user(0);
        seed(() -> {
            GiftApi.buy(Backend.store(), merchant, COFFEE, 1);
            GiftApi.send(Backend.store(), merchant, customer, COFFEE, 0, 0);
            // Redeeming before sign-in leaves the merchant an activity gift ready to settle.
            GiftApi.redeem(Backend.store(), customer, custom(customer).id);
        });
        signIn(merchant);
        MyGiftActivity my = myGifts();
        waitFor(() -> my.findViewById(R.id.llayout_actiongift).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.llayout_actiongift).performClick();
        GiftActionActivity action = next(my, GiftActionActivity.class);
        loaded(action, R.id.gift_listview);
        assertTrue(texts(action).contains("咖啡券"));
        text(action.getWindow().getDecorView(), "结算").performClick();
        toast("结算成功，获得24脸券");
        // Settling pays the merchant 24 face coupons and marks the activity gift settled on the
        // server.
        assertEquals("24", merchant.total_coin_is);
        assertTrue(activityGift(merchant).settled);
    }
}
