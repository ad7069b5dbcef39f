/*
 * One notification or admiration message, with an int type, a sender id and nickname, an image, a
 * title, a count and a creation time. Server fields are read-only. friend is a transient
 * client-side flag, and setFriend sets it once with no way to reset it.
 */
package com.welrara.facelikeapp.bean;

/**
 * 通知/倾慕消息
 */
public class Notify {
    private int id;
    private int type;
    private int menber_id;
    private String nickname;
    private String image;
    private String title;
    /**
     * count is kept as a string.
     */
    private String count;
    private String create_time;
    private int vip_grade;
    /**
     * 已同意加为好友（仅客户端）
     */
    private transient boolean friend;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getMenber_id() {
        return menber_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getVip_grade() {
        return vip_grade;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend() {
        this.friend = true;
    }
}
