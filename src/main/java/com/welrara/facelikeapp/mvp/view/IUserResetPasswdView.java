/*
 * Supplies password-reset parameters and a URL. Success delivers a User, and failure takes no
 * arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserResetPasswdView  extends BaseView{
    Map<String, String> getResetPasswdParams();
    void resetSuccess(User user);
    void resetFailed();
    String getResetPasswdPostUrl();
}
