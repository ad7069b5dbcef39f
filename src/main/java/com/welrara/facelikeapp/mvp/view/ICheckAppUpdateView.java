/*
 * Supplies params and URL for an update check. Success delivers one AppUpdateInfo, and failure
 * carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.AppUpdateInfo;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface ICheckAppUpdateView extends BaseView {

    Map<String, String> getCheckUpdateParams();
    String getCheckUpdatePostUrl();
    void checkSuccess(AppUpdateInfo updateInfo);
    void checkFailed();

}
