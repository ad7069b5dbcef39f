/*
 * Holds one withdrawal record: money, status text, cartid, remark and creation time as Strings,
 * plus an int type. Of these only type can be changed after construction, through setType, and
 * copying from another record takes all six fields.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;

/**
 * 提现记录，create_time 为秒级时间戳
 */
public class WithdrawalsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String money;
    private String statusText;
    private String cartid;
    private String remark;
    private String create_time;
    /**
     * Stays 0 when it is neither copied nor set.
     */
    private int type;

    public WithdrawalsBean() {
    }

    /**
     * 复制另一条记录；other 为 null 时各字段为空（分组标题行）
     */
    public WithdrawalsBean(WithdrawalsBean other) {
        // A null argument skips the copy, leaving the Strings null and type at 0.
        if (other != null) {
            money = other.getMoney();
            statusText = other.getStatusText();
            cartid = other.getCartid();
            remark = other.getRemark();
            create_time = other.getCreate_time();
            type = other.getType();
        }
    }

    public String getMoney() {
        return money;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getCartid() {
        return cartid;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
