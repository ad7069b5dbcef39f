/*
 * Supplies parameters and a URL for fetching user info. Success delivers a User, and failure
 * carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserInfoView  extends BaseView{
    Map<String, String> getUserInfoParams();

    void userInfoSuccess(User user);

    void userInfoFailed();

    String getUserInfoPostUrl();
}
