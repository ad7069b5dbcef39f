/*
 * Supplies exchange params and URL; exchangeSuccess and exchanFailed take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IGiftExchangeView extends BaseView {

    Map<String, String> getExchangeParams();
    String getExchangePostUrl();
    void exchangeSuccess();
    void exchanFailed();

}
