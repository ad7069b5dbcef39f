/*
 * The outer class has no fields and only namespaces two nested types. ListBean is one
 * nearby-person photo card with an id, photo, avatar, nickname, VIP grade, two counts and an
 * online flag. Bean is a small sender summary with setters, so it can be filled field by field
 * instead of only from a response.
 */
package com.welrara.facelikeapp.bean;

/**
 * 附近的人照片卡片
 */
public class NearbyPhotoInfo {

    public static class DataBean {

        public static class ListBean {
            /**
             * An int here, unlike the string menber_id in FriendInfo.
             */
            private int menber_id;
            private String photo_path;
            private String headimgurl;
            private String nickname;
            private int vip_grade;
            /**
             * Both counts are strings and need parsing before any arithmetic.
             */
            private String friend_count;
            private String gift_count;
            private boolean online;

            public int getMenber_id() {
                return menber_id;
            }

            public String getPhoto_path() {
                return photo_path;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
            }

            public int getVip_grade() {
                return vip_grade;
            }

            public String getFriend_count() {
                return friend_count;
            }

            public String getGift_count() {
                return gift_count;
            }

            public boolean isOnline() {
                return online;
            }
        }

        /**
         * 收到礼物时的送礼人摘要（由推送消息填充）
         */
        public static class Bean {
            private String headimgurl;
            private String nickname;
            /**
             * Starts at 0 until setVip_grade is called.
             */
            private int vip_grade;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getVip_grade() {
                return vip_grade;
            }

            public void setVip_grade(int vip_grade) {
                this.vip_grade = vip_grade;
            }
        }
    }
}
