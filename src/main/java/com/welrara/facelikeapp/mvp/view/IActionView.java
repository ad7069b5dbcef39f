/*
 * Supplies form params and a POST URL, then gets ActionSuccess with an int id or a bare
 * ActionFailed.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

/**
 * 带一个int返回值的view
 */

public interface IActionView  extends BaseView {

    Map<String, String> getActionParams();
    String getActionPostUrl();
    void ActionSuccess(int id);
    void ActionFailed();
}
