/*
 * Same shape as IActionView but with suffixed names, so one class can implement both and keep the
 * two requests apart.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

/**
 * 带一个int返回值的view
 */

public interface IActionView2 extends BaseView {
     Map<String, String> getActionListParams2();
     String getActionPostUrl2();
     void ActionSuccess2(int id);
     void ActionFailed2();
}
