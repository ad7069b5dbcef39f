package com.welrara.facelikeapp.bean;

/**
 * 上传脸像的识别结果（data.faceinfo），只被原样传递
 */
public class FaceInfo {
}
