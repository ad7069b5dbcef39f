/*
 * Holds a list of membership plans, each with an id, title, price, original price, image path and
 * VIP grade.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 会员套餐 {is_first, list:[…]}
 */
public class VipGrade {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        /**
         * Both prices are Strings, so comparing them or showing a discount needs parsing first.
         */
        private String price;
        private String original_price;
        private String image_path;
        private int vip_grade;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getImage_path() {
            return image_path;
        }

        public int getVip_grade() {
            return vip_grade;
        }
    }
}
