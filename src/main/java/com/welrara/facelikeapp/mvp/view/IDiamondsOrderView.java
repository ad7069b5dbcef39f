/*
 * Supplies order params and URL. diamondsOrderSuccess and diamondsOrderFailed take no arguments,
 * so no order data comes back.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IDiamondsOrderView extends BaseView {
    Map<String, String> getDiamondsOrderParams();
    String getDiamondsOrderPostUrl();
    void diamondsOrderSuccess();
    void diamondsOrderFailed();
}
