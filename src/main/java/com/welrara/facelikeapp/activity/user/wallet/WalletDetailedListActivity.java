/*
 * Shows a paged, pull-to-refresh history of one wallet currency, chosen by the TYPE extra: 1 for
 * diamonds, otherwise face coins. A WalletDetailedListPresenter fetches each page, taking the
 * type, the current page and the page size from getWalletDetailedParams. It reports the result to
 * getWalletDetailedSuccess or getWalletDetailedFailed. curr_page is the shared cursor: onRefresh
 * resets it, onLoadMore advances it before the request, and a failed load steps it back. Tapping a
 * non-title row opens WalleteDetailedDetailActivity with the same type and the chosen record.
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
import com.welrara.facelikeapp.adapter.WalletDetailedListAdapter;
import com.welrara.facelikeapp.bean.WalletDetailed;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.WalletDetailedListPresenter;
import com.welrara.facelikeapp.mvp.view.IWalletDetailedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包明细列表
 */
@ContentView(R.layout.activity_masonry_user_list)
public class WalletDetailedListActivity extends UserBaseActivity implements IWalletDetailedListView, ListViewPlus.ListViewPlusListener {

    /**
     * This key carries the currency type in intents and bundles, and WalleteDetailedDetailActivity
     * reads it too. MyWalletActivity sends 1 for diamonds and 2 for face coins.
     */
    public static final String TYPE = "type";
    @ViewInject(R.id.wallet_listview)
    private PinnedSectionListView wallet_listview;
    @ViewInject(R.id.emptyview)
    private View emptyview;

    private WalletDetailedListAdapter adapter;
    /**
     * The adapter shares this list, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<WalletDetailed> datalist;
    /**
     * A 1-based page cursor, sent as curr_page.
     */
    private int curr_page = 1;
    private int type;
    private WalletDetailedListPresenter walletDetailedListPresenter;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(TYPE, 1);
        enableSupportActionBar();
        datalist = new ArrayList<>();
        wallet_listview.setLoadEnable(true);
        wallet_listview.setListViewPlusListener(this);
        adapter = new WalletDetailedListAdapter(this, datalist);
        wallet_listview.setEmptyView(emptyview);
        wallet_listview.setAdapter(adapter);
        walletDetailedListPresenter = new WalletDetailedListPresenter(this);
        // The first load asks for page 1 and uses the type read at the top of initView, so that
        // assignment must come first.
        walletDetailedListPresenter.getWalletDetailed();

        wallet_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the list position, so list position 1 maps to
                // adapter item 0.
                final WalletDetailedListAdapter.Item item = (WalletDetailedListAdapter.Item) adapter.getItem(position-1);
                // section title rows are not clickable
                if (item.getType() == 1) return;
                Intent intent = new Intent(WalletDetailedListActivity.this, WalleteDetailedDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row is copied into a WalletDetailed and sent as a Serializable. The type
                // goes with it so that the detail screen picks matching labels.
                WalletDetailed walletDetailed = new WalletDetailed(item);
                bundle.putInt(WalletDetailedListActivity.TYPE, type);
                bundle.putSerializable(WalleteDetailedDetailActivity.ITEM, walletDetailed);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    @Override
    protected String getActivityName() {
        // Any type other than 1 is titled as face coins.
        return type == 1 ? getString(R.string.wallet_masonry_detail) : getString(R.string.wallet_face_coupons_detail);
    }

    @Override
    public void onRefresh() {
        curr_page = 1;
        walletDetailedListPresenter.getWalletDetailed();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so that getWalletDetailedParams sends the new
        // value; a failed load undoes it.
        curr_page++;
        walletDetailedListPresenter.getWalletDetailed();
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getWalletDetailedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("curr_page", curr_page + "");
        // The page size is 15 rows, sent under the key "totle_page", and the success handler
        // compares against the same 15.
        params.put("totle_page", 15+"");
        return params;
    }

    @Override
    public String getWalletDetailedPostUrl() {
        return app.httpUrl.fl_wallet_detailed_url;
    }

    @Override
    public void getWalletDetailedSuccess(List<WalletDetailed> walletDetailedList) {
        // Both indicators are stopped whatever the outcome. A null list changes nothing else.
        stopRefresh();
        if (walletDetailedList != null) {
            // Page 1 drops the old rows and turns load-more on only for a full page: 15 rows turn
            // it on, 9 rows turn it off. Later pages turn it off only when they come back empty.
            // So after pages of 15 and then 7 rows, one more request is still made, and its empty
            // result ends paging.
            if (curr_page == 1) {
                datalist.clear();
                if (walletDetailedList.size() < 15){
                    wallet_listview.setLoadEnable(false);
                }else {
                    wallet_listview.setLoadEnable(true);
                }
            }
            if (walletDetailedList.size() == 0) {
                wallet_listview.setLoadEnable(false);
            }
            datalist.addAll(walletDetailedList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rolling back keeps the cursor on the last page that loaded, so the next load-more asks for
     * the failed page again. Page 1 is never lowered.
     */
    @Override
    public void getWalletDetailedFailed() {
        stopRefresh();
        if (curr_page > 1) {
            curr_page--;
        }
    }


    //停止刷新动画
    private void stopRefresh() {
        // The stop calls are posted to the list's message queue, so they run on the UI thread
        // after the current work.
        if (wallet_listview != null) {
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
