/*
 * First step of registration: checks an 11-character phone number and an SMS code, then sends them
 * with dotype 1. Code requests come from the send-code button, and registration comes from the
 * next menu item; both go through checkInput with different flags. On success, the reg_token from
 * the response goes to UserRegisterStepActivity, where the password is set, and this screen
 * closes.
 */
package com.welrara.facelikeapp.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserRegisterPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyCodePresenter;
import com.welrara.facelikeapp.mvp.view.IUserRegisterView;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_user_register)
public class UserRegisterActivity extends BaseActivity implements IUserRegisterView,IVerifyCodeView{

    @ViewInject(R.id.edittext_username)
    private EditText edittext_username;

    @ViewInject(R.id.edittext_code)
    private EditText edittext_code;

    private UserRegisterPresenter mUserRegisterPresenter;
    private VerifyCodePresenter mVerifyCodePresenter;

    @ViewInject(R.id.btn_verify_code)
    private Button btn_verify_code;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // Both presenters are given this activity, which implements their view interfaces.
        mUserRegisterPresenter=new UserRegisterPresenter(this);
        mVerifyCodePresenter=new VerifyCodePresenter(this);
        btn_verify_code.setOnClickListener(onClickListener);
        // A countdown kept on app that is still running, for example one started from the login
        // screen, is bound to this button.
        if (app.getVoiceDownTime != null && ! app.getVoiceDownTime.isStop()) {
            app.checkVoiceDownTime(btn_verify_code);
        }
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_verify_code:
                    if(checkInput(true)){
                        mVerifyCodePresenter.getVerifyCode();
                    }
                    break;
            }
        }
    };

    /**
     * The trimmed phone must be exactly 11 characters. Only a registration (false) also needs a
     * non-empty code. Each failure shows one toast and stops the checks.
     */
    public boolean checkInput(boolean isVerifyCodeRequest) {
        if (edittext_username.getText().toString().trim().length() != 11) {
            showToastMsgShort("您的手机号输入有误");
            return false;
        }
        if (!isVerifyCodeRequest) {
            if (StrUtil.isEmpty(edittext_code.getText().toString().trim())) {
                showToastMsgShort(getResources().getString(R.string.register_code_hint));
                return false;
            }
        }
        return true;
    }


    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_register);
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
    public Map<String, String> getRegisterParams() {
        Map<String, String> params = new HashMap<>();
        // dotype 1 marks this first step. UserRegisterStepActivity sends dotype 2 with the
        // password and the token.
        params.put("dotype", "1");
        params.put("mobile", edittext_username.getText().toString().trim());
        params.put("verify_code",edittext_code.getText().toString().trim());
        return params;
    }

    @Override
    public String getRegisterPostUrl() {
        return app.httpUrl.fl_register_url;
    }

    @Override
    public void registerSuccess(User user) {
        Intent intent=new Intent(getContext(),UserRegisterStepActivity.class);
        // The token links the second step to this one. The step screen shows a toast and closes if
        // the token arrives empty.
        intent.putExtra(UserRegisterStepActivity.REG_TOKEN,user.getReg_token());
        startActivity(intent);
        finish();
    }

    @Override
    public void registerFailed() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the menu_next item that starts registration.
        getMenuInflater().inflate(R.menu.next_mene, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_next:
                // false also requires the SMS code before registering.
                if(checkInput(false)){
                    mUserRegisterPresenter.register();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Map<String, String> getVerifyCodeParams() {
        Map<String,String > params=new HashMap<>();
        params.put("mobile",edittext_username.getText().toString().trim());
        // Type 1 is sent here, while the login and reset screens send type 2.
        params.put("type","1");
        return params;
    }

    @Override
    public String getVerifyCodePostUrl() {
        return app.httpUrl.fl_getVerifyCode_url;
    }

    @Override
    public void getVerifyCodeSuccess(int code) {
        // Success and failure both hand the button to app.checkVoiceDownTime.
        app.checkVoiceDownTime(btn_verify_code);
    }

    @Override
    public void getVerifyCodeFailed() {

        app.checkVoiceDownTime(btn_verify_code);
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
