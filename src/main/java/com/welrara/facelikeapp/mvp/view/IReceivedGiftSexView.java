/*
 * Supplies only a URL and no parameter map. Success receives two ints, man and woman.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

public interface IReceivedGiftSexView extends BaseView {
    void getReceivedGiftSexSuccess(int man,int woman);

    void getReceivedGiftSexFailed();

    String getReceivedGiftSexPostUrl();
}
