package com.welrara.facelikeapp.util.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.welrara.facelikeapp.interfaces.onRequestListener;

import java.util.Map;

/**
 * 支付宝支付: runs the SDK's pay task on a worker thread (it blocks) and reports on the UI thread.
 * "9000" is success and hands the SDK's result text to onSuccess; any other resultStatus
 * ("8000" 确认中, "6001" 取消, "6002" 网络异常, "5000" 重复请求, ...) goes to onError as it is.
 */
public class AliPayTools {

    public static void aliPay(final Activity activity, final String orderInfo, final onRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String resultStatus = result == null ? null : result.get("resultStatus");
                final String resultInfo = result == null ? null : result.get("result");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            listener.onSuccess(resultInfo);
                        } else {
                            listener.onError(resultStatus);
                        }
                    }
                });
            }
        }).start();
    }
}
