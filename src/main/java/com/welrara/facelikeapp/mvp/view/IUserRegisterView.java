/*
 * Supplies registration parameters and a URL. Success delivers a User, and failure takes no
 * arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserRegisterView extends BaseView{
    Map<String, String> getRegisterParams();
    void registerSuccess(User user);
    void registerFailed();
    String getRegisterPostUrl();
}
