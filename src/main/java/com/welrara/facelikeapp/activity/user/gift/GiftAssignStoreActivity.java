/*
 * Presents a gift store with two tabs, common gifts and assigned gifts, each with its own grid and
 * purchase dialog. On start it shows the common tab, creates that tab's list and adapter, and
 * calls getGiftListPresenter.getGiftList. It handles the results in its getGiftListSuccess and
 * getGiftListFailed overrides. A separate type 0 store query only decides whether the tab bar is
 * shown. Tapping a tab swaps visibility and indicator colours and reloads that tab; the assigned
 * tab posts type 1 directly and builds a new adapter on each response. curr_page, declared in a
 * superclass, drives paging for the common grid, and isCommonGift records which tab is open.
 */
package com.welrara.facelikeapp.activity.user.gift;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.adapter.GiftAssignStoreListAdapter;
import com.welrara.facelikeapp.adapter.GiftStoreListAdapter;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftStoreInfo;
import com.welrara.facelikeapp.util.HttpUtils;
import com.welrara.facelikeapp.widget.dialog.BuyGiftAssignDialog;
import com.welrara.facelikeapp.widget.dialog.BuyGiftDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_gift_assign_store)
public class GiftAssignStoreActivity extends GiftListBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    @ViewInject(R.id.ll_common_gift)
    private LinearLayout ll_common_gift;
    @ViewInject(R.id.ll_assign_gift)
    private LinearLayout ll_assign_gift;
    @ViewInject(R.id.view_common_gift)
    private View view_common_gift;
    @ViewInject(R.id.view_assign_gift)
    private View view_assign_gift;
    @ViewInject(R.id.ll_common)
    private LinearLayout ll_common;
    @ViewInject(R.id.ll_assign)
    private LinearLayout ll_assign;
    @ViewInject(R.id.gift_common_gridview)
    private PullToRefreshGridView gift_common_gridview;
    @ViewInject(R.id.gift_assign_gridview)
    private PullToRefreshGridView gift_assign_gridview;
    @ViewInject(R.id.emptyview)
    private View emptyview;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;

    /**
     * Owned here and shared with giftStoreListAdapter. Each initCommonGift call recreates it, and
     * the common grid's click handler reads tapped positions from it.
     */
    private List<Gift> datalist;
    private GiftStoreListAdapter giftStoreListAdapter;
    private BuyGiftDialog buyGiftDialog = null;
    private GiftAssignStoreListAdapter mGiftAssignStoreListAdapter;
    /**
     * Holds the last assigned-gift list received. It stays null until the first type 1 response,
     * and the assign grid's click handler checks for that.
     */
    private List<GiftStoreInfo.DataBean.ListBean> mList;

    private BuyGiftAssignDialog mBuyGiftAssignDialog;
    /**
     * True while the common tab is shown. Pull-up advances curr_page only in that case.
     */
    private boolean isCommonGift =true;

    @Override
    protected void initView() {
        super.initView();
        enableSupportActionBar();
        setDefaultContent();

        ll_common_gift.setOnClickListener(this);
        ll_assign_gift.setOnClickListener(this);
        initStoreStyle();
    }

    /**
     * 获取是否开启定制功能展示
     */
    private void initStoreStyle() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token", app.getLoginUser().getToken());
        map.put("type","0");
        HttpUtils.doPost(app.httpUrl.fl_store_getgitfs_url, map, new HttpUtils.HttpResponse<GiftStoreInfo>(GiftStoreInfo.class) {
            @Override
            public void onSuccess(final GiftStoreInfo giftStoreInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A customization value of 1 reveals the tab bar. Any other value, or a
                        // failed request (onError does nothing), leaves ll_title at its layout
                        // visibility.
                        if (giftStoreInfo.getData().getCustomization() == 1){
                            ll_title.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void initCommonGift() {
        // Builds a fresh list and adapter on each call, so switching back to the common tab drops
        // previously loaded pages before the new fetch.
        datalist = new ArrayList<>();
        giftStoreListAdapter = new GiftStoreListAdapter(this, datalist);
        gift_common_gridview.setEmptyView(emptyview);
        gift_common_gridview.setAdapter(giftStoreListAdapter);
        gift_common_gridview.setOnRefreshListener(this);
        gift_common_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gift item = datalist.get(position);
                if (item != null) {
                    // The dialog is created on the first tap and reused after that. initData is
                    // called after show, once for each tapped gift.
                    if (buyGiftDialog == null) {
                        buyGiftDialog = new BuyGiftDialog(GiftAssignStoreActivity.this, app, mRequestQueue, GiftAssignStoreActivity.this);
                    }
                    buyGiftDialog.show();
                    buyGiftDialog.initData(item);
                }
            }
        });
        getGiftListPresenter.getGiftList();
    }

    /**
     * 设置默认内容
     */
    private void setDefaultContent() {
        ll_common.setVisibility(View.VISIBLE);
        view_common_gift.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        initCommonGift();
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_gift_store);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_common_gift:
                view_common_gift.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
                ll_common.setVisibility(View.VISIBLE);
                view_assign_gift.setBackgroundColor(ContextCompat.getColor(this, R.color.common));
                ll_assign.setVisibility(View.GONE);
                // Resetting curr_page before initCommonGift makes getGiftListSuccess clear
                // datalist instead of appending to it.
                curr_page =1;
                initCommonGift();
                isCommonGift =true;
                break;
            case R.id.ll_assign_gift:
                view_assign_gift.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
                ll_assign.setVisibility(View.VISIBLE);
                // The same emptyview is attached to both grids, so it is attached again each time
                // the assign tab opens.
                gift_assign_gridview.setEmptyView(emptyview);
                view_common_gift.setBackgroundColor(ContextCompat.getColor(this, R.color.common));
                ll_common.setVisibility(View.GONE);
                initAssignGift();
                isCommonGift =false;
                curr_page =1;
                break;
        }
    }

    /**
     * Requests the assigned gifts with type 1. Each success builds a new adapter and reattaches
     * the empty view and refresh listener. The item click listener is set again on every call,
     * replacing the previous one.
     */
    private void initAssignGift() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", app.getDeviceid());
        map.put("token",app.getLoginUser().getToken());
        map.put("type","1");
        HttpUtils.doPost(app.httpUrl.fl_store_getgitfs_url, map, new HttpUtils.HttpResponse<GiftStoreInfo>(GiftStoreInfo.class){
            @Override
            public void onSuccess(final GiftStoreInfo info) {
                // Assigned on the main thread together with the new adapter; the click
                // listener reads it on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList =info.getData().getList();
                        mGiftAssignStoreListAdapter =new GiftAssignStoreListAdapter(GiftAssignStoreActivity.this,mList);
                        gift_assign_gridview.setEmptyView(emptyview);
                        gift_assign_gridview.setAdapter(mGiftAssignStoreListAdapter);
                        gift_assign_gridview.setOnRefreshListener(GiftAssignStoreActivity.this);
                        stopRefresh(gift_assign_gridview);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // onError is not wrapped in runOnUiThread. stopRefresh only posts to the grid, so
                // onRefreshComplete still runs on the view's thread.
                stopRefresh(gift_assign_gridview);
            }
        });
        gift_assign_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the first response are ignored because mList is still null. The
                // dialog is created once, reused, and given the tapped entry after show.
                if (mList!=null) {
                    if (mBuyGiftAssignDialog==null){
                        mBuyGiftAssignDialog =new BuyGiftAssignDialog(GiftAssignStoreActivity.this,app,mRequestQueue,GiftAssignStoreActivity.this);
                    }
                    mBuyGiftAssignDialog.show();
                    mBuyGiftAssignDialog.setData(mList.get(position));
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull-down on either grid reloads both sources: the common list from page 1 through the
        // presenter, and the assigned list in full.
        curr_page = 1;
        getGiftListPresenter.getGiftList();
        initAssignGift();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Only the common grid pages. On the assigned tab curr_page stays where it is, and both
        // sources are fetched again.
        if (isCommonGift) {
            curr_page += 1;
        }
        getGiftListPresenter.getGiftList();
        initAssignGift();
    }

    @Override
    public String getGiftListPostUrl() {
        // Returns the same store endpoint that initStoreStyle and initAssignGift post to.
        return app.httpUrl.fl_store_getgitfs_url;
    }

    @Override
    public void getGiftListSuccess(List<Gift> item) {
        stopRefresh(gift_common_gridview);
        if (item != null) {
            // Page 1 replaces the contents, and later pages are appended. A null result leaves
            // datalist unchanged, but the indicator has already been stopped above.
            if (curr_page == 1) {
                datalist.clear();
            }
            datalist.addAll(item);
            giftStoreListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGiftListFailed() {
        stopRefresh(gift_common_gridview);
        // Undoes the pull-up advance and never goes below 1. Example: pull-up moves curr_page from
        // 2 to 3; if that load fails, it returns to 2, so the next pull-up sets 3 again.
        if (curr_page > 1) {
            curr_page--;
        }
    }

    /**
     * Posting defers onRefreshComplete to the grid's message queue, so it runs on the UI thread
     * even when called from a network callback.
     */
    private void stopRefresh(final PullToRefreshGridView pullToRefreshGridView) {
        if (pullToRefreshGridView != null) {
            pullToRefreshGridView.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshGridView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
