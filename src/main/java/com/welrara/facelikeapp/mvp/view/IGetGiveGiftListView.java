/*
 * Declares the same four methods as IGetGiftListView, so a class implementing both answers both
 * requests through one shared set of methods.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IGetGiveGiftListView extends BaseView {
    Map<String, String> getGiftListParams();
    String getGiftListPostUrl();
    void getGiftListSuccess(List<Gift> gifts);
    void getGiftListFailed();
}
