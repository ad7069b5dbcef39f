package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IGiftStatisticsView extends BaseView {

    String getGiftStatisticsPostUrl();
    /**
     * URL only. Success passes two ints, receive_count and send_count.
     */
    void getGiftStatisticsSuccess(int receive_count, int send_count);
    void getGiftStatisticsFailed();

}
