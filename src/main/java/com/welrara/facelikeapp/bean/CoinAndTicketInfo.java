/*
 * Wraps data with two int balances, coin and ticket. An absent field keeps the Java default of 0.
 */
package com.welrara.facelikeapp.bean;

/**
 * 钻石与空间船票 {status, msg, data:{coin, ticket}}
 */
public class CoinAndTicketInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int coin;
        private int ticket;

        public int getCoin() {
            return coin;
        }

        public int getTicket() {
            return ticket;
        }
    }
}
