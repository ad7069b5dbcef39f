package com.welrara.facelikeapp.util.wechat.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付: builds the pay request from the server's payinfo JSON (appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign) and sends it. The outcome comes back later to
 * wxapi.WXPayEntryActivity, which passes it on through {@link #onPayResp(int)}: errCode 0 calls
 * onSuccess, anything else onError with the code as text.
 */
public class WechatPayTools {
    private static onRequestListener payListener;

    public static void doWXPay(Context context, BaseInterface baseInterface, String appId, String orderJson, onRequestListener listener) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(orderJson == null ? "" : orderJson);
            req.appId = json.optString("appid", appId);
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            baseInterface.showToastMsgShort("支付信息有误");
            listener.onError("支付信息有误");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        payListener = listener;
        if (!api.sendReq(req)) {
            payListener = null;
            baseInterface.showToastMsgShort("微信支付失败");
            listener.onError("微信支付失败");
        }
    }

    /**
     * Called on the UI thread by WXPayEntryActivity with the pay response's errCode.
     */
    public static void onPayResp(int errCode) {
        onRequestListener listener = payListener;
        payListener = null;
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess(String.valueOf(errCode));
        } else {
            listener.onError(String.valueOf(errCode));
        }
    }
}
