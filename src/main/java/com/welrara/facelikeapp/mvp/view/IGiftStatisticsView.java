package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IGiftStatisticsView extends BaseView {

    String getGiftStatisticsPostUrl();
    /**
     * URL only. Success passes two ints, sixin_give_total and cloud_receive_count.
     */
    void getGiftStatisticsSuccess(int sixin_give_total, int cloud_receive_count);
    void getGiftStatisticsFailed();

}
