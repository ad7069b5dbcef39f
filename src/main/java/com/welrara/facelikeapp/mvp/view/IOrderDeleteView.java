/*
 * Supplies a parameter map and URL for deleting an order, and has success and failure callbacks
 * that take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IOrderDeleteView extends BaseView {
    Map<String, String> getOrderDeleteParams();

    void deleteSuccess();

    void deleteFailed();

    String getOrderDeletePostUrl();
}
