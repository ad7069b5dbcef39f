/*
 * Gives a URL only. Success passes two ints, status and authstatus, and failure passes nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface ICheckFaceView extends BaseView {
    String getVerifyFacePostUrl();
    void getVerifySuccess(int status, int authstatus);
    void getVerifyFailed();
}
