/*
 * Supplies upload params and URL. uploadSuccess receives an int status, and uploadFailed receives
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IArFaceUploadView extends BaseView {
    Map<String, String> getArFaceUploadParams();
    String getArFaceUploadPostUrl();
    void uploadSuccess(int status);
    void uploadFailed();
}
