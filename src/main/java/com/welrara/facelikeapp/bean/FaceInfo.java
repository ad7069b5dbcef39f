/*
 * One int field, beauty, read through a getter from a face upload result.
 */
package com.welrara.facelikeapp.bean;

/**
 * 上传脸像的识别结果（data.faceinfo）：颜值分 beauty（0–100）
 */
public class FaceInfo {
    private int beauty;

    public int getBeauty() {
        return beauty;
    }
}
