/*
 * Models the gift store response. Besides the inherited list, data carries an int customization
 * flag. Each ListBean holds a string false_id, a name, an image path and an int price.
 */
package com.welrara.facelikeapp.bean;

/**
 * 礼物商城 {status, msg, data:{customization, list:[…]}}
 */
public class GiftStoreInfo extends ListInfo<GiftStoreInfo.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {
        /**
         * 1 显示定制礼物页签
         */
        private int customization;

        public int getCustomization() {
            return customization;
        }

        public static class ListBean {
            private String false_id;
            private String good_name;
            private String file_path;
            /**
             * Whole units only, since price is an int.
             */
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
