/*
 * Supplies parameters and a URL for the photo wall call. Success hands back a User, and failure
 * takes no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IPhotoWallView extends BaseView {
    Map<String, String> getPhotoWallParams();

    void photoWallForSuccess(User user);

    void photoWallForFailed();

    String getPhotoWallPostUrl();
}
