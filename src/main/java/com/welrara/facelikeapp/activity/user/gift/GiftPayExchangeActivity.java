/*
 * Shows paid gifts in a pull-to-refresh list where the user picks quantities into a shopping cart
 * and submits them for exchange. Pages are loaded through the inherited getGiftListPresenter,
 * numbered by curr_page, and page 1 replaces both the list and the cart. The adapter calls back
 * into add and remove through ShopCartInterface, and each call re-renders the totals and switches
 * the exchange button on or off. A click turns the cart map into the gifts string that
 * getExchangeParams returns, and a successful exchange reloads page 1.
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
import com.welrara.facelikeapp.adapter.GiftPayExchangeListAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftPayExchangeShopCart;
import com.welrara.facelikeapp.interfaces.ShopCartInterface;
import com.welrara.facelikeapp.mvp.presenter.GiftExchangePresenter;
import com.welrara.facelikeapp.mvp.view.IGiftExchangeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_gift_pay_exchange)
public class GiftPayExchangeActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ShopCartInterface, IGiftExchangeView {

    @ViewInject(R.id.gift_listview)
    private PullToRefreshListView gift_listview;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    @ViewInject(R.id.textview_price)
    private TextView textview_price;

    @ViewInject(R.id.textview_num)
    private TextView textview_num;

    @ViewInject(R.id.btn_exchage)
    private Button btn_exchage;

    private List<Gift> datalist;
    private GiftPayExchangeListAdapter giftExchangeListAdapter;

    private GiftExchangePresenter mExchangePresenter;
    private GiftPayExchangeShopCart exchangeShopCart;

    private StringBuffer gifts;

    @Override
    protected void initView() {
        super.initView();
        // Sets the inherited type field to 2, the same value getExchangeParams sends as "type".
        type = 2;

        datalist = new ArrayList<>();

        exchangeShopCart = new GiftPayExchangeShopCart();
        // The adapter shares datalist and exchangeShopCart with this activity and receives it as
        // the ShopCartInterface, so its quantity changes land in add and remove below.
        giftExchangeListAdapter = new GiftPayExchangeListAdapter(this, datalist, exchangeShopCart, this);

        gift_listview.setEmptyView(emptyview);
        gift_listview.setAdapter(giftExchangeListAdapter);
        gift_listview.setOnRefreshListener(this);

        //初始化
        getGiftListPresenter.getGiftList();
    }

    @OnClick({
            R.id.btn_exchage
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchage://兑换

                // Created on the first click and reused for every later exchange.
                if (mExchangePresenter == null) {
                    mExchangePresenter = new GiftExchangePresenter(this);
                }

                //兑换gift id拼接
                if (exchangeShopCart.getShoppingSingleMap().size() > 0) {
                    gifts = new StringBuffer();
                    for (Map.Entry<Gift, Integer> entry : exchangeShopCart.getShoppingSingleMap().entrySet()) {
                        // Each entry becomes id=count plus a comma, so gift 5 with 2 and gift 8
                        // with 1 gives "5=2,8=1," in the map's iteration order.
                        gifts.append(entry.getKey().getId()).append("=").append(entry.getValue()).append(",");
                    }
                    if (gifts.length() > 0) {
                        // Drops the trailing comma, so "5=2,8=1," becomes "5=2,8=1".
                        gifts.deleteCharAt(gifts.length() - 1);
                    }
                }
                mExchangePresenter.onExchange();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 makes getGiftListSuccess replace the list and empty the cart.
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The increment is undone in getGiftListFailed if this page fails to load.
        curr_page++;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void getGiftListSuccess(List<Gift> mlist) {
        stopRefresh();
        // A null result leaves the list and the cart untouched, although the refresh indicator has
        // already been stopped.
        if (mlist != null) {
            if (curr_page == 1) {
                datalist.clear();
                //刷新情况下，需要初始化购物车
                exchangeShopCart.clear();
                // Re-renders the footer from the cleared cart so the totals and the button state
                // match it.
                showTotalPrice();
            }
            for (int i = 0; i < mlist.size(); i++) {
                Gift gift = mlist.get(i);
                // Copies each gift's number into its remaining count before the gift is shown.
                gift.setNumberRemain(gift.getNumber());
                datalist.add(gift);
            }
            giftExchangeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh();
        // Only pages after the first are rolled back, so a failed pull-up asks for the same page
        // again while page 1 stays 1.
        if (curr_page > 1) {
            curr_page--;
        }
    }

    private void stopRefresh() {
        if (gift_listview != null) {
            // Posting queues onRefreshComplete on the view's UI thread instead of calling it
            // directly from the callback.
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
        return getString(R.string.page_gift_pay_exchange);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public void add(View view, int position) {
        showTotalPrice();
    }

    @Override
    public void remove(View view, int position) {
        showTotalPrice();
    }

    private void showTotalPrice() {
        // Both branches write the same texts; only the button state differs, and it is enabled
        // only when the cart's total price is above 0.
        if (exchangeShopCart != null && exchangeShopCart.getShoppingTotalPrice() > 0) {
            textview_price.setText("价值  " + exchangeShopCart.getShoppingTotalPrice() + " 脸券");
            textview_num.setText("合计  " + exchangeShopCart.getShoppingAccount());
            btn_exchage.setEnabled(true);
        } else {
            textview_price.setText("价值  " + exchangeShopCart.getShoppingTotalPrice() + " 脸券");
            textview_num.setText("合计  " + exchangeShopCart.getShoppingAccount());
            btn_exchage.setEnabled(false);
        }
    }

    @Override
    public Map<String, String> getExchangeParams() {
        Map<String, String> params = new HashMap<>();
        // Sends the string built in onViewClick, such as "5=2,8=1".
        params.put("gifts", gifts.toString());
        params.put("type", "2");
        return params;
    }

    @Override
    public String getExchangePostUrl() {
        return app.httpUrl.fl_receivedgift_exchange_url;
    }

    @Override
    public void exchangeSuccess() {
        // Reloading page 1 also clears the cart, so items that were just exchanged do not stay
        // selected.
        if (getGiftListPresenter != null) {
            curr_page = 1;
            getGiftListPresenter.getGiftList();
        }
    }

    @Override
    public void exchanFailed() {
    }
}
