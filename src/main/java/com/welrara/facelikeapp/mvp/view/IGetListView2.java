/*
 * Same shape as IGetListView but with suffixed names, so one class can implement both for two
 * different lists.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IGetListView2<T> extends BaseView {
    Map<String, String> getListParams2();
    String getListPostUrl2();
    void getListSuccess2(List<T> amessages, boolean isloadinit);
    void getListFailed2();
}
