/*
 * Holds the result of an order, bill or red-packet request: ids, the other party's nickname and
 * avatar, the paid amount and date, and an int is_friend.
 */
package com.welrara.facelikeapp.bean;

/**
 * 付款订单/账单/红包下单结果
 */
public class OrderInfo {
    private String id;
    private String order_sn;
    private String nickname;
    private String headimgurl;
    /**
     * A double, so formatting for display is up to the caller.
     */
    private double pay_price;
    private String pay_date;
    private int is_friend;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public double getPay_price() {
        return pay_price;
    }

    public String getPay_date() {
        return pay_date;
    }

    public int getIs_friend() {
        return is_friend;
    }
}
