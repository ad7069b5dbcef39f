/*
 * Signs a user in with a phone number and an SMS code. The activity implements both the
 * verify-code and the code-login view interfaces. It hands itself to one presenter for each, and
 * supplies their request parameters, URLs and result callbacks. Both requests first pass
 * checkInput, which reads the same two fields that the parameter maps read. A successful login
 * stores the user on app and moves on to MainActivity.
 */
package com.welrara.facelikeapp.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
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
import com.welrara.facelikeapp.mvp.presenter.VerifyCodePresenter;
import com.welrara.facelikeapp.mvp.view.IUserMobileCodeLoginView;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_user_mobile_code_login)
public class UserMobileCodeLoginActivity extends BaseActivity implements IVerifyCodeView,IUserMobileCodeLoginView {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_code)
    private EditText edittext_code;

    @ViewInject(R.id.btn_send_code)
    private Button btn_verify_code;

    private VerifyCodePresenter mVerifyCodePresenter;
    private UserMobileCodeLoginPresenter userMobileCodeLoginPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // Each presenter is given this activity, which implements the view interface that
        // presenter expects.
        mVerifyCodePresenter = new VerifyCodePresenter(this);
        userMobileCodeLoginPresenter=new UserMobileCodeLoginPresenter(this);
        btn_verify_code.setOnClickListener(onClickListener);
        // The countdown object lives on app, so a countdown started on another screen (the
        // register screen uses the same one) is still running here and is bound to this button.
        if (app.getVoiceDownTime != null && ! app.getVoiceDownTime.isStop()) {
            app.checkVoiceDownTime(btn_verify_code);
        }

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
                // Exactly 11 characters enables the send-code button with the normal style. Any
                // other length, such as 10 or 12, greys the button and disables it. This count is
                // taken on the raw text, before any trimming.
                if (arg0.length() == 11) {
                    btn_verify_code.setBackgroundResource(R.drawable.shape_normal);
                    btn_verify_code.setTextColor(Color.WHITE);
                    btn_verify_code.setEnabled(true);
                } else {
                    btn_verify_code.setBackgroundResource(R.drawable.shape_noclick);
                    btn_verify_code.setTextColor(0XFF666666);
                    btn_verify_code.setEnabled(false);
                }
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means the code field must also be filled. checkInput shows its own toast
                // on failure, so nothing else happens here.
                if (checkInput(false)) {
                    userMobileCodeLoginPresenter.login();
                }
            }
        });

        btn_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true skips the code check, because no code exists yet when one is being
                // requested.
                if (checkInput(true)) {
                    mVerifyCodePresenter.getVerifyCode();
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_verify_code:
                    if (checkInput(true)) {
                        mVerifyCodePresenter.getVerifyCode();
                    }
                    break;
            }
        }
    };

    /**
     * Returns true when the input is enough for the request. The trimmed phone must be exactly 11
     * characters, so "13800000000 " passes after trimming. Only a login (false) also needs a
     * non-empty code. Checks stop at the first failure, and each failure shows one short toast.
     */
    public boolean checkInput(boolean isVerifyCodeRequest) {
        String phone = et_phone.getText().toString().trim();
        if(phone.length() != 11){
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
        return getString(R.string.page_user_mobile_code_login);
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
    public Map<String, String> getVerifyCodeParams() {
        Map<String,String > params=new HashMap<>();
        params.put("mobile",et_phone.getText().toString().trim());
        // This screen and the reset screen send type 2, while registration sends type 1.
        params.put("type","2");
        return params;
    }

    @Override
    public String getVerifyCodePostUrl() {
        return app.httpUrl.fl_getVerifyCode_url;
    }

    @Override
    public void getVerifyCodeSuccess(int code) {
        // Success and failure both pass the button to app.checkVoiceDownTime.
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

    @Override
    public Map<String, String> getMobileCodeLoginParams() {
        Map<String,String> params=new HashMap<>();
        params.put("mobile",et_phone.getText().toString().trim());
        params.put("verify_code",edittext_code.getText().toString().trim());
        return params;
    }

    @Override
    public String getMobileCodeLoginPostUrl() {
        return app.httpUrl.fl_verifycode_login_url;
    }

    @Override
    public void loginSuccess(User user) {
        // MainActivity is launched before the user is stored. finish then removes this screen, so
        // going back does not return to it.
        launchActivity(MainActivity.class);
        app.setLoginUser(user);
        finish();
    }

    @Override
    public void loginFailed() {

    }
}
