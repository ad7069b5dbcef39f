/*
 * Supplies feedback params and URL; the success and failure callbacks take no arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IFeedBackView extends BaseView {
    Map<String, String> getFeeBackParams();
    String getFeeBackPostUrl();
    void feeBackSuccess();
    void feeBackFailed();
}
