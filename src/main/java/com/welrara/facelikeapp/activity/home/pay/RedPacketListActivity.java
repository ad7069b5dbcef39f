/*
 * Shows the user's sent and received red packets as two tabs over one pull-to-refresh list and one
 * adapter. Each tab keeps its own item list, total count and total amount, and the two page
 * counters are swapped on a tab switch so that curr_page belongs to the tab on screen. Requests go
 * through RedPacketListPresenter, which takes its URL and parameters from this activity and hands
 * results to getListSuccess or getListFailed. Pull-down reloads page one, pull-up asks for the
 * next page, and a failure steps the page back.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.adapter.RedPacketListAdapter;
import com.welrara.facelikeapp.bean.RedPacketListInfo;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.RedPacketListPresenter;
import com.welrara.facelikeapp.mvp.view.IRedPacketListView;
import com.welrara.facelikeapp.util.StatusBarUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_red_packet_list)
public class RedPacketListActivity extends BaseActivity implements IRedPacketListView, PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.lv_main)
    private PullToRefreshListView lv_main;
    @ViewInject(R.id.btn_send)
    private TextView btn_send;
    @ViewInject(R.id.btn_get)
    private TextView btn_get;
    @ViewInject(R.id.cursor_send)
    private View cursor_send;
    @ViewInject(R.id.cursor_get)
    private View cursor_get;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    /**
     * Both lists are owned here and filled in place by getListSuccess; the adapter is pointed at
     * one of them through setData, so the other tab's data survives a tab switch.
     */
    private List<RedPacketListInfo.ListBean> list_send = new ArrayList<>();
    private List<RedPacketListInfo.ListBean> list_get = new ArrayList<>();
    private RedPacketListAdapter adapter;
    /**
     * One-based page number of the tab on screen; the other tab's page is kept in other_page and
     * the two are swapped on a tab switch.
     */
    private int curr_page = 1;
    private int other_page = 1;
    /**
     * True while the sent tab is shown; getListParams turns it into type 1 for sent and 0 for
     * received.
     */
    private boolean isSend = true;
    /**
     * Totals for each tab are replaced, not summed, by every successful response, load-more
     * included, and shown by updataText.
     */
    private int sendCount;
    private int getCount;
    private double sendMoney;
    private double getMoney;
    private RedPacketListPresenter presenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        StatusBarUtils.with(this).init();
        findViewById(R.id.id_toolbar).setBackgroundColor(0xffd95940);

        presenter = new RedPacketListPresenter(this);
        adapter = new RedPacketListAdapter(this, list_get);
        lv_main.setAdapter(adapter);
        lv_main.setOnRefreshListener(this);

        // getListParams reads the isSend field rather than the presenter's argument, so the field
        // is true for this first load of sent packets and is set to false before the received
        // load; both loads start at page 1.
        presenter.getBillList(false, true);
        isSend = false;
        presenter.getBillList(false, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新
        curr_page = 1;
        presenter.getBillList(false, isSend);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //上拉加载
        curr_page++;
        presenter.getBillList(true, isSend);
    }

    /**
     * Example: on the sent tab at page 3 with received at page 1, switching to received leaves
     * curr_page 1 and other_page 3, and switching back restores 3.
     */
    private void swapPage() {
        int page = curr_page;
        curr_page = other_page;
        other_page = page;
    }

    private void stopRefresh() {
        // Posting runs onRefreshComplete on the list's message queue after the current work, on
        // the UI thread.
        if (lv_main != null)
            lv_main.post(new Runnable() {

                @Override
                public void run() {
                    lv_main.onRefreshComplete();
                }
            });
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @OnClick({R.id.btn_send, R.id.btn_get})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get:
                // Swapping only when the tab actually changes keeps a repeated click on the active
                // tab from handing it the other tab's page.
                if (isSend)
                    swapPage();
                isSend = false;
                adapter.setData(list_get);
                updataText();
                btn_get.setTextColor(ContextCompat.getColor(this, R.color.red_packet));
                btn_send.setTextColor(0xff000000);
                cursor_get.setVisibility(View.VISIBLE);
                cursor_send.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_send:
                if (!isSend)
                    swapPage();
                isSend = true;
                adapter.setData(list_send);
                updataText();
                btn_send.setTextColor(ContextCompat.getColor(this, R.color.red_packet));
                btn_get.setTextColor(0xff000000);
                cursor_get.setVisibility(View.INVISIBLE);
                cursor_send.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public Map<String, String> getListParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", isSend ? "1" : "0");
        map.put("curr_page", curr_page + "");
        map.put("shownum", "20");
        return map;
    }

    @Override
    public String getListPostUrl() {
        return app.httpUrl.fl_red_packets_list;
    }

    @Override
    public void getListSuccess(RedPacketListInfo redPacketListInfo, boolean isLoadMore, boolean isSend) {
        if (isSend) {
            // Load-more appends to the list; a first or refreshed page replaces it.
            if (!isLoadMore)
                list_send.clear();
            list_send.addAll(redPacketListInfo.getList());

            sendCount = redPacketListInfo.getTotal();
            sendMoney = redPacketListInfo.getTotal_money();
        } else {
            if (!isLoadMore)
                list_get.clear();
            list_get.addAll(redPacketListInfo.getList());

            getCount = redPacketListInfo.getTotal();
            getMoney = redPacketListInfo.getTotal_money();
        }
        adapter.notifyDataSetChanged();
        updataText();
        stopRefresh();
    }

    private void updataText() {
        if (isSend) {
            tv_count.setText("发出" + sendCount + "个红包，共");
            // DecimalFormat 0.00 always shows two decimals, rounding half-even by default: 12.5
            // shows 12.50 and 0.125 shows 0.12.
            tv_money.setText(new DecimalFormat("0.00").format(sendMoney));
        } else {
            tv_count.setText("收到" + getCount + "个红包，共");
            tv_money.setText(new DecimalFormat("0.00").format(getMoney));
        }
    }

    /**
     * The refresh indicator is stopped and an advanced page is stepped back; lists and totals keep
     * their previous contents.
     */
    @Override
    public void getListFailed() {
        // Example: a failed pull-up for page 3 returns curr_page to 2, so the next pull-up asks
        // for page 3 again; page 1 is never lowered.
        if (curr_page > 1)
            curr_page--;
        stopRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected String getActivityName() {
        return "红包记录";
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
