/*
 * Supplies cancel params and URL; cancelSuccess and cancelFailed take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IOrderCancelView extends BaseView {
    Map<String, String> getOrderCancelParams();
    String getOrderCancelPostUrl();
    void cancelSuccess();
    void cancelFailed();
}
