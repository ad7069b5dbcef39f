/*
 * A gift placed at a map position given by latitude, longitude and height. It carries a message
 * and the avatars of the giver and the collector. Three int fields, type, is_receive and
 * navigation, together with directional, are flags that callers test against specific values.
 */
package com.welrara.facelikeapp.bean;

/**
 * 放在地图/AR 场景中的礼物
 */
public class GiftFind {
    private String id;
    /**
     * 1 免费小礼物
     */
    private int type;
    private int directional;
    /**
     * file_path is the gift's image, while the two headimgurl fields are avatars of people.
     */
    private String file_path;
    private String message;
    private String give_headimgurl;
    private String collect_headimgurl;
    /**
     * Defaults to 0 when the field is absent.
     */
    private int is_receive;
    /**
     * 0 提示去扫一扫
     */
    private int navigation;
    /**
     * The coordinates are doubles and stay 0.0 when absent, which is a real map position, so an
     * unset location cannot be told apart from the point 0,0.
     */
    private double latitude;
    private double longitude;
    private double height;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getDirectional() {
        return directional;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getMessage() {
        return message;
    }

    public String getGive_headimgurl() {
        return give_headimgurl;
    }

    public String getCollect_headimgurl() {
        return collect_headimgurl;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public int getNavigation() {
        return navigation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getHeight() {
        return height;
    }
}
