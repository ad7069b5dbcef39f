/*
 * Supplies upload params and URL. getAnsSuccess delivers a list of Friend objects together with
 * one FaceInfo, and getAnsFailed carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IFacePayUploadView extends BaseView {
    Map<String, String> getFacePayuploadParams();
    String getFacePayuploadPostUrl();
    void getAnsSuccess(List<Friend> friendlist, FaceInfo faceInfo);
    void getAnsFailed();
}
