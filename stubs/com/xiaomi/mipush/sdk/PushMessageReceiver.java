// Stand-in for the phone-maker push SDK (not served; push service): turns the broadcasts below (as the push service would send them) into the receiver callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Delivery: sendBroadcast(new Intent(ACTION_...).setPackage(pkg).putExtra(...)). A register result
 * carries EXTRA_REG_ID (the first command argument) or EXTRA_COMMAND_ARGUMENTS (String[] or
 * ArrayList&lt;String&gt;), EXTRA_RESULT_CODE (long, 0 = success) and EXTRA_REASON.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.xiaomi.mipush.sdk.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.action.NOTIFICATION_CLICKED";
    public static final String ACTION_REGISTER_RESULT = "com.xiaomi.mipush.sdk.action.REGISTER_RESULT";

    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_COMMAND_ARGUMENTS = "commandArguments";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_REASON = "reason";

    public static final String COMMAND_REGISTER = "register";

    /**
     * Only three callbacks are dispatched here; the SDK's receiver also calls
     * onReceivePassThroughMessage and onCommandResult, which this stub neither declares nor ever
     * calls, so overriding them in a subclass has no effect here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_ARRIVED.equals(action) || ACTION_NOTIFICATION_CLICKED.equals(action)) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CONTENT));
            if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, message);
            } else {
                onNotificationMessageClicked(context, message);
            }
        } else if (ACTION_REGISTER_RESULT.equals(action)) {
            List<String> args = intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS);
            String[] array = intent.getStringArrayExtra(EXTRA_COMMAND_ARGUMENTS);
            if (args == null && array != null) {
                args = Arrays.asList(array);
            }
            if (args == null && intent.hasExtra(EXTRA_REG_ID)) {
                args = new ArrayList<>();
                args.add(intent.getStringExtra(EXTRA_REG_ID));
            }
            String command = intent.getStringExtra(EXTRA_COMMAND);
            onReceiveRegisterResult(context, new MiPushCommandMessage(command != null ? command : COMMAND_REGISTER,
                    args, intent.getLongExtra(EXTRA_RESULT_CODE, 0L), intent.getStringExtra(EXTRA_REASON)));
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
