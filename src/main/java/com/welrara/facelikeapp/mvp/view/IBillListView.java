/*
 * Supplies bill list params and URL. Success delivers a list of OrderInfo plus a boolean more, and
 * failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IBillListView extends BaseView {

    Map<String, String> getBillListParams();
    String getBillListPostUrl();
    void getBillListSuccess(List<OrderInfo> coinslist, boolean more);
    void getBillListFailed();

}
