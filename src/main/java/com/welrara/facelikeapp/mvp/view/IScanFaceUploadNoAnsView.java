/*
 * Supplies a parameter map and URL for the face upload. showFun receives a message string, and
 * faceError takes no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

/**
 * 扫脸匹配接口
 * */
public interface IScanFaceUploadNoAnsView extends BaseView {
    Map<String, String> getArFaceUploadNoAnsParams();

    void showFun(String msg);

    void faceError();

    String getArFaceUploadNoAnsPostUrl();
}
