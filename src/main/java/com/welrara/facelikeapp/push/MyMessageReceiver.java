/*
 * Handles notifications and custom messages from Alibaba Cloud push: it logs them, forwards
 * gift-style notices to the running MainActivity, plays sounds, and opens a screen when a
 * notification is tapped. The "type" extra picks the action both on arrival, as a string in a map,
 * and on opening, as an integer in a JSON string, with 1, 3 and 4 grouped together and 2 handled
 * apart. UI updates go through the static MainActivity.mainActivity and are skipped when it is
 * null.
 */
package com.welrara.facelikeapp.push;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.message.NotifyListActivity;
import com.welrara.facelikeapp.activity.home.pay.PayInfoActivity;
import com.welrara.facelikeapp.bean.NearbyPhotoInfo;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.util.VoiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息及通知的接收回调。
 */
public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * Plays the system default notification sound once, and returns without sound when the device
     * has none configured.
     */
    private void startAlarm(Context content) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (soundUri == null) {
            return;
        }
        Ringtone r = RingtoneManager.getRingtone(content, soundUri);
        r.play();
    }

    @Override
    public void onNotification(Context context, String title,
                               String summary, Map<String, String> extraMap) {
        //收到一条推送通知
        if (null != extraMap) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
            // When extras lack "type", no in-app update is made.
            String type = extraMap.get("type");
            // A null type is mapped to an empty string because switching on a null String throws;
            // an empty or unknown type matches no case.
            switch (type == null ? "" : type) {
                // Type 2 makes no in-app update on arrival; it only acts when the notification is
                // opened.
                case "2":
                    break;
                case "1":
                case "3":
                case "4":
                    // Types 1, 3 and 4 become a single bean for MainActivity.notifyGift; absent
                    // keys give an empty avatar URL and nickname and a vip grade of 0.
                    NearbyPhotoInfo.DataBean.Bean bean = new NearbyPhotoInfo.DataBean.Bean();
                    bean.setHeadimgurl(extraMap.containsKey("headimgurl") ? extraMap.get("headimgurl") : "");
                    bean.setNickname(extraMap.containsKey("nickname") ? extraMap.get("nickname") : "");
                    // When present, vip_grade must be a decimal integer string, or
                    // Integer.parseInt throws NumberFormatException.
                    bean.setVip_grade(extraMap.containsKey("vip_grade") ? Integer.parseInt(extraMap.get("vip_grade")) : 0);
                    List<NearbyPhotoInfo.DataBean.Bean> beans = new ArrayList<>();
                    beans.add(bean);
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.notifyGift(beans, true);
                    }
                    VoiceUtils.with(context).PlayNotify("铃");
                    break;
            }
        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i(REC_TAG, "收到一条推送通知 ： " + title);
        // Runs after the extras handling, so the system sound plays whether or not extras were
        // present, on top of the voice for types 1, 3 and 4.
        startAlarm(context);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title,
                                               String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： "
                + " : " + title
                + " : " + summary
                + "  " + extraMap
                + " : " + openType
                + " : " + openActivity
                + " : " + openUrl);

    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Any exception in the message handling, such as null content, is caught and only logged.
        try {
            Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle());
            if (MainActivity.mainActivity != null) {
                // A message whose content is exactly this fixed text also shows the upload view
                // before the usual refresh and sound.
                if (cPushMessage.getContent().equals("删除正脸")) {
                    MainActivity.mainActivity.showUplaodView();

                }
                // notifyGift and the sound run for every custom message while
                // MainActivity.mainActivity is set.
                MainActivity.mainActivity.notifyGift();
                VoiceUtils.with(context).PlayNotify("铃");
            }
        } catch (Exception e) {
            Log.i(REC_TAG, e.toString());
        }

    }

    @Override
    public void onNotificationOpened(Context context, String title,
                                     String summary, String extraJson) {
        PushServiceFactory.getCloudPushService();
        Log.i(REC_TAG, "onNotificationOpened ： "
                + " : " + title
                + " : " + summary
                + " : " + extraJson);
        try {
            // Malformed JSON or a missing type throws JSONException, which is caught below, so no
            // screen opens.
            JSONObject obj = new JSONObject(extraJson);
            int type = obj.getInt("type");
            switch (type) {
                case 1:
                case 3:
                case 4:
                    Intent intent = new Intent(context, NotifyListActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2:
                    // Type 2 must also carry an id, passed to PayInfoActivity under its ID extra
                    // key.
                    String id = obj.getString("id");
                    Intent intent2 = new Intent(context, PayInfoActivity.class);
                    intent2.putExtra(PayInfoActivity.ID, id);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： "
                + " : " + title
                + " : " + summary
                + " : " + extraMap);
    }
}
