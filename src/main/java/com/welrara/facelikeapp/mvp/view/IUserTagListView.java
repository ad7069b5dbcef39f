/*
 * Supplies parameters and a URL for the user tag list. Success delivers a List of Tag, and failure
 * carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Tag;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IUserTagListView extends BaseView {
    Map<String, String> getUserTagParams();

    void getUserTagSuccess(List<Tag> tagList);

    void getUserTagFailed();

    String getUserTagPostUrl();
}
