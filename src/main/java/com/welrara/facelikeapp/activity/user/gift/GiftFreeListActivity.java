/*
 * Shows the free gifts in a pull-to-refresh grid and loads its pages through the base class's
 * presenter with type 3. Pull-down reloads page one and replaces the list. Pull-up requests the
 * next page and appends it. A failed load steps the page back, so the same page is asked for
 * again.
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
 * 类说明：免费礼物列表
 */
@ContentView(R.layout.activity_gift_send_list)
public class GiftFreeListActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

    @ViewInject(R.id.gift_gridview)
    private PullToRefreshGridView gift_gridview;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    private List<Gift> datalist;

    private GiftListAdapter giftSendListAdapter;

    @Override
    protected void initView() {
        // Runs first so that getGiftListPresenter exists before the request below.
        super.initView();
        // Makes the list request carry type 3.
        type = 3;
        datalist = new ArrayList<>();
        giftSendListAdapter = new GiftListAdapter(this, datalist);

        gift_gridview.setEmptyView(emptyview);
        gift_gridview.setAdapter(giftSendListAdapter);
        gift_gridview.setOnRefreshListener(this);

        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        curr_page++;
        getGiftListPresenter.getGiftList();
    }


    @Override
    protected String getActivityName() {
        return getString(R.string.gift_free_gift);
    }

    @Override
    public void getGiftListSuccess(List<Gift> beans) {
        stopRefresh();
        if (beans != null) {
            if (curr_page == 1) {
                datalist.clear();
            }
            // Pages are appended; only a page-one result clears earlier items.
            datalist.addAll(beans);

            giftSendListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh();
        if (curr_page > 1) {
            // A failed pull-up from page 2 returns to page 1, so the next pull-up retries page 2.
            curr_page--;
        }
    }

    private void stopRefresh() {
        if (gift_gridview != null) {
            // Posted to the grid's queue so the refresh indicator ends after the current work.
            gift_gridview.post(new Runnable() {
                @Override
                public void run() {
                    gift_gridview.onRefreshComplete();
                }
            });
        }
    }
}
