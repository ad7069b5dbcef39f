/*
 * Supplies parameters and a URL for the recharge list. Success delivers a List of RechargeBean,
 * and failure carries no data.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.RechargeBean;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IRechargeListView extends BaseView {
    Map<String, String> getRechargeListParams();

    void getRechargeListSuccess(List<RechargeBean> rechargeList);

    void getRechargeListFailed();

    String getRechargeListPostUrl();
}
