/*
 * Shows the bill list page by page: pull-down reloads page 1 and pull-up loads the next page.
 * curr_page and totle_page are the paging state that getBillListParams sends with each request.
 * getBillListSuccess either appends to or replaces list and hands it to BillListAdapter. The same
 * list backs item clicks, which open PayInfoActivity for the tapped order's id, and
 * getBillListFailed steps curr_page back after a failed load-more.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.BillListAdapter;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BillListPresenter;
import com.welrara.facelikeapp.mvp.view.IBillListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_bill)
public class BillActivity extends UserBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,IBillListView{

    @ViewInject(R.id.lv_main)
    private PullToRefreshListView lv_main;
    private BillListAdapter billListAdapter;

    private BillListPresenter billListPresenter = null;
    /**
     * Page number counted from 1; pull-down resets it to 1 and pull-up increments it before
     * requesting.
     */
    private int curr_page = 1;
    /**
     * Sent as "shownum", the row count asked for per page, 15.
     */
    private int totle_page = 15;
    /**
     * Read by both the success callback and the click handler; a full reload swaps in the returned
     * list, so it is passed to the adapter again through setData every time.
     */
    private List<OrderInfo> list = new ArrayList<>();

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    protected void initView() {
        enableSupportActionBar();
        billListPresenter = new BillListPresenter(this);
        billListAdapter = new BillListAdapter(this,onItemClickListener);
        // Requests the first page as a reload (isLoadMore false), so its result replaces list
        // instead of appending to it.
        billListPresenter.getBillList(false);
        lv_main.setOnRefreshListener(this);
        lv_main.setAdapter(billListAdapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 1 as the first order, so position minus one indexes
                // list, e.g. a tap at position 3 opens list.get(2).
                PayInfoActivity.newIntent(BillActivity.this, list.get(position-1).getId());
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_bill);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        curr_page =1;
        billListPresenter.getBillList(false);
        // The pull animation is ended right after the request is issued, not in the success or
        // failure callback.
        stopRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request so getBillListParams sends the new number, e.g. 1
        // becomes 2; getBillListFailed undoes the step.
        curr_page++;
        billListPresenter.getBillList(true);
        stopRefresh();
    }

    private void stopRefresh() {
        if (lv_main != null)
        {
            lv_main.post(new Runnable() {
                @Override
                public void run() {
                    lv_main.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getBillListParams() {
        Map<String, String> map = new HashMap<>();
        // The member id is sent as an empty string.
        map.put("menber_id","");
        map.put("curr_page",curr_page + "");
        map.put("shownum",totle_page + "");
        return map;
    }

    @Override
    public String getBillListPostUrl() {
        return app.httpUrl.fl_wallte_bill;
    }

    @Override
    public void getBillListSuccess(List<OrderInfo> mlist, boolean isLoadMore) {
        if (isLoadMore)
        {
            // Load-more appends each page in arrival order; a reload instead makes list the
            // returned instance itself.
            list.addAll(mlist);
        }else{
            list = mlist;
        }
        billListAdapter.setData(list);
    }

    @Override
    public void getBillListFailed() {
        // Only a load-more advances past page 1, so step back to retry the page that failed.
        if (curr_page > 1) {
            curr_page--;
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
