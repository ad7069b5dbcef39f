/*
 * Supplies login parameters and a URL through getPostUrl. Success delivers a User, and failure
 * takes no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserLoginView extends BaseView{
    Map<String, String> getLoginParams();
    void LoginSuccess(User user);
    void LoginFailed();
    String getPostUrl();
}
