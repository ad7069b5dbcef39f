package com.welrara.facelikeapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;

/**
 * 微信支付结果页: started by the WeChat SDK with the pay response. Records the outcome in
 * {@link #REAP}, hands it to the pending WechatPayTools listener and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Last pay result: 1 paid, 2 cancelled by the user, 0 failed; -1 none (callers reset it to -1
     * after reading it).
     */
    public static int REAP = -1;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            REAP = 1;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            REAP = 2;
        } else {
            REAP = 0;
        }
        WechatPayTools.onPayResp(resp.errCode);
        finish();
    }
}
