/*
 * Holds one wallet log entry with money, state, title, creation time, balance and a numbers field,
 * all as Strings. The copy constructor copies all six fields from another entry, and a null
 * argument gives an entry with every field null.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;

/**
 * 钱包明细（钻石/脸券），create_time 为秒级时间戳
 */
public class WalletDetailed implements Serializable {
    private static final long serialVersionUID = 1L;
    private String money;
    private String state;
    private String log_title;
    private String create_time;
    private String balance;
    private String numbers;

    public WalletDetailed() {
    }

    /**
     * 复制另一条明细；other 为 null 时各字段为空（分组标题行）
     */
    public WalletDetailed(WalletDetailed other) {
        // Without this check a null argument would throw on the first getter call; with it the new
        // entry keeps all fields null.
        if (other != null) {
            money = other.getMoney();
            state = other.getState();
            log_title = other.getLog_title();
            create_time = other.getCreate_time();
            balance = other.getBalance();
            numbers = other.getNumbers();
        }
    }

    public String getMoney() {
        return money;
    }

    public String getState() {
        return state;
    }

    public String getLog_title() {
        return log_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getBalance() {
        return balance;
    }

    public String getNumbers() {
        return numbers;
    }
}
