/*
 * Resets a forgotten password with two chained requests. The OK button checks the phone, code and
 * new password, then signs in with the phone code. loginSuccess keeps the returned
 * modify_passwd_token and starts a reset request, whose parameters carry that token together with
 * the new password. modify_token is the only state carried between the two requests, so the reset
 * can only follow a successful login. resetSuccess stores the login user and opens MainActivity,
 * while any other finish goes through the override that opens UserLoginActivity first.
 */
package com.welrara.facelikeapp.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserMobileCodeLoginPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserResetPasswdPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyCodePresenter;
import com.welrara.facelikeapp.mvp.view.IUserMobileCodeLoginView;
import com.welrara.facelikeapp.mvp.view.IUserResetPasswdView;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_reset_password)
public class UserMobileCodeLoginResetPasswdActivity extends BaseActivity implements IUserResetPasswdView,IVerifyCodeView,IUserMobileCodeLoginView {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;


    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.btn_send_code)
    private Button btn_send_code;

    private VerifyCodePresenter mVerifyCodePresenter;
    /**
     * Null until loginSuccess sets it from the login response; getResetPasswdParams reads it.
     */
    private String modify_token;
    public static final String MODIFY_TOKEN="modify_token";
    @Override
    protected void initView() {
        enableSupportActionBar();
        findViewById(R.id.tv_pay).setVisibility(View.GONE);
        et_password.setHint("请输入新密码(6-12数字与字母的组合)");
        // A text input class with the password variation masks the characters as they are typed.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Exactly 11 raw characters enables the send-code button; any other length greys
                // it and disables it.
                if (arg0.length() == 11) {
                    btn_send_code.setBackgroundResource(R.drawable.shape_normal);
                    btn_send_code.setTextColor(Color.WHITE);
                    btn_send_code.setEnabled(true);
                } else {
                    btn_send_code.setBackgroundResource(R.drawable.shape_noclick);
                    btn_send_code.setTextColor(0XFF666666);
                    btn_send_code.setEnabled(false);
                }
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                   // A new login presenter is built on each valid click, with this activity as its
                   // view. This activity's loginSuccess then carries the flow on to the reset.
                   UserMobileCodeLoginPresenter userMobileCodeLoginPresenter=new UserMobileCodeLoginPresenter(UserMobileCodeLoginResetPasswdActivity.this);
                   userMobileCodeLoginPresenter.login();
                }

            }
        });

        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone length is checked before asking for a code. The presenter is
                // created on the first valid click and reused after that.
                if (et_phone.getText().toString().trim().length() != 11) {
                    showToastMsgShort("您的手机号输入有误");
                } else {
                    if (mVerifyCodePresenter == null) {
                        mVerifyCodePresenter = new VerifyCodePresenter(UserMobileCodeLoginResetPasswdActivity.this);
                    }
                    mVerifyCodePresenter.getVerifyCode();
                }
            }
        });
    }

    /**
     * The checks run in order: phone, then code, then password, and the first failure shows a
     * toast. The password is not trimmed here. For example, "abc12" fails on length 5, "abcdef"
     * fails with no digit, and "abc123" passes.
     */
    public boolean checkInput() {
        String phone = et_phone.getText().toString().trim();
        String passwd = et_password.getText().toString();
        if (phone.length() != 11) {
            showToastMsgShort("您的手机号输入有误");
            return false;
        }
        if (StrUtil.isEmpty(et_code.getText().toString().trim())) {
            showToastMsgShort(getResources().getString(R.string.register_code_hint));
            return false;
        }
        if (!isContainAll(passwd) || passwd.length() < 6 || passwd.length() > 12) {
            showToastMsgShort("密码必须为6-12数字与字母的组合");
            return false;
        }
        return true;
    }

    /**
     * True only if the string has at least one digit, at least one lowercase letter, and nothing
     * but ASCII letters and digits. Uppercase is allowed but does not count as the letter, so
     * "ABC123" is false and "Abc123" is true. An empty string fails, because the regex needs at
     * least one character.
     */
    public static boolean isContainAll(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含小写字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLowerCase(str.charAt(i))) { //用char包装类中的判断小写字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        boolean isRight = isDigit && isLetter && str.matches(regex);
        return isRight;
    }

    @Override
    protected String getActivityName() {
        return "忘记密码";
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Any call to finish() on this activity opens UserLoginActivity first. resetSuccess calls
     * super.finish() to leave without doing that.
     */
    @Override
    public void finish() {
        launchActivity(UserLoginActivity.class);
        super.finish();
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
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    public Map<String, String> getResetPasswdParams() {
        Map<String,String> params=new HashMap<>();
        params.put("password",et_password.getText().toString().trim());
        // The token is the one that loginSuccess saved, which ties this request to that login.
        params.put("modify_passwd_token",this.modify_token);
        return params;
    }

    @Override
    public String getResetPasswdPostUrl() {
        return app.httpUrl.fl_mobile_code_login_resetpwd_url;
    }

    @Override
    public void resetSuccess(User user) {
        // Only the token is taken from the response; every other field stays as in the stored
        // login user. Reached from the login screen nobody is stored yet: then the response's user.
        User loginUser=app.getLoginUser()!=null?app.getLoginUser():user;
        if(user!=null){
            loginUser.setToken(user.getToken());
        }
        app.setLoginUser(loginUser);
        launchActivity(MainActivity.class);
        // super.finish() bypasses this class's finish, so a successful reset opens only
        // MainActivity, not the login screen.
        super.finish();
    }

    @Override
    public void resetFailed() {

    }

    @Override
    public Map<String, String> getVerifyCodeParams() {
        Map<String,String > params=new HashMap<>();
        params.put("mobile",et_phone.getText().toString().trim());
        // Type 2 is the same type the code-login screen sends.
        params.put("type","2");
        return params;
    }

    @Override
    public String getVerifyCodePostUrl() {
        return app.httpUrl.fl_getVerifyCode_url;
    }

    @Override
    public void getVerifyCodeSuccess(int code) {
        // Success and failure both hand the button to app.checkVoiceDownTime.
        app.checkVoiceDownTime(btn_send_code);
    }

    @Override
    public void getVerifyCodeFailed() {
        app.checkVoiceDownTime(btn_send_code);
    }

    @Override
    public Map<String, String> getMobileCodeLoginParams() {
        Map<String,String > params=new HashMap<>();
        params.put("mobile",et_phone.getText().toString().trim());
        params.put("verify_code",et_code.getText().toString().trim());
        return params;
    }

    @Override
    public String getMobileCodeLoginPostUrl() {
        return app.httpUrl.fl_verifycode_login_url;
    }

    @Override
    public void loginSuccess(User user) {
        // Here the login is only the first step and no user is stored. The token has to be saved
        // before the reset presenter is built, because the reset parameters read it.
        this.modify_token=user.getModify_passwd_token();
        UserResetPasswdPresenter userResetPasswdPresenter=new UserResetPasswdPresenter(this);
        userResetPasswdPresenter.resetPasswd();
    }

    @Override
    public void loginFailed() {

    }
}
