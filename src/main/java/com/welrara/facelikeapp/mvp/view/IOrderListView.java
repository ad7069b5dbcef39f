/*
 * Supplies a parameter map and URL for the order list call. Success delivers a List of Order, and
 * failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Order;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IOrderListView extends BaseView {
    Map<String, String> getOrderListParams();

    void getOrderListSuccess(List<Order> orderList);

    void getOrderListFailed();

    String getOrderListPostUrl();
}
