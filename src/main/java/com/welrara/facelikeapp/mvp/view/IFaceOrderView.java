/*
 * Supplies order params and URL. Success passes an OrderInfo, a String aliPayResult and an int
 * status together, and failure passes nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IFaceOrderView extends BaseView {
    Map<String, String> getFaceOrderParams();
    String getFaceOrderPostUrl();
    void orderSuccess(OrderInfo orderInfo, String aliPayResult, int status);
    void orderFailed();
}
