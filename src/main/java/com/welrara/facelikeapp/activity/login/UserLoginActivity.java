package com.welrara.facelikeapp.activity.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserLoginPresenter;
import com.welrara.facelikeapp.mvp.view.IUserLoginView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面: mobile and password, with links to the SMS-code login, registration and the
 * forgotten-password screens.
 */
@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity implements IUserLoginView {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    private UserLoginPresenter userLoginPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        userLoginPresenter = new UserLoginPresenter(this);
    }

    @OnClick({R.id.btn_login, R.id.txt_code_login, R.id.txt_register, R.id.txt_forget_password})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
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
        finish();
    }

    @Override
    public void LoginFailed() {
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_login);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }
}
