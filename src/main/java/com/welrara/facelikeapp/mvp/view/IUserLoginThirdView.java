/*
 * Supplies the parameters and URL for third-party login and receives a User on success. WxUserInfo
 * separately takes openid, nick, header, unionid and an int sex.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserLoginThirdView extends BaseView{
    Map<String, String> getLoginThirdParams();
    void LoginSuccess(User user);
    void LoginFailed();
    String getLoginThirdPostUrl();

    void WxUserInfo(String openid, String nick, String header, String unionid,int sex);
}
