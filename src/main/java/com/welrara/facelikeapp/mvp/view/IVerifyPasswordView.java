/*
 * Supplies only a password-verification URL. Success receives an int status, and failure receives
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IVerifyPasswordView extends BaseView {

    void getPasswordFailed();

    void getPasswordSuccess(int status);

    String getVerifyPasswordPostUrl();
}
