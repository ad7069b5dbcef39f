/*
 * Supplies params and URL. Success delivers a list of Friend objects in a parameter named
 * coinslist, and failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 好友列表
 */

public interface IFriendListView extends BaseView {

    Map<String, String> getFriendListParams();
    String getFriendListPostUrl();
    void getFriendListSuccess(List<Friend> coinslist);
    void getFriendListFailed();

}
