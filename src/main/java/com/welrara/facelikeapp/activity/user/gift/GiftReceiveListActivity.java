/*
 * Shows the gifts the user has received, split into two grids inside one pull-to-refresh scroll
 * view. Each page comes from the received-gifts URL in a single request and holds both kinds.
 * getGiftListSuccess sorts every gift by its type into paygiftlist when the type is 0 and into
 * freegiftlist otherwise. Paging follows the inherited curr_page: page 1 empties both lists first,
 * later pages append to both, and a failed page is rolled back.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftListAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.widget.GridViewWithScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收礼物列表
 */
@ContentView(R.layout.activity_gift_receive_list)
public class GiftReceiveListActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @ViewInject(R.id.home_refresh)
    private PullToRefreshScrollView home_refresh;

    @ViewInject(R.id.emptyview1)
    private View emptyview1;

    @ViewInject(R.id.emptyview2)
    private View emptyview2;
    @ViewInject(R.id.paygift_listview)
    private GridViewWithScrollView paygift_listview;

    @ViewInject(R.id.freegift_listview)
    private GridViewWithScrollView freegift_listview;

    private List<Gift> paygiftlist;
    private GiftListAdapter receivePayGiftAdapter;

    private List<Gift> freegiftlist;
    private GiftListAdapter receiveFreeGiftAdapter;

    @Override
    protected void initView() {
        super.initView();

        paygiftlist = new ArrayList<>();
        freegiftlist = new ArrayList<>();

        receivePayGiftAdapter = new GiftListAdapter(this, paygiftlist);
        receiveFreeGiftAdapter = new GiftListAdapter(this, freegiftlist);

        // Each grid has its own empty view, so one section can show as empty while the other has
        // items.
        paygift_listview.setEmptyView(emptyview1);
        freegift_listview.setEmptyView(emptyview2);
        paygift_listview.setAdapter(receivePayGiftAdapter);
        freegift_listview.setAdapter(receiveFreeGiftAdapter);
        // The listener sits on the scroll view rather than on the grids, so one pull reloads both
        // sections.
        home_refresh.setOnRefreshListener(this);

        //获取接收礼物列表
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Page 1 makes getGiftListSuccess empty both lists before sorting the new results.
        curr_page = 1;
        getGiftListPresenter.getGiftList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        curr_page++;
        getGiftListPresenter.getGiftList();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.gift_receive_gift);
    }

    @Override
    public String getGiftListPostUrl() {
        // Overrides the list URL with the received-gifts endpoint.
        return app.httpUrl.fl_receivedgift_receivedGifts_url;
    }

    @Override
    public void getGiftListSuccess(List<Gift> mlist) {
        stopRefresh();
        if (mlist != null) {
            if (curr_page == 1) {
                paygiftlist.clear();
                freegiftlist.clear();
            }
            for (int i = 0; i < mlist.size(); i++) {
                // Only type 0 goes to the paid list and every other value counts as free, so a
                // page with types 0, 1, 0 adds two paid gifts and one free gift.
                if (mlist.get(i).getType() == 0) {
                    paygiftlist.add(mlist.get(i));
                } else {
                    freegiftlist.add(mlist.get(i));
                }
            }
            // Both adapters are notified because a page can add items to either list.
            receivePayGiftAdapter.notifyDataSetChanged();
            receiveFreeGiftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh();
        // Page 1 is never decremented, so a failed refresh keeps curr_page at 1.
        if (curr_page > 1) {
            curr_page--;
        }
    }

    private void stopRefresh() {
        if (home_refresh != null) {
            // Queues onRefreshComplete on the scroll view's UI thread.
            home_refresh.post(new Runnable() {
                @Override
                public void run() {
                    home_refresh.onRefreshComplete();
                }
            });
        }
    }
}
