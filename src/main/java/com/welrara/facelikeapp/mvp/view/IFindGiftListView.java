/*
 * Supplies params and URL. Success delivers a list of GiftFind objects in a parameter named
 * coinslist, and failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.GiftFind;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IFindGiftListView extends BaseView {

    Map<String, String> getFindGiftListParams();
    String getFindGiftListPostUrl();
    void getFindGiftListSuccess(List<GiftFind> coinslist);
    void getFindGiftListFailed();

}
