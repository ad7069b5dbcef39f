/*
 * Holds a page of red-packet records: a record count, a money total and a list of entries. Each
 * entry has an id, the other party's name and avatar, a creation time and an amount, and every
 * field is read only through getters.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 红包记录 {total, total_money, list:[…]}
 */
public class RedPacketListInfo {
    private int total;
    private double total_money;
    /**
     * Has no initializer, so it is null unless filled in, and callers must check it before
     * iterating.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public double getTotal_money() {
        return total_money;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条红包记录；nickname/headimgurl 为对方（收到的为发送人，发出的为领取人）
     */
    public static class ListBean {
        private String id;
        private String nickname;
        private String headimgurl;
        private String create_time;
        private double price;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCreate_time() {
            return create_time;
        }

        public double getPrice() {
            return price;
        }
    }
}
