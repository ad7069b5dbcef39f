/*
 * Shows the user's gift purchase history as a pull-to-refresh list, and each row can start buying
 * its gift again. It reuses the base class's paging and presenter but points the request at the
 * order-list URL. Type stays at 0, so no type parameter is sent. A row's buy-again control passes
 * its Gift through the view tag to a dialog that is created once and then reused.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftHistoryListAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.widget.dialog.BuyGiftDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 购买历史
 */
@ContentView(R.layout.activity_gift_history_list)
public class GiftHistoryListActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.gift_listview)
    private PullToRefreshListView giftListview;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    private List<Gift> datalist;

    private GiftHistoryListAdapter giftHistoryListAdapter;

    private BuyGiftDialog buyGiftDialog = null;

    /**
     * Handed to the adapter. It expects the clicked view's tag to hold that row's Gift, and it
     * does nothing when the tag is null.
     */
    private View.OnClickListener onBuyAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Gift gift = (Gift) v.getTag();
            if (null != gift) {
                if(null == buyGiftDialog) {
                    // Built on first use and kept, so later clicks reuse the same dialog.
                    buyGiftDialog = new BuyGiftDialog(GiftHistoryListActivity.this, app, mRequestQueue, GiftHistoryListActivity.this);
                }

                // The dialog is shown before initData fills it with the chosen gift.
                buyGiftDialog.show();
                buyGiftDialog.initData(gift);
            }
        }
    };

    @Override
    protected void initView() {
        // Creates getGiftListPresenter, which the request below needs.
        super.initView();
        datalist = new ArrayList<>();
        giftHistoryListAdapter = new GiftHistoryListAdapter(this, datalist, onBuyAgainClickListener);

        giftListview.setEmptyView(emptyview);
        giftListview.setAdapter(giftHistoryListAdapter);
        giftListview.setOnRefreshListener(this);

        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        curr_page++;
        getGiftListPresenter.getGiftList();
    }


    @Override
    protected String getActivityName() {
        return getString(R.string.gift_buy_gift);
    }

    @Override
    public String getGiftListPostUrl() {
        // Replaces the base gift-list URL, so the same presenter loads the order list instead.
        return app.httpUrl.fl_order_list_url;
    }

    @Override
    public void getGiftListSuccess(List<Gift> beans) {
        stopRefresh();
        if (beans != null) {
            if (curr_page == 1) {
                datalist.clear();
            }

            // Pages build up over time; only a page-one result clears the list first.
            datalist.addAll(beans);

            giftHistoryListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh();
        if (curr_page > 1) {
            // Steps back a failed pull-up so the next pull-up requests the same page. Page one
            // stays at one.
            curr_page--;
        }
    }

    private void stopRefresh() {
        if (giftListview != null) {
            giftListview.post(new Runnable() {
                @Override
                public void run() {
                    giftListview.onRefreshComplete();
                }
            });
        }
    }
}
