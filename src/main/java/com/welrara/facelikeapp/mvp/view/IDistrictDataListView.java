/*
 * Gives a URL only, with no params. Success delivers a list of Area objects, and failure carries
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Area;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;

public interface IDistrictDataListView extends BaseView {
    String getDistrictDataPostUrl();
    void getSuccess(List<Area> arealist);
    void getFailed();

}
