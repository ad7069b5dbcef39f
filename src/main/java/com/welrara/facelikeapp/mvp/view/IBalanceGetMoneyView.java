/*
 * Supplies params and URL. Success passes two doubles, money and fmoney, and failure passes
 * nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IBalanceGetMoneyView extends BaseView {
    Map<String, String> getBalanceParams();
    String getBalancePostUrl();
    void uploadSuccess(double money, double fmoney);
    void uploadFailed();
}
