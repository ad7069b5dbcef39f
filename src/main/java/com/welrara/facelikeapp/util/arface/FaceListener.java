package com.welrara.facelikeapp.util.arface;

import android.support.annotation.Nullable;

import com.arcsoft.face.FaceFeature;

/**
 * 人脸事件监听
 */
public interface FaceListener {

    /**
     * 请求人脸特征后的回调
     *
     * @param faceFeature               人脸特征
     * @param requestId                 人脸ID
     */
    void onFaceFeatureInfoGet( @Nullable FaceFeature faceFeature, Integer requestId );

    /**
     * 失败的回调
     *
     * @param e 异常
     */
    void onFail( Exception e );
}
