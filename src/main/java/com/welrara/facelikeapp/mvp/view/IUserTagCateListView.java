/*
 * Supplies parameters and a URL for the user tag category list. Success delivers a List of
 * TagCate, and failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.TagCate;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IUserTagCateListView extends BaseView {
    Map<String, String> getUserTagCateParams();

    void getUserTagCateSuccess(List<TagCate> tagCateList);

    void getUserTagCateFailed();

    String getUserTagCatePostUrl();
}
