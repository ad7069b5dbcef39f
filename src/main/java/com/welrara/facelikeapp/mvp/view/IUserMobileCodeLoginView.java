/*
 * Supplies parameters and a URL for mobile-code login. Success delivers a User, and failure takes
 * no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserMobileCodeLoginView  extends BaseView{
    Map<String, String> getMobileCodeLoginParams();

    void loginSuccess(User user);

    void loginFailed();

    String getMobileCodeLoginPostUrl();
}
