/*
 * Callbacks that pass a Friend to a message action or a gift action.
 */
package com.welrara.facelikeapp.interfaces;

import com.welrara.facelikeapp.bean.Friend;

public interface OnContactFriendClickListener {
    void sendMsg(Friend item);
    void sendGift(Friend item);
}
