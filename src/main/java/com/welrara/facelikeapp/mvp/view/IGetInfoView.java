/*
 * Generic over T: it supplies params and URL, and success passes one T together with an int
 * status.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IGetInfoView<T> extends BaseView {
    Map<String, String> getInfoParams();
    String getInfoPostUrl();
    void getInfoSuccess(T t, int status);
    void getInfoFailed();
}
