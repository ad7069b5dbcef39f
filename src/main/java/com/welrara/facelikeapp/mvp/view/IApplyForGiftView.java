/*
 * Supplies params and URL for a gift application; the callbacks carry no data, only success or
 * failure.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IApplyForGiftView extends BaseView {
    Map<String, String> getApplyForGiftParams();
    String getApplyForGiftPostUrl();
    void applyForSuccess();
    void applyForFailed();
}
