/*
 * Supplies parameters and a URL for the red packet list. Success passes a RedPacketListInfo
 * together with the isRefresh and isMore flags.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.RedPacketListInfo;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IRedPacketListView  extends BaseView {
    Map<String, String> getListParams();

    void getListSuccess(RedPacketListInfo redPacketListInfo, boolean isRefresh, boolean isMore);

    void getListFailed();

    String getListPostUrl();
}
