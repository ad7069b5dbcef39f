/*
 * Supplies params and URL. Success gives an AlipayAccount list and a boolean defaultAccount, while
 * failure passes an int status instead of nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.AlipayAccount;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface ICheckUserAlipayAccountView extends BaseView {

    Map<String, String> getCheckAplipayParams();
    String getCheckAlipayPostUrl();
    void checkSuccess(List<AlipayAccount> list, boolean defaultAccount);
    void checkFailed(int status);

}
