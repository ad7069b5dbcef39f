/*
 * Carries a list of feed cards. Each card has the poster's id, name, avatar and VIP grade plus the
 * post's text, position, file paths and like count. Every field is only read through getters and
 * nothing here is computed.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 空间动态卡片 {status, msg, data:[…]}
 */
public class SpaceStageInfo {
    /**
     * Has no initializer, so it stays null until filled.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int menber_id;
        private String nickname;
        private String headimgurl;
        private int vip_grade;
        private String content;
        private String position;
        private List<String> file_path_list;
        /**
         * Held as a String rather than a number, so any arithmetic on it needs parsing first.
         */
        private String like_count;

        public int getId() {
            return id;
        }

        public int getMenber_id() {
            return menber_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public int getVip_grade() {
            return vip_grade;
        }

        public String getContent() {
            return content;
        }

        public String getPosition() {
            return position;
        }

        public List<String> getFile_path_list() {
            return file_path_list;
        }

        public String getLike_count() {
            return like_count;
        }
    }
}
