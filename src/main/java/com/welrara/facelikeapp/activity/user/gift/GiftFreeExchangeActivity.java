/*
 * Shows a paged list of gifts the user can exchange for free, lets the user pick quantities into a
 * shopping cart, and sends the whole cart as one exchange request. Pages come from the base
 * class's list presenter with type 3. The adapter shares the cart and reports each change through
 * add and remove, which redraw the totals. Pressing the exchange button turns the cart into the
 * gifts field that getExchangeParams later reads, then asks the exchange presenter to submit. A
 * successful exchange reloads page one, and that reload empties the cart.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftFreeExchangeListAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftFreeExchangeShopCart;
import com.welrara.facelikeapp.interfaces.ShopCartInterface;
import com.welrara.facelikeapp.mvp.presenter.GiftExchangePresenter;
import com.welrara.facelikeapp.mvp.view.IGiftExchangeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类说明：免费兑换
 */
@ContentView(R.layout.activity_gift_pay_exchange)
public class GiftFreeExchangeActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ShopCartInterface, IGiftExchangeView {

    @ViewInject(R.id.gift_listview)
    private PullToRefreshListView gift_listview;

    @ViewInject(R.id.btn_exchage)
    private Button btn_exchage;

    @ViewInject(R.id.textview_num)
    private TextView textview_num;

    @ViewInject(R.id.textview_price)
    private TextView textview_price;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    /**
     * Backing list shared with the adapter. It is refilled when page one loads and appended to on
     * later pages.
     */
    private List<Gift> datalist;

    private GiftFreeExchangeListAdapter giftExchangeListAdapter;

    /**
     * Cart shared with the adapter, which fills it. It is cleared whenever page one is loaded.
     */
    private GiftFreeExchangeShopCart exchangeShopCart;

    /**
     * Created on the first exchange click and reused after that.
     */
    private GiftExchangePresenter mExchangePresenter;

    /**
     * Cart written as "id=count" pairs joined by commas. It is built on each click and read by
     * getExchangeParams.
     */
    private StringBuffer gifts;

    @Override
    protected void initView() {
        // Must run first, because the base initView creates the getGiftListPresenter used below.
        super.initView();
        // Set before the first request so the list parameters carry type 3.
        type = 3;
        datalist = new ArrayList<>();

        exchangeShopCart = new GiftFreeExchangeShopCart();
        // The adapter gets the same cart and this activity as its ShopCartInterface, so each
        // quantity change calls add or remove.
        giftExchangeListAdapter = new GiftFreeExchangeListAdapter(GiftFreeExchangeActivity.this, datalist, exchangeShopCart,this);

        gift_listview.setEmptyView(emptyview);
        gift_listview.setAdapter(giftExchangeListAdapter);
        gift_listview.setOnRefreshListener(this);

        getGiftListPresenter.getGiftList();
    }

    @OnClick(
            {
                    R.id.btn_exchage
            }
    )
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exchage:
                // Built lazily, with this activity as the exchange presenter's view.
                if (null == mExchangePresenter) {
                    mExchangePresenter = new GiftExchangePresenter(this);
                }
                if (this.exchangeShopCart.getShoppingSingleMap().size() > 0) {
                gifts = new StringBuffer();
                    Iterator<Map.Entry<Gift, Integer>> entries = this.exchangeShopCart.getShoppingSingleMap().entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<Gift, Integer> entry = entries.next();
                        // Example: a cart holding gift 5 with count 2 and gift 9 with count 1
                        // gives "5=2,9=1," before trimming. The order of the pairs follows the
                        // map's iteration order.
                        gifts.append(entry.getKey().getId()).append("=").append(entry.getValue()).append(",");
                    }
                    if (gifts.length() > 0) {
                        // Drops the trailing comma left by the loop.
                        gifts.deleteCharAt(gifts.length() - 1);
                    }
                }
                mExchangePresenter.onExchange();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page one, so a successful load clears both the list and the cart.
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, and getGiftListFailed steps it back if the load
        // fails.
        curr_page++;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void getGiftListSuccess(List<Gift> beans) {
        // Ends the pull indicator even when beans is null.
        stopRefresh();
        if (beans != null) {
            if(curr_page == 1) {
                datalist.clear();

                // A fresh first page makes earlier selections invalid, so the cart and the shown
                // totals are reset as well.
                exchangeShopCart.clear();
                showTotalPrice();
            }

            for(int i = 0; i < beans.size();i++) {
                Gift bean = beans.get(i);

                // Starts each gift's remaining count at its full number.
                bean.setNumberRemain(bean.getNumber());
                datalist.add(bean);
            }
            giftExchangeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh();
        if (curr_page > 1) {
            // Undoes the increment from a failed pull-up. If page 3 fails, the page returns to 2
            // and the next pull-up asks for 3 again. Page one is never lowered.
            curr_page--;
        }
    }

    private void stopRefresh() {
        if (gift_listview != null) {
            // Posted so onRefreshComplete runs from the view's message queue after the current
            // work.
            gift_listview.post(new Runnable() {
                @Override
                public void run() {
                    gift_listview.onRefreshComplete();
                }
            });

        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_gift_free_exchange);
    }

    @Override
    public void add(View targetView, int position) {
        // Called by the adapter after a gift is added to the cart.
        showTotalPrice();
    }

    @Override
    public void remove(View targetView, int position) {
        showTotalPrice();
    }

    private void showTotalPrice() {
        // The exchange button is enabled only while the cart's total price is above zero. Both
        // branches show the same price and count text.
        if (exchangeShopCart != null && exchangeShopCart.getShoppingTotalPrice() > 0) {
            textview_price.setText("价值  " + exchangeShopCart.getShoppingTotalPrice() + " 钻石");
            textview_num.setText("合计  " + exchangeShopCart.getShoppingAccount() + "");

            btn_exchage.setEnabled(true);
        } else {
            textview_price.setText("价值  " + exchangeShopCart.getShoppingTotalPrice() + " 钻石");
            textview_num.setText("合计  " + exchangeShopCart.getShoppingAccount() + "");
            btn_exchage.setEnabled(false);
        }

    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public Map<String, String> getExchangeParams() {
        Map<String, String> params = new HashMap<>();
        // Sends the string built on the last exchange click, with type fixed to 1.
        params.put("gifts", gifts.toString());
        params.put("type", "1");
        return params;
    }

    @Override
    public String getExchangePostUrl() {
        return app.httpUrl.fl_receivedgift_exchange_url;
    }

    @Override
    public void exchangeSuccess() {
        // Reloads from the first page, so the reload also clears the cart and the totals.
        if (getGiftListPresenter != null) {
            curr_page = 1;
            getGiftListPresenter.getGiftList();
        }
    }

    @Override
    public void exchanFailed() {

    }
}
