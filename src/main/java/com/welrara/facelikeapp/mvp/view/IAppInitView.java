/*
 * Gives init params and URL. Success hands back one String named json, and failure carries
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

/**
 * 应用初始化
 */

public interface IAppInitView extends BaseView {

    Map<String, String> getInitParams();
    String getPostUrl();
    void initSuccess(String json);
    void initFailed();

}
