/*
 * Supplies parameters and a URL for editing user info. Success receives an int code, and failure
 * takes no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUserInfoEditView extends BaseView {
    Map<String, String> getUserInfoEditParams();

    void userInfoEditSuccess(int code);

    void userInfoEditFailed();

    String getUserInfoEditPostUrl();
}
