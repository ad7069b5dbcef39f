/*
 * Gives the params and URL for adding an account, then hears plain success or failure.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IAddApipayAccountView extends BaseView {
    Map<String, String> getAddAccountParams();
    String getAddAccountPostUrl();
    void addSuccess();
    void addFailed();
}
