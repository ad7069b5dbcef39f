/*
 * Supplies parameters and a URL for posting a scan-code result. Both the success and the failure
 * callback receive a message string.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IPostScanCodeResultView  extends BaseView{
    Map<String, String> getPostScanCodeResultParams();
    void postSuccess(String msg);
    void postFailed(String msg);
    String getPostScanCodeResultPostUrl();
}
