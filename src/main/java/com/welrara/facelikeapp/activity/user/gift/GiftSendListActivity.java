/*
 * Shows the gifts the user has sent in a pull-to-refresh grid, loaded from the sent-gifts URL
 * through the inherited getGiftListPresenter. Pull-down reloads page 1 and replaces the items,
 * while pull-up increments the inherited curr_page and appends the next page. A failed load steps
 * the page back so the next pull-up requests the same page again.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftSendListAdapter;
import com.welrara.facelikeapp.bean.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送礼物
 */
@ContentView(R.layout.activity_gift_send_list)
public class GiftSendListActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

    @ViewInject(R.id.gift_gridview)
    private PullToRefreshGridView gift_gridview;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    private List<Gift> datalist;
    private GiftSendListAdapter giftSendListAdapter;

    @Override
    protected void initView() {
        super.initView();

        datalist = new ArrayList<>();
        // The adapter holds the same datalist instance, so adding to datalist and notifying is
        // enough to update the grid.
        giftSendListAdapter = new GiftSendListAdapter(this, datalist);

        gift_gridview.setEmptyView(emptyview);
        gift_gridview.setAdapter(giftSendListAdapter);
        gift_gridview.setOnRefreshListener(this);

        //获取赠送礼物列表
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Page 1 makes getGiftListSuccess clear datalist first.
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Undone in getGiftListFailed if the request fails.
        curr_page++;
        getGiftListPresenter.getGiftList();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.gift_send_gift);
    }

    @Override
    public String getGiftListPostUrl() {
        // Overrides the list URL with the sent-gifts endpoint.
        return app.httpUrl.fl_sendgifts_url;
    }

    @Override
    public void getGiftListSuccess(List<Gift> mlist) {
        stopRefresh();
        if (mlist != null) {
            // Only page 1 replaces the contents; later pages are appended.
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
        // curr_page never drops below 1.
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
