/*
 * Resets the login password through an SMS verification code. The phone number comes from the
 * logged-in user; when that user has none, the screen asks the server through UserInfoPresenter
 * and falls back to a typed number until the reply arrives. The send-code button asks
 * VerifyCodePresenter for a code and starts the app-wide countdown on the button. The OK button
 * checks the form and starts UserResetPasswdPresenter; on success the session is logged out and
 * the login screen opens.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserResetPasswdPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyCodePresenter;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.mvp.view.IUserResetPasswdView;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswdActivity extends UserBaseActivity implements IUserInfoView, IVerifyCodeView, IUserResetPasswdView {

    @ViewInject(R.id.btn_send_code)
    private Button btn_verify_code;
    @ViewInject(R.id.et_phone)
    private EditText txt_mobile;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.et_password)
    private EditText edittext_passwd;
    @ViewInject(R.id.et_code)
    private EditText edittext_code;

    private VerifyCodePresenter mVerifyCodePresenter;
    private UserInfoPresenter userInfoPresenter;
    private UserResetPasswdPresenter userResetPasswdPresenter;
    /**
     * Stays null while no number is known, and in that case the typed number field supplies the
     * value in both request builders.
     */
    private String mobile = null;

    @Override
    protected void initView() {
        enableSupportActionBar();
        userInfoPresenter = new UserInfoPresenter(this);
        mVerifyCodePresenter = new VerifyCodePresenter(this);
        userResetPasswdPresenter = new UserResetPasswdPresenter(this);
        btn_verify_code.setOnClickListener(onClickListener);
        // Restarts the countdown display when an earlier countdown is still running, for example
        // after the screen was closed and reopened.
        if (app.getVoiceDownTime != null && !app.getVoiceDownTime.isStop()) {
            app.checkVoiceDownTime(btn_verify_code);
        }
        findViewById(R.id.tv_pay).setVisibility(View.GONE);
        // A user with a stored number skips the network lookup; otherwise initUser runs later from
        // userInfoSuccess.
        if (app.getLoginUser().getMobile() == null || app.getLoginUser().getMobile().isEmpty()) {
            userInfoPresenter.userInfo();
        } else
            initUser(app.getLoginUser());

        edittext_passwd.setHint("请输入新密码(6-12数字与字母的组合)");
        edittext_passwd.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new presenter is built on each valid click; its reset callbacks come back to
                // this activity.
                if(checkPassword())
                    new UserResetPasswdPresenter(ResetPasswdActivity.this).resetPasswd();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: password present, then
     * character and length rules, then a non-blank code. The password is not trimmed, so
     * surrounding spaces fail the character rule.
     */
    public boolean checkPassword(){
        String p1 = edittext_passwd.getText().toString();
        if (StrUtil.isEmpty(p1)) {
            showToastMsgShort(getResources().getString(R.string.register_password_hint));
            return false;
        }
        // For example, "abc123" passes, "ab12" is too short, "abcdefgh" has no digit, and "ABC123"
        // fails because isContainAll needs a lowercase letter.
        if(!isContainAll(p1)||p1.length()<6 ||p1.length()>12){
            showToastMsgShort("密码必须为6-12数字与字母的组合");
            return false;
        }
        if (StrUtil.isEmpty(edittext_code.getText().toString().trim())) {
            showToastMsgShort(getResources().getString(R.string.register_code_hint));
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the string has at least one digit, at least one lowercase letter, and
     * ASCII letters and digits only; an empty string fails the regex and returns false.
     */
    public static boolean isContainAll(String pwd) {
        char[] cs = pwd.toCharArray();
        boolean isDigit = false;
        boolean isLowreCase = false;
        for (int i = 0; i < cs.length; i++) {
            if (Character.isDigit(cs[i])) {
                isDigit = true;
            } else if (Character.isLowerCase(cs[i])) {
                isLowreCase = true;
            }
        }
        return isDigit && isLowreCase && pwd.matches("^[a-zA-Z0-9]+$");
    }

    private void initUser(User user) {
        // A user with a number hides the typed-number row and shows the number with part of it
        // masked; a null user or a blank number leaves the input row visible.
        if (user != null && !StrUtil.isEmpty(user.getMobile())) {
            mobile = user.getMobile();
            tv_phone.setText("验证码将发送至手机号： " + StrUtil.hideMobilePhone4(user.getMobile()));
            tv_phone.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send_code:
                    // A known number skips this check; otherwise a blank typed number stops the
                    // request with a toast.
                    if (mobile == null && StrUtil.isEmpty(txt_mobile.getText().toString().trim())) {
                        showToastMsgShort("请输入手机号");
                        break;
                    }
                    mVerifyCodePresenter.getVerifyCode();
                    break;
            }
        }
    };

    /**
     * Checks only that the code and the trimmed password are non-empty, with none of the format
     * rules of checkPassword.
     */
    public boolean checkInput() {
        if (StrUtil.isEmpty(edittext_code.getText().toString().trim())) {
            showToastMsgShort(getResources().getString(R.string.register_code_hint));
            return false;
        }

        if (StrUtil.isEmpty(edittext_passwd.getText().toString().trim())) {
            showToastMsgShort(getResources().getString(R.string.login_reset_password_hint));
            return false;
        }
        return true;
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_set_pwd);
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public Map<String, String> getUserInfoParams() {
        return null;
    }

    @Override
    public void userInfoSuccess(User user) {
        initUser(user);
    }

    @Override
    public void userInfoFailed() {
    }

    @Override
    public Map<String, String> getVerifyCodeParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile==null?txt_mobile.getText().toString().trim():mobile);
        // The value "2" asks the server for a code meant for a password change.
        params.put("type", "2");//2修改密码
        return params;
    }

    @Override
    public String getVerifyCodePostUrl() {
        return app.httpUrl.fl_getVerifyCode_pass_url;
    }

    @Override
    public void getVerifyCodeSuccess(int voiceTime) {
        // Both success and failure restart the countdown on the button.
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
    public Map<String, String> getResetPasswdParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile==null?txt_mobile.getText().toString().trim():mobile);
        // Sent untrimmed, the same exact value that checkPassword validated.
        params.put("password", edittext_passwd.getText().toString());
        params.put("verify_code", edittext_code.getText().toString().trim());
        return params;
    }

    @Override
    public String getResetPasswdPostUrl() {
        return app.httpUrl.fl_user_resetpwd_url;
    }

    @Override
    public void resetSuccess(User user) {
        hideLoadingView();
        // The old session ends before the login screen opens, so the user must sign in with the
        // new password.
        app.logout();
        app.gotoLogin();
        finish();
    }

    @Override
    public void resetFailed() {

    }

    @Override
    protected Context getContext() {
        return this;
    }

}
