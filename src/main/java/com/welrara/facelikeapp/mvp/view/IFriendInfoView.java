/*
 * Supplies params and URL under user-info method names. Success returns a single Friend, and
 * failure returns nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

/**
 * 用户信息
 */

public interface IFriendInfoView extends BaseView {

    Map<String, String> getUserInfoParams();
    String getUserInfoPostUrl();
    void userInfoSuccess(Friend friends);
    void userInfoFailed();

}
