/*
 * Supplies an upload parameter map and URL. Success returns a List of Friend plus a FaceInfo, and
 * failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 扫脸互动接口
 * */
public interface IScanFaceUploadGetFriendView extends BaseView {
    Map<String, String> getArFaceUploadParams();

    void uploadSuccess(List<Friend> friendArrayList,FaceInfo faceInfo);

    void uploadFailed();

    String getArFaceUploadPostUrl();
}
