/*
 * Supplies params and URL for the comfirm-tag request; the callbacks carry only success or
 * failure.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IComfirmTagView extends BaseView {
    Map<String, String> getComfirmTagParams();
    String getComfirmTagPostUrl();
    void comfirmSuccess();
    void comfirmFailed();
}
