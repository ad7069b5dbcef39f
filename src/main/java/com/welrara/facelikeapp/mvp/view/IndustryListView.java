/*
 * Supplies only an industry URL. Success receives a List of String, and failure receives nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;

public interface IndustryListView  extends BaseView{
    void getSuccess(List<String> stringList);

    void getFailed();

    String getIndustryPostUrl();
}
