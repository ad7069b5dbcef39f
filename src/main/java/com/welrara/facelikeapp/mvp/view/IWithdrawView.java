/*
 * Supplies withdraw parameters and a URL through getWithdrawtUrl. The uploadSuccess and
 * uploadFailed callbacks take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IWithdrawView extends BaseView {
    Map<String, String> getWithdrawParams();

    void uploadSuccess();

    void uploadFailed();

    String getWithdrawtUrl();
}
