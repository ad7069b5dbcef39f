/*
 * Generic over T: success passes a List of T and a boolean isloadinit, and failure carries
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IGetListView<T> extends BaseView {
    Map<String, String> getListParams();
    String getListPostUrl();
    void getListSuccess(List<T> amessages, boolean isloadinit);
    void getListFailed();
}
