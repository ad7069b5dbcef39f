/*
 * Holds a connectivity snapshot that changes only when updataState runs; both getters return false
 * until the first update and after any lookup failure.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
public class NetState {
    private boolean connected;
    private boolean wifi;

    public void updataState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
            // wifi is true only while connected, so a disconnected Wi-Fi network reports false for
            // both.
            wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            connected = false;
            wifi = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }
}
