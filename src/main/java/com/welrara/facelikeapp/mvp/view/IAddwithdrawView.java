/*
 * Supplies params and URL for an add request, with success and failure callbacks that carry no
 * data.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IAddwithdrawView extends BaseView {
    Map<String, String> getAddwithdrawParams();
    String getAddwithdrawPostUrl();
    void addSuccess();
    void addFailed();
}
