/*
 * One person shown in the friend, nearby and face-match lists. Server fields have getters only.
 * The two transient fields, choice and tag, are client-side state with setters. tab holds the
 * person's tag categories as TagCate.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 好友/附近的人/扫脸匹配的人
 */
public class Friend {
    /**
     * friend_id and menber_id are separate int ids and both are exposed.
     */
    private int friend_id;
    private int menber_id;
    private String nickname;
    private String headimgurl;
    private String vip_grade;
    private int sex;
    /**
     * age, distance and confidence are kept as strings, so any arithmetic needs parsing first.
     */
    private String age;
    private String content;
    private String constellation;
    private String job_name;
    private String regions;
    private String distance;
    private String confidence;
    private int friendstatus;
    private List<TagCate> tab;
    /**
     * 编辑状态：-1 不显示勾选框，0 未选，1 已选（仅客户端）
     */
    private transient int choice = -1;
    /**
     * 列表中显示该好友的行（仅客户端）
     */
    private transient Object tag;

    public int getFriend_id() {
        return friend_id;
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

    public String getVip_grade() {
        return vip_grade;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getContent() {
        return content;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getRegions() {
        return regions;
    }

    public String getDistance() {
        return distance;
    }

    public String getConfidence() {
        return confidence;
    }

    public int getFriendstatus() {
        return friendstatus;
    }

    public List<TagCate> getTab() {
        return tab;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
