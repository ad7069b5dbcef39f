/*
 * Models the custom gift list response and reuses the ListInfo and ListData envelope. Unlike
 * ActionGiftInfo, the id and number fields here are strings, and the int status field decides
 * whether a gift can be redeemed.
 */
package com.welrara.facelikeapp.bean;

/**
 * 商家定制礼物 {status, msg, data:{list:[…]}}
 */
public class CustomGiftInfo extends ListInfo<CustomGiftInfo.DataBean> {

    /**
     * Only declares the item type, since the list and its getter come from ListData.
     */
    public static class DataBean extends ListData<DataBean.ListBean> {
        public static class ListBean {
            private String id;
            private String good_name;
            private String file_path;
            private String number;
            /**
             * 3、4 不可兑换
             */
            private int status;

            public String getId() {
                return id;
            }

            public String getGood_name() {
                return good_name;
            }

            public String getFile_path() {
                return file_path;
            }

            public String getNumber() {
                return number;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
