/*
 * Supplies only a URL and a string parameter map, and declares no success or failure callbacks.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IUploadRegionView  extends BaseView{
    String getUploadRegionPostUrl();

    Map<String, String> getUploadRegionParams();
}
