package com.welrara.facelikeapp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserLoginThirdPresenter;
import com.welrara.facelikeapp.mvp.view.IUserLoginThirdView;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录回调页: started by the WeChat SDK with the auth response. A granted response's code is
 * traded for the WeChat profile, which then logs in through login/loginThird; a refused or
 * cancelled one shows a toast and closes, back to the login screen.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, IUserLoginThirdView {
    private IWXAPI api;
    private UserLoginThirdPresenter userLoginThirdPresenter;
    private final Map<String, String> loginThirdParams = new HashMap<>();

    @Override
    protected void initView() {
        userLoginThirdPresenter = new UserLoginThirdPresenter(this);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && ((SendAuth.Resp) resp).code != null) {
            userLoginThirdPresenter.getAccessToken(((SendAuth.Resp) resp).code);
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            showToastMsgShort("微信授权被拒绝");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            showToastMsgShort("已取消微信登录");
        } else {
            showToastMsgShort("微信登录失败");
        }
        finish();
    }

    @Override
    public void WxUserInfo(String openid, String nick, String header, String unionid, int sex) {
        loginThirdParams.clear();
        loginThirdParams.put("openid", openid);
        loginThirdParams.put("nickname", nick);
        loginThirdParams.put("headimgurl", header);
        loginThirdParams.put("unionid", unionid);
        loginThirdParams.put("sex", sex + "");
        userLoginThirdPresenter.login();
    }

    @Override
    public Map<String, String> getLoginThirdParams() {
        return loginThirdParams;
    }

    @Override
    public String getLoginThirdPostUrl() {
        return app.httpUrl.fl_login_loginThird_url;
    }

    @Override
    public void LoginSuccess(User user) {
        app.setLoginUser(user);
        launchActivity(MainActivity.class);
        finish();
    }

    @Override
    public void LoginFailed() {
        finish();
    }

    @Override
    protected String getActivityName() {
        return "微信登录";
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }
}
