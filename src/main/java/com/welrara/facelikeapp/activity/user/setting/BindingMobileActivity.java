/*
 * Binds a mobile number to the account, or replaces the current one, depending on whether the
 * caller passed a number under MOBILE. Both presenters use this activity as their view.
 * VerifyCodePresenter requests a verification code, and BindingMobilePresenter submits the number
 * with that code; each reads its URL and parameters from methods here. checkInput must pass before
 * either request is sent. The code button's countdown is held by the app object, so a running
 * countdown is reattached when the screen opens. A first binding finishes with RESULT_OK for the
 * caller, while a replacement logs the user out and sends them to login.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.BindingMobilePresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyCodePresenter;
import com.welrara.facelikeapp.mvp.view.IBindingMobileView;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定/更换手机号
 */
@ContentView(R.layout.activity_binding_mobile)
public class BindingMobileActivity extends UserBaseActivity implements IVerifyCodeView, IBindingMobileView {
    /**
     * Intent extra key. A non-empty value switches the screen to replace mode.
     */
    public static final String MOBILE = "mobile";
    @ViewInject(R.id.edittext_mobile)
    private EditText edittext_mobile;
    @ViewInject(R.id.edittext_code)
    private EditText edittext_code;
    @ViewInject(R.id.btn_verify_code)
    private Button btn_verify_code;
    @ViewInject(R.id.button_comfirm)
    private Button button_comfirm;
    private VerifyCodePresenter mVerifyCodePresenter;
    private BindingMobilePresenter bindingMobilePresenter;
    /**
     * Current number from the caller; null or empty means a first binding.
     */
    private String mobile;

    @Override
    protected void initView() {
        enableSupportActionBar();
        Intent intent = getIntent();
        mobile = intent.getStringExtra(MOBILE);

        bindingMobilePresenter = new BindingMobilePresenter(this);
        mVerifyCodePresenter = new VerifyCodePresenter(this);

        // Reattaches the shared countdown to the new button only if a timer exists and has not
        // stopped.
        if (app.getVoiceDownTime != null && !app.getVoiceDownTime.isStop()) {
            app.checkVoiceDownTime(btn_verify_code);
        }

        btn_verify_code.setOnClickListener(onClickListener);
        button_comfirm.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_verify_code:
                    // Passing true skips the code check, because only the number is needed to
                    // request a code.
                    if (checkInput(true)) {
                        mVerifyCodePresenter.getVerifyCode();
                    }
                    break;
                case R.id.button_comfirm:
                    if (checkInput(false)) {
                        bindingMobilePresenter.bindingMobile();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Shows a toast and returns false for the first empty field, checking the mobile number before
     * the code. For example, if both fields are empty, only the mobile hint appears.
     */
    public boolean checkInput(boolean isVerifyCode) {
        String mobileStr = edittext_mobile.getText().toString().trim();
        // Only emptiness after trimming is checked, so input such as "   " counts as empty.
        if (StrUtil.isEmpty(mobileStr)) {
            showToastMsgShort(this.getResources().getString(R.string.login_username_hint));
            return false;
        }
        if (!isVerifyCode && StrUtil.isEmpty(edittext_code.getText().toString().trim())) {
            showToastMsgShort(this.getResources().getString(R.string.register_code_hint));
            return false;
        }
        return true;
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_bang_mobile);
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
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", edittext_mobile.getText().toString().trim());
        map.put("type", "2");
        return map;
    }

    @Override
    public String getVerifyCodePostUrl() {
        return app.httpUrl.fl_getVerifyCode_url;
    }

    @Override
    public void getVerifyCodeSuccess(int downTime) {
        // Success and failure both hand the button to the app's countdown. The downTime argument
        // is not used here.
        app.checkVoiceDownTime(btn_verify_code);
    }

    @Override
    public void getVerifyCodeFailed() {
        app.checkVoiceDownTime(btn_verify_code);
    }

    @Override
    public Map<String, String> getBindingMobileParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Both fields are read again when the request is built, so the sent values are the ones
        // present at that moment.
        map.put("mobile", edittext_mobile.getText().toString().trim());
        map.put("verify_code", edittext_code.getText().toString().trim());
        return map;
    }

    @Override
    public String getBindingMobilePostUrl() {
        // A non-empty current number selects the replace URL; otherwise the bind URL is used.
        if (!StrUtil.isEmpty(mobile)) {
            return app.httpUrl.fl_replace_mobile_url;
        } else {
            return app.httpUrl.fl_binding_mobile_url;
        }
    }

    @Override
    public void bindingSuccess() {
        // For a first binding, the result tells AccountMobileActivity to reload the profile. For a
        // replacement, the session is ended instead.
        if (StrUtil.isEmpty(mobile)) {
            setResult(RESULT_OK);
            finish();
        } else {
            app.logout();
            app.gotoLogin();
        }
    }

    @Override
    public void bindingFailed() {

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
