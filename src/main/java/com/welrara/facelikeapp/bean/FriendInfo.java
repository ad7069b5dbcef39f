/*
 * Models the photo wall response. data is one DataBean holding a user's profile, tags and photo
 * list. front and later are lists of the same DataBean type, so each neighbouring user carries a
 * full profile and may in turn hold its own front and later lists. addFriend and setFriendstatus
 * are the only mutators; they change the count and the relationship locally after an action.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 照片墙 {status, msg, data:{…, front:[…], later:[…]}}；front/later 为前后可滑到的用户
 */
public class FriendInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * menber_id is a string here, while Friend uses an int.
         */
        private String menber_id;
        private String account_id;
        private String nickname;
        private String headimgurl;
        private int sex;
        private String age;
        private String birthday;
        private String prov_name;
        private String city_name;
        private String area_name;
        private String constellation;
        private String job_name;
        private String content;
        private String distance;
        private int vip_grade;
        /**
         * Kept as a string and updated through addFriend.
         */
        private String friend_count;
        /**
         * 0 无关系，1 已倾慕，2 好友
         */
        private int friendstatus;
        private boolean online;
        private List<Tag> tab;
        /**
         * The photo list read by PhotoWallAdapter, one DataBeanList per cell.
         */
        private List<DataBeanList> list;
        private List<DataBean> front;
        private List<DataBean> later;

        public String getMenber_id() {
            return menber_id;
        }

        public String getAccount_id() {
            return account_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public int getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getProv_name() {
            return prov_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getContent() {
            return content;
        }

        public String getDistance() {
            return distance;
        }

        public int getVip_grade() {
            return vip_grade;
        }

        public String getFriend_count() {
            return friend_count;
        }

        /**
         * 本地增减倾慕人数
         */
        public void addFriend(int count) {
            // Parses the count, adds the change and clamps the result at 0. For example, "12" with
            // -1 gives "11". A null or non-numeric value counts as 0, so -1 gives "0". A sum that
            // overflows past Integer.MAX_VALUE wraps negative and is then clamped to "0".
            int now = 0;
            try {
                now = Integer.parseInt(friend_count);
            } catch (NumberFormatException e) {
                // 无法解析时按 0 计
            }
            friend_count = String.valueOf(Math.max(0, now + count));
        }

        public int getFriendstatus() {
            return friendstatus;
        }

        public void setFriendstatus(int friendstatus) {
            // Lets the screen update the relationship locally after an action without reloading
            // data.
            this.friendstatus = friendstatus;
        }

        public boolean isOnline() {
            return online;
        }

        public List<Tag> getTab() {
            return tab;
        }

        public List<DataBeanList> getList() {
            return list;
        }

        public List<DataBean> getFront() {
            return front;
        }

        public List<DataBean> getLater() {
            return later;
        }

        /**
         * Wraps a single photo_path string.
         */
        public static class DataBeanList {
            private String photo_path;

            public String getPhoto_path() {
                return photo_path;
            }
        }
    }
}
