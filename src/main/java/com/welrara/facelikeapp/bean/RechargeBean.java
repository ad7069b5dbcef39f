/*
 * A diamond recharge order with an int status, its ids, its price as a string and the coin name.
 * It also carries statusText and statusBtnText as ready-made strings, which callers can show
 * without mapping the status themselves.
 */
package com.welrara.facelikeapp.bean;

/**
 * 钻石充值订单，status 0 未支付
 */
public class RechargeBean {
    private String order_id;
    private int status;
    private String order_sn;
    /**
     * A string, unlike the double pay_price in OrderInfo.
     */
    private String order_price;
    private String coin_name;
    private String statusText;
    private String statusBtnText;

    public String getOrder_id() {
        return order_id;
    }

    public int getStatus() {
        return status;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStatusBtnText() {
        return statusBtnText;
    }
}
