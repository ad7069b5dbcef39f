/*
 * Supplies parameters and a URL for the received-gift call. Success receives an int status, and
 * failure receives nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IReceivedGiftView  extends BaseView{
    Map<String, String> getReceivedGiftParams();

    void receivedSuccess(int status);

    void receivedFailed();

    String getReceivedGiftPostUrl();
}
