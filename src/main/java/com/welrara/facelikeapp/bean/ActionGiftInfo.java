/*
 * Models the activity gift list response. getData().getList() yields ListBean items, each with an
 * int id, a name, an image path and an int count.
 */
package com.welrara.facelikeapp.bean;

/**
 * 活动礼物列表 {status, msg, data:{list:[…]}}
 */
public class ActionGiftInfo extends ListInfo<ActionGiftInfo.DataBean> {

    /**
     * Gets its list field and getter from ListData, so it only declares the item type.
     */
    public static class DataBean extends ListData<DataBean.ListBean> {
        public static class ListBean {
            private int id;
            private String good_name;
            private String file_path;
            private int number;

            public int getId() {
                return id;
            }

            public String getGood_name() {
                return good_name;
            }

            public String getFile_path() {
                return file_path;
            }

            public int getNumber() {
                return number;
            }
        }
    }
}
