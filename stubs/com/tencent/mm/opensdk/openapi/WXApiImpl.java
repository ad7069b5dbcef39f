// Stand-in for the WeChat open SDK (pay / sign-in services, not served): payments end cancelled (-2), sign-in is denied (-4).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * There is no messaging app to hand requests to, so sendReq answers at once the way that app
 * would: it starts the calling app's {@code <package>.wxapi} entry activity with the response in
 * the intent extras, and handleIntent reads it back there.
 */
class WXApiImpl implements IWXAPI {
    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        String entry;
        if (req instanceof PayReq) {
            PayResp payResp = new PayResp();
            payResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            payResp.prepayId = ((PayReq) req).prepayId;
            payResp.extData = ((PayReq) req).extData;
            resp = payResp;
            entry = ".wxapi.WXPayEntryActivity";
        } else if (req instanceof SendAuth.Req) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            authResp.state = ((SendAuth.Req) req).state;
            resp = authResp;
            entry = ".wxapi.WXEntryActivity";
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + entry);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null) {
            return false;
        }
        int type = extras.getInt("_wxapi_command_type", 0);
        BaseResp resp = new PayResp();
        if (type != resp.getType()) {
            resp = new SendAuth.Resp();
            if (type != resp.getType()) {
                return false;
            }
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
