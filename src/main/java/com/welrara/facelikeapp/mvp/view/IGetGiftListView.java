/*
 * Supplies gift list params and URL. Success delivers a list of Gift objects, and failure carries
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IGetGiftListView extends BaseView {
    Map<String, String> getGiftListParams();
    String getGiftListPostUrl();
    void getGiftListSuccess(List<Gift> gifts);
    void getGiftListFailed();
}
