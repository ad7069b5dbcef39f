/*
 * Supplies buy params and URL, with success and failure callbacks that take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IBuyGiftView extends BaseView {
    Map<String, String> getBuyGiftParams();
    String getBuyGiftPostUrl();
    void buySuccess();
    void buyFailed();
}
