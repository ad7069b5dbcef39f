/*
 * Supplies parameters and a URL for requesting a verify code. Success receives an int status, and
 * failure receives nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IVerifyCodeView  extends BaseView {
    Map<String, String> getVerifyCodeParams();

    void getVerifyCodeSuccess(int status);

    void getVerifyCodeFailed();

    String getVerifyCodePostUrl();
}
