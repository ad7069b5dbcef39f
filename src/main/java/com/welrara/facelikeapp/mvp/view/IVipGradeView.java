/*
 * Supplies VIP grade parameters and a URL. Success passes a VipGrade together with the isRefresh
 * and isMore flags, and failure carries nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.VipGrade;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IVipGradeView extends BaseView {
    Map<String, String> getVipGradeParams();
    void vipGradeSuccess(VipGrade vipGrade,boolean isRefresh,boolean isMore);
    void vipGradeFailed();
    String getVipGradePostUrl();
}
