/*
 * Supplies params and URL. Success passes a String code, and failure passes a String result.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IGetQRCodeCommentView extends BaseView {
    Map<String, String> getGetQRCodeCommentParams();
    String getGetQRCodeCommentPostUrl();
    void getSuccess(String code);
    void getFailed(String result);
}
