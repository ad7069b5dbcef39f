/*
 * Logs Xiaomi push callbacks for arrived and clicked notifications with a short timestamp, and on
 * a register command result keeps the returned registration id and saves it through LanUtil under
 * the key "mRegId".
 */
package com.welrara.facelikeapp.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.welrara.facelikeapp.util.LanUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private final String TAG = "MiPushMessageReceiver";
    /**
     * Registration id from the last successful register result on this receiver instance; null
     * until then.
     */
    public String mRegId;

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageClicked is called. "
                + message.toString());
        Log.d(TAG, getSimpleDate() + " " + message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageArrived is called. "
                + message.toString());
        Log.d(TAG, getSimpleDate() + " " + message.getContent());

    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        Log.d(TAG,
                "onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument is taken as the id, or null when the list is absent or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        Log.d(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode()
                + " | reason: " + message.getReason());
        if ("register".equals(command)) {
            // Only a register command with result code 0 updates mRegId.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        // Saved after every command result, so an unsuccessful one writes the current value, which
        // may be null.
        LanUtil.saveData(context, "mRegId", mRegId);
        Log.d(TAG, "regId: " + mRegId);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // A new formatter per call means no instance is shared between threads; hh is the 12-hour
        // field with no AM/PM marker, so 14:05:09 on 3 May prints as 05-03 02:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

}
