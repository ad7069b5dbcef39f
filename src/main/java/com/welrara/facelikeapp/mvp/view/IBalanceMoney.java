/*
 * Gives a URL only, with no params; success passes a single double, money.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IBalanceMoney extends BaseView {
    String getBalanceMoneyPostUrl();
    void getMoneySuccess(double money);
    void getMoneyFailed();
}
