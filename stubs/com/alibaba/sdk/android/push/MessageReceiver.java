// Stand-in for the cloud push SDK (not served; push service): turns the broadcasts below (as the push service would send them) into the receiver callbacks.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Delivery: sendBroadcast(new Intent(ACTION_...).setPackage(pkg).putExtra(...)). EXTRA_EXTRAS may be
 * a Serializable Map&lt;String,String&gt;, a Bundle of strings, or a JSON object string; callbacks that
 * take a map get a map and those that take a string get the JSON text.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.action.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.sdk.android.push.action.NOTIFICATION_IN_APP";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICKED_NO_ACTION = "com.alibaba.sdk.android.push.action.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        switch (action) {
            case ACTION_NOTIFICATION:
                onNotification(context, title, summary, extrasMap(intent));
                break;
            case ACTION_NOTIFICATION_IN_APP:
                onNotificationReceivedInApp(context, title, summary, extrasMap(intent),
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                        intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case ACTION_MESSAGE:
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, extrasJson(intent));
                break;
            case ACTION_NOTIFICATION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, extrasJson(intent));
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> extrasMap(Intent intent) {
        Object extras = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_EXTRAS);
        if (extras == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        if (extras instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) extras).entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else if (extras instanceof Bundle) {
            Bundle b = (Bundle) extras;
            for (String key : b.keySet()) {
                Object v = b.get(key);
                map.put(key, v == null ? null : String.valueOf(v));
            }
        } else {
            try {
                JSONObject json = new JSONObject(extras.toString());
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return map;
    }

    private static String extrasJson(Intent intent) {
        Object extras = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_EXTRAS);
        if (extras == null || extras instanceof String) {
            return (String) extras;
        }
        Map<String, String> map = extrasMap(intent);
        return map == null ? null : new JSONObject(map).toString();
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
