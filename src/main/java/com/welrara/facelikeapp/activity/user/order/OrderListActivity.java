/*
 * Lists the user's recharge orders of one kind, page by page, and lets the user cancel, delete or
 * pay each one. The activity is the view for four presenters: it gives them URLs and parameter
 * maps and receives their success and failure callbacks. A row click stores order_id in a shared
 * field, and the cancel, delete and pay parameter builders all read it later, so the click must
 * come before the request. Pull-down resets curr_page to 1 and pull-up advances it; page 1
 * replaces dataList and later pages append to it. A cancel or delete success puts the list into
 * its top refresh state, and a successful payment reloads page 1.
 */
package com.welrara.facelikeapp.activity.user.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.OrderListAdapter;
import com.welrara.facelikeapp.bean.RechargeBean;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.OrderCancelPresenter;
import com.welrara.facelikeapp.mvp.presenter.OrderDeletePresenter;
import com.welrara.facelikeapp.mvp.presenter.RechargeListPresenter;
import com.welrara.facelikeapp.mvp.presenter.RechargeOrderPresenter;
import com.welrara.facelikeapp.mvp.view.IOrderCancelView;
import com.welrara.facelikeapp.mvp.view.IOrderDeleteView;
import com.welrara.facelikeapp.mvp.view.IRechargeListView;
import com.welrara.facelikeapp.mvp.view.IRechargeOrderView;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;
import com.welrara.facelikeapp.widget.popup.PayWayChoosePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
@ContentView(R.layout.activity_order_list)
public class OrderListActivity extends UserBaseActivity implements IRechargeListView, IOrderDeleteView,
        IOrderCancelView, PullToRefreshBase.OnRefreshListener2<ListView>, IRechargeOrderView {
    /**
     * Intent extra key. getActivityName maps each of the four ORDER_ values below to a type code;
     * any other value, or no extra at all, keeps type 4 and the generic title.
     */
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_MYORDER = "myorder";
    public static final String ORDER_COMPLETEDORDER = "completedorder";
    public static final String ORDER_BEPAIDORDER = "bepaidorder";
    public static final String ORDER_CANCELLEDORDER = "cancelledorder";

    @ViewInject(R.id.emptyview)
    private View emptyview;
    @ViewInject(R.id.order_listview)
    private PullToRefreshListView order_listview;
    private OrderListAdapter mOrderListAdapter;
    private List<RechargeBean> dataList = null;
    /**
     * Page number sent with each list request; pull-up raises it before the request, and
     * rollbackPage steps it back when that page fails or comes back empty.
     */
    private int curr_page = 1;
    /**
     * Changed only in getActivityName and sent as the request's type value.
     */
    private int type = 4;//1：待支付，2：已完成，3：已取消，4：我的订单
    private String orderType = "";
    private OrderDeletePresenter orderDeletePresenter = null;
    private OrderCancelPresenter orderCancelPresenter = null;
    /**
     * Order chosen by the latest row click; the cancel, delete and pay parameter maps all read it,
     * so a click on another row changes which order a still-open pay popup will pay for.
     */
    private String order_id;
    private RechargeListPresenter rechargeListPresenter;
    private RechargeOrderPresenter rechargeOrderPresenter;
    /**
     * Sent as pay_type; set by the popup callbacks just before ordering.
     */
    private int payWay = 1;
    //取消、删除或支付
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the row's RechargeBean: any other tag makes the
            // cast throw, and a null tag throws on the next line.
            RechargeBean rechargeBean = (RechargeBean) view.getTag();
            order_id = rechargeBean.getOrder_id();
            switch (view.getId()) {
                case R.id.txt_cancel:
                    // Each presenter is created on first use and then reused for later clicks.
                    if (orderCancelPresenter == null) {
                        orderCancelPresenter = new OrderCancelPresenter(OrderListActivity.this);
                    }
                    orderCancelPresenter.cancel();
                    break;
                case R.id.txt_delete:
                    // For an order with status 0 the delete view opens the pay-way popup instead;
                    // any other status deletes the order.
                    if (rechargeBean.getStatus() == 0) {
                        if (payWayChoosePopup == null) {
                            payWayChoosePopup = new PayWayChoosePopup(getActivity(), onPayWayClickListener);
                        }
                        payWayChoosePopup.showAtLocation(view);
                    } else {
                        if (orderDeletePresenter == null) {
                            orderDeletePresenter = new OrderDeletePresenter(OrderListActivity.this);
                        }
                        orderDeletePresenter.delete();
                    }

                    break;
            }
        }
    };
    private PayWayChoosePopup payWayChoosePopup;
    private PayWayChoosePopup.OnPayWayClickListener onPayWayClickListener = new PayWayChoosePopup.OnPayWayClickListener() {
        @Override
        public void onAlipay() {
            // The field is set before ordering because getRechargeOrderParams reads payWay, not an
            // argument.
            payWay = 1;
            if (rechargeOrderPresenter != null) {
                rechargeOrderPresenter.order(payWay);
            }
        }

        @Override
        public void onWechatpay() {
            payWay = 2;
            if (rechargeOrderPresenter != null) {
                rechargeOrderPresenter.order(payWay);
            }
        }
    };

    @Override
    protected void initView() {
        // Without the extra this is null, which is fine because getActivityName calls equals on
        // the constants.
        orderType = getIntent().getStringExtra(ORDER_TYPE);
        enableSupportActionBar();
        rechargeListPresenter = new RechargeListPresenter(this);
        // The first page is requested with whatever type holds at this moment.
        rechargeListPresenter.getRechargeList();
        rechargeOrderPresenter = new RechargeOrderPresenter(this);
        dataList = new ArrayList<>();
        mOrderListAdapter = new OrderListAdapter(this, dataList, onClickListener);
        order_listview.setEmptyView(emptyview);
        order_listview.setAdapter(mOrderListAdapter);
        order_listview.setOnRefreshListener(this);
    }

    @Override
    protected String getActivityName() {
        // Besides building the title, this sets type; for example, orderType bepaidorder gives
        // type 1, which getRechargeListParams sends as type=1.
        if (ORDER_MYORDER.equals(orderType)) {//我的订单
            type = 4;
            return getString(R.string.order_myorder);
        } else if (ORDER_COMPLETEDORDER.equals(orderType)) {
            type = 2;
            return getString(R.string.order_completedorder);
        } else if (ORDER_BEPAIDORDER.equals(orderType)) {
            type = 1;
            return getString(R.string.order_bepaidorder);
        } else if (ORDER_CANCELLEDORDER.equals(orderType)) {
            type = 3;
            return getString(R.string.order_cancelledorder);
        }
        return getString(R.string.order_list);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        curr_page = 1;
        rechargeListPresenter.getRechargeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        curr_page++;
        rechargeListPresenter.getRechargeList();
    }

    /**
     * Never goes below 1, so a failed first page keeps curr_page at 1.
     */
    private void rollbackPage() {
        if (curr_page > 1) {
            curr_page--;
        }
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    private void stopRefresh() {
        if (order_listview != null) {
            // Posted to the list view's queue, so onRefreshComplete runs later on the UI thread,
            // not inside the presenter callback.
            order_listview.post(new Runnable() {
                @Override
                public void run() {
                    order_listview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public Map<String, String> getRechargeListParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);//1：待支付，2：已完成，3：已取消，4：我的订单
        map.put("curr_page", "" + curr_page);
        map.put("totle_page", "" + 15);
        return map;
    }

    @Override
    public String getRechargeListPostUrl() {
        return app.httpUrl.fl_getrecharge_list_url;
    }

    @Override
    public void getRechargeListSuccess(List<RechargeBean> rechargeBeanList) {
        stopRefresh();
        if (rechargeBeanList != null) {
            // Page 1 replaces the rows and later pages append: a pull-down clears dataList, while
            // a pull-up to page 3 adds that page's rows below those already shown.
            if (curr_page == 1) {
                dataList.clear();
            }
            dataList.addAll(rechargeBeanList);
            mOrderListAdapter.notifyDataSetChanged();
        }
        // An empty or null result undoes the page step: a pull-up from 2 to 3 that returns nothing
        // sets curr_page back to 2, so the next pull-up asks for page 3 again.
        if (rechargeBeanList == null || rechargeBeanList.isEmpty()) {
            rollbackPage();
        }
    }

    @Override
    public void getRechargeListFailed() {
        // Stops the refresh spinner and undoes the page step, the same as an empty result.
        stopRefresh();
        rollbackPage();
    }

    @Override
    public Map<String, String> getOrderCancelParams() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        return params;
    }

    @Override
    public String getOrderCancelPostUrl() {
        return app.httpUrl.fl_rechange_cancel_url;
    }

    @Override
    public void cancelSuccess() {
        // dataList is not edited here, so the cancelled order's change shows only after the list
        // loads again.
        if (order_listview != null) {
            order_listview.setTopRefreshing();
        }
    }

    @Override
    public void cancelFailed() {

    }

    @Override
    public Map<String, String> getOrderDeleteParams() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        return params;
    }

    @Override
    public String getOrderDeletePostUrl() {
        return app.httpUrl.fl_rechange_delete_url;
    }

    @Override
    public void deleteSuccess() {
        // As with a cancel, the removed row stays in dataList until the list loads again.
        if (order_listview != null) {
            order_listview.setTopRefreshing();
        }
    }

    @Override
    public void deleteFailed() {

    }

    @Override
    public Map<String, String> getRechargeOrderParams() {
        // Uses the order picked by the last click and the pay way set by the popup.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("pay_type", "" + payWay);
        return map;
    }

    @Override
    public String getRechargeOrderPostUrl() {
        return app.httpUrl.fl_goodscoins_goPay_url;
    }

    @Override
    public void orderSuccess(String respinse, int payway) {
        // payway chooses which payment tool gets the server response; any value other than 1 or 2
        // does nothing.
        switch (payway) {
            case 1://支付宝支付
                AliPayTools.aliPay(getActivity(), respinse, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The list is fetched again from the first page with the current type so
                        // the order's paid status can show.
                        showToastMsgShort("支付成功");
                        // Resetting curr_page before the request makes the result replace dataList
                        // rather than append to it.
                        if (rechargeListPresenter != null) {
                            curr_page = 1;
                            rechargeListPresenter.getRechargeList();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Known result codes get their own toasts; any other code gets a generic
                        // failure toast.
                        if (TextUtils.equals(error, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(error, "8000")) {
                            showToastMsgShort("支付结果确认中");
                        } else if (TextUtils.equals(error, "6001")) {
                            showToastMsgShort("支付取消");
                        } else if (TextUtils.equals(error, "6002")) {
                            showToastMsgShort("网络异常");
                        } else if (TextUtils.equals(error, "5000")) {
                            showToastMsgShort("重复请求");
                        } else {
                            showToastMsgShort("支付宝支付失败");
                        }
                    }
                });
                break;
            case 2://微信支付
                // On success the list reloads from page 1 without a toast; errors are ignored.
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", respinse, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (rechargeListPresenter != null) {
                            curr_page = 1;
                            rechargeListPresenter.getRechargeList();
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                break;
        }
    }

    @Override
    public void orderFailed() {

    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The activity acts as its own context, activity and BaseInterface for the presenters and
     * payment tools.
     */
    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }
}
