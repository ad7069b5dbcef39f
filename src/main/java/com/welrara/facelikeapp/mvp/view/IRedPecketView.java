/*
 * Supplies parameters and a URL for a red packet call. Success receives a
 * RedPacketInfoActivity.RedPacketInfo together with a TIMMessageExt message, and failure takes no
 * arguments.
 */
package com.welrara.facelikeapp.mvp.view;

import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.welrara.facelikeapp.activity.home.pay.RedPacketInfoActivity;
import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IRedPecketView  extends BaseView {
    Map<String, String> getIRedPecketParams();

    void getSuccess(RedPacketInfoActivity.RedPacketInfo redPacketInfo, TIMMessageExt timMessageExt);

    void getFailed();

    String getIRedPecketPostUrl();
}
