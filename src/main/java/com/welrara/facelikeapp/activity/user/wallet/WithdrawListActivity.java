/*
 * Lists the user's withdrawal records with pull-to-refresh and load-more paging, and opens
 * WithdrawListDetailActivity for a tapped record. A WithdrawalsListPresenter issues each request
 * using getWithdrawalsParams and getWithdrawalsPostUrl. It reports the result to
 * getWithdrawalsSuccess or getWithdrawalsFailed. curr_page is the only paging state: onRefresh
 * sets it to 1, onLoadMore raises it before asking, and a failed load lowers it again.
 */
package com.welrara.facelikeapp.activity.user.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.jph.view.ListViewPlus;
import com.jph.view.PinnedSectionListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.WithdrawListAdapter;
import com.welrara.facelikeapp.bean.WithdrawalsBean;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.WithdrawalsListPresenter;
import com.welrara.facelikeapp.mvp.view.IWithdrawalsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现金提现
 */
@ContentView(R.layout.activity_masonry_user_list)
public class WithdrawListActivity extends UserBaseActivity implements IWithdrawalsListView, ListViewPlus.ListViewPlusListener {

    @ViewInject(R.id.wallet_listview)
    private PinnedSectionListView wallet_listview;
    @ViewInject(R.id.emptyview)
    private View emptyview;

    private WithdrawListAdapter adapter;
    /**
     * This is the same list instance handed to the adapter; updates clear it or add to it and then
     * notify.
     */
    private List<WithdrawalsBean> datalist;
    private int curr_page = 1;
    private WithdrawalsListPresenter withdrawalsListPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        datalist = new ArrayList<>();
        wallet_listview.setLoadEnable(true);
        wallet_listview.setListViewPlusListener(this);
        adapter = new WithdrawListAdapter(this, datalist);
        wallet_listview.setEmptyView(emptyview);
        wallet_listview.setAdapter(adapter);
        withdrawalsListPresenter = new WithdrawalsListPresenter(this);
        // The first request asks for page 1.
        withdrawalsListPresenter.getWithdrawals();

        wallet_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position 1 corresponds to adapter item 0, so the position is shifted down
                // by one.
                final WithdrawListAdapter.Item item = (WithdrawListAdapter.Item) adapter.getItem(position - 1);
                // section title rows are not clickable
                if (item.getType() == 1) return;
                Intent intent = new Intent(WithdrawListActivity.this, WithdrawListDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row is copied into a WithdrawalsBean and passed as a Serializable under the
                // literal key "item".
                WithdrawalsBean withdrawal = new WithdrawalsBean(item);
                bundle.putSerializable("item", withdrawal);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.wallet_withdraw_log);
    }

    @Override
    public void onRefresh() {
        curr_page = 1;
        withdrawalsListPresenter.getWithdrawals();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request so that the params carry the next page.
        curr_page++;
        withdrawalsListPresenter.getWithdrawals();
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }


    //停止刷新动画
    private void stopRefresh() {
        if (wallet_listview != null) {
            // The stop calls are posted so that both indicators stop on the UI thread after the
            // current pass. This happens for success and failure alike.
            wallet_listview.post(new Runnable() {
                @Override
                public void run() {
                    wallet_listview.stopRefresh();
                    wallet_listview.stopLoadMore();
                }
            });
        }
    }


    @Override
    public Map<String, String> getWithdrawalsParams() {
        Map<String,String> params = new HashMap<>();
        params.put("curr_page",curr_page+"");
        // Pages hold 15 rows, sent under "totle_page", and getWithdrawalsSuccess uses the same 15
        // to decide whether more pages exist.
        params.put("totle_page",15+"");
        return params;
    }

    @Override
    public String getWithdrawalsPostUrl() {
        return app.httpUrl.fl_getwithdrawals_list_url;
    }

    @Override
    public void getWithdrawalsSuccess(List<WithdrawalsBean> withdrawalsList) {
        stopRefresh();
        if (withdrawalsList != null) {
            // Page 1 replaces the list: a page shorter than 15 turns load-more off, and a full
            // page turns it back on. For example, after pages of 15 rows, 15 rows and then 0 rows,
            // the empty third page turns further loading off.
            if (curr_page == 1) {
                datalist.clear();
                if (withdrawalsList.size() < 15){
                    wallet_listview.setLoadEnable(false);
                }else {
                    wallet_listview.setLoadEnable(true);
                }
            }
            // Only an empty later page stops load-more, so a short page 2 still allows one more
            // request.
            if (withdrawalsList.size() == 0) {
                wallet_listview.setLoadEnable(false);
            }
            datalist.addAll(withdrawalsList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getWithdrawalsFailed() {
        // Stepping back means a retried load-more asks for the same failed page, and page 1 stays
        // at 1.
        if (curr_page > 1) {
            curr_page--;
        }
        stopRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

}
