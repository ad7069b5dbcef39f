/*
 * Gets the WeChat auth result to the login screen. onCreate lets the SDK read the launch intent
 * and report through this handler, then finishes whether or not anything was reported. onResp
 * copies errCode, plus the code for auth responses, into an intent for UserLoginActivity.
 */
package com.welrara.facelikeapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;

/**
 * 微信登录回调页: started by the WeChat SDK with the auth response, which it hands back to the
 * login screen (UserLoginActivity.onNewIntent) and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, UserLoginActivity.WX_APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra(UserLoginActivity.WX_ERR_CODE, resp.errCode);
        // Only an auth response carries a code; any other kind sends errCode alone.
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra(UserLoginActivity.WX_CODE, ((SendAuth.Resp) resp).code);
        }
        // Reuses the login screen already below instead of stacking another copy of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
