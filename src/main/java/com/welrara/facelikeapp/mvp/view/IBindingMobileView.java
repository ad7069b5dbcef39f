/*
 * Supplies params and URL for the binding request; the callbacks report only success or failure.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IBindingMobileView extends BaseView {
    Map<String, String> getBindingMobileParams();
    String getBindingMobilePostUrl();
    void bindingSuccess();
    void bindingFailed();
}
