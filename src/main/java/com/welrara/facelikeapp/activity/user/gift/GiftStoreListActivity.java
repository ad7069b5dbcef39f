/*
 * Lists the gifts in the user's store in a pull-to-refresh grid, and a tap on a gift opens a
 * purchase dialog for it. On start it requests the first page and, separately, the user's info;
 * the total coin value from that info goes into the static BuyGiftDialog.money. The two requests
 * are independent, so a tap can open the dialog before money is set. Paging uses the inherited
 * curr_page: page 1 replaces the list, later pages append, and a failed page is rolled back.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftStoreListAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.widget.dialog.BuyGiftDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 仓库
 */
@ContentView(R.layout.activity_gift_send_list)
public class GiftStoreListActivity extends GiftListBaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, IUserInfoView {

    @ViewInject(R.id.gift_gridview)
    private PullToRefreshGridView gift_gridview;

    @ViewInject(R.id.emptyview)
    private View emptyview;

    private List<Gift> datalist;
    private GiftStoreListAdapter giftStoreListAdapter;

    /**
     * Created on the first tap and reused, so later taps rebind the same dialog to another gift.
     */
    private BuyGiftDialog buyGiftDialog = null;

    @Override
    protected void initView() {
        super.initView();

        datalist = new ArrayList<>();
        giftStoreListAdapter = new GiftStoreListAdapter(this, datalist);

        gift_gridview.setEmptyView(emptyview);
        gift_gridview.setAdapter(giftStoreListAdapter);
        gift_gridview.setOnRefreshListener(this);
        gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes datalist directly.
                Gift gift = datalist.get(position);
                if(gift != null) {
                    if(buyGiftDialog == null) {
                        buyGiftDialog = new BuyGiftDialog(GiftStoreListActivity.this, app, mRequestQueue, GiftStoreListActivity.this);
                    }
                    // The dialog is shown first and then bound to the tapped gift through
                    // initData.
                    buyGiftDialog.show();
                    buyGiftDialog.initData(gift);
                }
            }
        });

        //获取仓库礼物列表
        getGiftListPresenter.getGiftList();

        // 获取用户信息
        UserInfoPresenter userPresenter = new UserInfoPresenter(this);
        // Runs in parallel with the gift list request; userInfoSuccess fills in the coin balance
        // when it returns.
        userPresenter.userInfo();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Page 1 makes getGiftListSuccess clear datalist before adding.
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
        return getString(R.string.page_gift_store);
    }

    @Override
    public String getGiftListPostUrl() {
        // Overrides the list URL with the store endpoint.
        return app.httpUrl.fl_store_getgitfs_url;
    }

    @Override
    public void getGiftListSuccess(List<Gift> mlist) {
        stopRefresh();
        if (mlist != null) {
            // Page 1 replaces the contents; later pages append.
            if (curr_page == 1) {
                datalist.clear();
            }
            datalist.addAll(mlist);
            giftStoreListAdapter.notifyDataSetChanged();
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

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public Map<String, String> getUserInfoParams() {
        // No extra parameters are supplied for the user-info request.
        return null;
    }

    @Override
    public void userInfoSuccess(User user) {
        if(user != null) {
            // money is static, so the value is shared by every BuyGiftDialog instance, including
            // one created before this response arrived.
            BuyGiftDialog.money = user.getTotal_coin();
        }
    }

    @Override
    public void userInfoFailed() {

    }
}
