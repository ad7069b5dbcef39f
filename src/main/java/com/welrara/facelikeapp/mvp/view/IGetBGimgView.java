/*
 * Supplies params and URL. GetBGimgSuccess passes one String, and GetBGimgFailed passes nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IGetBGimgView extends BaseView {
    Map<String, String> getGetBGimgParams();
    String getGetBGimgPostUrl();
    void GetBGimgSuccess(String bgiguel);
    void GetBGimgFailed();
}
