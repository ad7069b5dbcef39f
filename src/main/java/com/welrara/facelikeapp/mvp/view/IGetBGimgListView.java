/*
 * Supplies params and URL. Success delivers a list of Arbgimg objects and failure carries nothing;
 * both callback names start with a capital letter.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.bean.Arbgimg;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface IGetBGimgListView extends BaseView {
    Map<String, String> getBGimgListParams();
    String getBGimgListPostUrl();
    void GetBGimgListSuccess(List<Arbgimg> arbgimglist);
    void GetBGimgListFailed();
}
