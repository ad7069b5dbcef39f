/*
 * Supplies only a face-verification URL. Success receives an int status, and failure receives
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IVerifyFaceView extends BaseView {

    void getVerifyFailed();

    void getVerifySuccess(int status);

    String getVerifyFacePostUrl();
}
