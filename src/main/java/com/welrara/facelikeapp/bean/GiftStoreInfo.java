package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 礼物商城 {status, msg, data:{customization, list:[…]}}
 */
public class GiftStoreInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1 显示定制礼物页签
         */
        private int customization;
        private List<ListBean> list;

        public int getCustomization() {
            return customization;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String false_id;
            private String good_name;
            private String file_path;
            private int price;

            public String getFalse_id() {
                return false_id;
            }

            public String getGood_name() {
                return good_name;
            }

            public String getFile_path() {
                return file_path;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
