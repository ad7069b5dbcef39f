/*
 * Handles login by mobile number and password, and by WeChat. The password path checks both fields
 * and lets UserLoginPresenter fetch its URL and parameters through getPostUrl and getLoginParams.
 * The WeChat path sends an auth request with the SDK, receives the response again in onNewIntent,
 * and passes the code to UserLoginThirdPresenter.getAccessToken. WxUserInfo stores the WeChat
 * profile in loginThirdParams, which the third-party login then reads through getLoginThirdParams.
 * Both paths end in LoginSuccess, which saves the user, opens MainActivity and closes this page.
 */
package com.welrara.facelikeapp.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.presenter.UserLoginPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserLoginThirdPresenter;
import com.welrara.facelikeapp.mvp.view.IUserLoginThirdView;
import com.welrara.facelikeapp.mvp.view.IUserLoginView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面: mobile and password, with links to the SMS-code login, registration and the
 * forgotten-password screens, and WeChat login: the WeChat response comes back through
 * WXEntryActivity as a new intent (WX_ERR_CODE, WX_CODE).
 */
@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity implements IUserLoginView, IUserLoginThirdView {
    /**
     * The same id is used to create the API object and to register the app; both calls must agree.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Intent extra keys for the WeChat response; onNewIntent acts only on intents that carry
     * WX_ERR_CODE.
     */
    public static final String WX_ERR_CODE = "wx_err_code";
    public static final String WX_CODE = "wx_code";

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    private UserLoginPresenter userLoginPresenter;
    private UserLoginThirdPresenter userLoginThirdPresenter;
    private IWXAPI wxApi;
    /**
     * Holds the WeChat profile between WxUserInfo and the presenter's call to getLoginThirdParams;
     * the same map is returned, not a copy.
     */
    private final Map<String, String> loginThirdParams = new HashMap<>();

    @Override
    protected void initView() {
        enableSupportActionBar();
        userLoginPresenter = new UserLoginPresenter(this);
        userLoginThirdPresenter = new UserLoginThirdPresenter(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // Registration has to happen before sendReq, so it is done when the view is set up, before
        // any button can be pressed.
        wxApi.registerApp(WX_APP_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(WX_ERR_CODE)) {
            String code = intent.getStringExtra(WX_CODE);
            // A missing error code falls back to ERR_AUTH_DENIED, so only an explicit ERR_OK with
            // a non-empty code continues.
            if (intent.getIntExtra(WX_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED) == BaseResp.ErrCode.ERR_OK
                    && !StrUtil.isEmpty(code)) {
                userLoginThirdPresenter.getAccessToken(code);
            } else {
                showToastMsgShort(getString(R.string.account_wechat_login_failed));
                // Called directly so any failure handling in LoginFailed also covers a refused
                // WeChat auth.
                LoginFailed();
            }
        }
    }

    @OnClick({R.id.btn_login, R.id.txt_code_login, R.id.txt_register, R.id.txt_forget_password, R.id.btn_wechat_login})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The mobile number is trimmed but the password is not, so a password of only
                // spaces passes this check and is sent unchanged by getLoginParams.
                if (StrUtil.isEmpty(et_phone.getText().toString().trim())) {
                    showToastMsgShort(getString(R.string.login_mobile_hint));
                } else if (StrUtil.isEmpty(et_password.getText().toString())) {
                    showToastMsgShort(getString(R.string.login_password_hint));
                } else {
                    userLoginPresenter.login();
                }
                break;
            case R.id.txt_code_login:
                launchActivity(UserMobileCodeLoginActivity.class);
                break;
            case R.id.txt_register:
                launchActivity(UserRegisterActivity.class);
                break;
            case R.id.txt_forget_password:
                launchActivity(UserMobileCodeLoginResetPasswdActivity.class);
                break;
            case R.id.btn_wechat_login:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "facelike_login";
                // A true return only means the request reached WeChat; the outcome comes back
                // later through onNewIntent, so only false is handled here.
                if (!wxApi.sendReq(req)) {
                    showToastMsgShort(getString(R.string.account_wechat_login_failed));
                }
                break;
        }
    }

    @Override
    public Map<String, String> getLoginParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString().trim());
        params.put("password", et_password.getText().toString());
        return params;
    }

    @Override
    public String getPostUrl() {
        return app.httpUrl.fl_login_url;
    }

    @Override
    public void LoginSuccess(User user) {
        app.setLoginUser(user);
        launchActivity(MainActivity.class);
        // Finishing removes the login page, so Back from MainActivity does not return to it.
        finish();
    }

    @Override
    public void LoginFailed() {
    }

    @Override
    public void WxUserInfo(String openid, String nick, String header, String unionid, int sex) {
        // Cleared first so fields from an earlier attempt never mix with this profile.
        loginThirdParams.clear();
        loginThirdParams.put("openid", openid);
        loginThirdParams.put("nickname", nick);
        loginThirdParams.put("headimgurl", header);
        loginThirdParams.put("unionid", unionid);
        // sex is sent as text, e.g. 1 becomes "1".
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
    protected String getActivityName() {
        return getString(R.string.page_user_login);
    }
}
