/*
 * Shows paid gifts in a pull-to-refresh grid that is paged by the inherited curr_page and loaded
 * through the inherited getGiftListPresenter. Pull-down reloads page 1 and replaces the grid
 * contents, while pull-up requests the next page and appends it. A failed load steps the page
 * number back so the same page is requested again, and every result callback first ends the
 * refresh animation.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftListAdapter;
import com.welrara.facelikeapp.bean.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费礼物
 */
@ContentView(R.layout.activity_gift_pay_list)
public class GiftPayListActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

    @ViewInject(R.id.gift_gridview)
    private PullToRefreshGridView gift_gridview;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    private List<Gift> datalist;
    private GiftListAdapter giftSendListAdapter;

    @Override
    protected void initView() {
        super.initView();
        // Set before the first getGiftList call below.
        type = 2;

        datalist = new ArrayList<>();
        giftSendListAdapter = new GiftListAdapter(this, datalist);

        gift_gridview.setEmptyView(emptyview);
        gift_gridview.setAdapter(giftSendListAdapter);
        gift_gridview.setOnRefreshListener(this);

        //获取付费礼物列表
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Page 1 makes getGiftListSuccess clear the list before adding.
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The increment is undone in getGiftListFailed if the request fails.
        curr_page++;
        getGiftListPresenter.getGiftList();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.gift_pay_gift);
    }

    @Override
    public void getGiftListSuccess(List<Gift> mlist) {
        stopRefresh();
        if (mlist != null) {
            // Page 1 replaces the contents; any later page is appended after the existing items.
            if (curr_page == 1) {
                datalist.clear();
            }
            datalist.addAll(mlist);
            giftSendListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh();
        // Page 1 is never decremented, so curr_page stays at least 1.
        if (curr_page > 1) {
            curr_page--;
        }
    }

    private void stopRefresh() {
        if (gift_gridview != null) {
            // Queues onRefreshComplete on the grid's UI thread.
            gift_gridview.post(new Runnable() {
                @Override
                public void run() {
                    gift_gridview.onRefreshComplete();
                }
            });
        }
    }
}
