/*
 * Supplies only a logout URL, plus success and failure callbacks that take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IUserLogoutView extends BaseView{
    void logoutSuccess();

    void logoutFailed();

    String getLogoutPostUrl();
}
