package com.welrara.facelikeapp.bean;

/**
 * 用户信息接口返回 {status, msg, data:User}
 */
public class UserInfo {
    private User data;

    public User getData() {
        return data;
    }
}
