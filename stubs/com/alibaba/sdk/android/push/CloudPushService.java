// Stand-in for the cloud push SDK (not served; push service): the push channel as the app sees it.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
