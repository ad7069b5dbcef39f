/*
 * Supplies parameters and a URL for refusing a gift application, with success and failure
 * callbacks that take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IRefuseApplyForGiftView extends BaseView {
    Map<String, String> getRefuseApplyForGiftParams();

    void refuseApplyForSuccess();

    void refuseApplyForFailed();

    String getRefuseApplyForGiftPostUrl();
}
