/*
 * Supplies parameters and a URL for wallet details. Success delivers a List of WalletDetailed, and
 * failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.WalletDetailed;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IWalletDetailedListView  extends BaseView{
    Map<String, String> getWalletDetailedParams();

    void getWalletDetailedSuccess(List<WalletDetailed> walletDetailedList);

    void getWalletDetailedFailed();

    String getWalletDetailedPostUrl();
}
