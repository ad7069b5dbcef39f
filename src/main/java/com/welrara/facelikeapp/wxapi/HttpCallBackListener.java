/*
 * Callback interface whose implementers receive either a response string or the exception raised.
 */
package com.welrara.facelikeapp.wxapi;

public interface HttpCallBackListener {
    void onFinish(String response);

    void onError(Exception e);
}
