/*
 * Supplies parameters and a URL for a recharge order. Success receives a String orderId and an int
 * id.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IRechargeOrderView extends BaseView  {
    Map<String, String> getRechargeOrderParams();

    void orderSuccess(String orderId, int id);

    void orderFailed();

    String getRechargeOrderPostUrl();
}
