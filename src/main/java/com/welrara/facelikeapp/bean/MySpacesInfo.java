/*
 * Models the user's space posts through the ListInfo and ListData envelope. Each ListBean carries
 * the content, dates, image URLs, counts, a liked flag and the users who liked it. The only
 * mutators are setLike_amount and setLike, which update a post locally after a like; setLike does
 * not touch like_amount, so callers change both. The nested User has a constructor, so liker
 * entries can also be created on the client.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 我的空间动态（粒子库） {status, msg, data:{list:[…]}}
 */
public class MySpacesInfo extends ListInfo<MySpacesInfo.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {
        public static class ListBean {
            private int id;
            private String content;
            private String create_date;
            private String create_month;
            /**
             * Image URLs for this post, in the string form that SpaceImageListAdapter takes.
             */
            private List<String> file_path_list;
            /**
             * like_amount is an int with a setter, while read_amount is a string with no setter.
             */
            private int like_amount;
            private String read_amount;
            private boolean like;
            private List<User> like_users;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_date() {
                return create_date;
            }

            public String getCreate_month() {
                return create_month;
            }

            public List<String> getFile_path_list() {
                return file_path_list;
            }

            public int getLike_amount() {
                return like_amount;
            }

            public void setLike_amount(int like_amount) {
                this.like_amount = like_amount;
            }

            public String getRead_amount() {
                return read_amount;
            }

            public boolean isLike() {
                return like;
            }

            /**
             * 本地标记为已点赞
             */
            public void setLike() {
                // One-way: no method here sets like back to false.
                this.like = true;
            }

            public List<User> getLike_users() {
                return like_users;
            }

            /**
             * 点赞用户
             */
            public static class User {
                private int menber_id;
                private String headimgurl;

                /**
                 * The only constructor among these beans. It takes the liker's id and avatar URL.
                 */
                public User(int menber_id, String headimgurl) {
                    this.menber_id = menber_id;
                    this.headimgurl = headimgurl;
                }

                public int getMenber_id() {
                    return menber_id;
                }

                public String getHeadimgurl() {
                    return headimgurl;
                }
            }
        }
    }
}
