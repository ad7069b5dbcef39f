/*
 * Supplies parameters and a URL for the withdrawals list. Success delivers a List of
 * WithdrawalsBean, and failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.WithdrawalsBean;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IWithdrawalsListView  extends BaseView{
    Map<String, String> getWithdrawalsParams();

    void getWithdrawalsSuccess(List<WithdrawalsBean> withdrawals);

    void getWithdrawalsFailed();

    String getWithdrawalsPostUrl();
}
