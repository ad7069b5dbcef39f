// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
