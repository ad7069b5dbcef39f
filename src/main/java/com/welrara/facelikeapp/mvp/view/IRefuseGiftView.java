/*
 * Supplies parameters and a URL for refusing a gift, with success and failure callbacks that take
 * no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IRefuseGiftView extends BaseView {
    Map<String, String> getRefuseGiftParams();

    void refuseSuccess();

    void refuseFailed();

    String getRefuseGiftPostUrl();
}
