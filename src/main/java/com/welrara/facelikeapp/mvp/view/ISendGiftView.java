/*
 * Supplies parameters and a URL for sending a gift. Success receives an isLook boolean, and
 * failure receives nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface ISendGiftView extends BaseView {
    Map<String, String> getSendGiftParams();

    void sendGiftSuccess(boolean isLook);

    void sendGiftFailed();

    String getSendGiftPostUrl();
}
