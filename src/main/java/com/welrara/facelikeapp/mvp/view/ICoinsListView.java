/*
 * Gives a URL only, with no params. Success delivers a list of Coins, and failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Coins;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;

public interface ICoinsListView extends BaseView {

    String getCoinsListPostUrl();
    void getCoinsListSuccess(List<Coins> coinslist);
    void getCoinsListFailed();

}
