/*
 * Supplies add-friend params and URL. Success returns two ints, imuserid and type, and failure
 * passes an int code.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IAddFriendView extends BaseView {
    Map<String, String> getAddFriendParams();
    String getAddFriendPostUrl();
    void addFriendSuccess(int imuserid, int type);
    void addFriendFailed(int code);
}
