/*
 * Lets the logged-in user set a pay password for the first time, or reset an existing one after a
 * verification code. The mode comes from the user's isPaypassword flag: first-time mode shows a
 * confirm field and hides the phone and code rows, while reset mode shows the masked phone number
 * either from the cached user or after a user-info request. Three presenters share this activity
 * as their view, each asking it for a URL and parameters and reporting back through its callbacks.
 * The OK button runs checkInput before the reset request, and a successful reset marks the cached
 * user as having a pay password and closes the screen.
 */
package com.welrara.facelikeapp.activity.home.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserResetPasswdPresenter;
import com.welrara.facelikeapp.mvp.presenter.VerifyCodePresenter;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.mvp.view.IUserResetPasswdView;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.nouse.FacePayActivity;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_reset_password)
public class ResetPayPasswdActivity extends UserBaseActivity implements IUserInfoView,
        IVerifyCodeView, IUserResetPasswdView {

    @ViewInject(R.id.btn_send_code)
    private Button btn_send_code;

    @ViewInject(R.id.et_password)
    private EditText edittext_passwd;
    @ViewInject(R.id.et_code)
    private EditText edittext_code;
    @ViewInject(R.id.et_phone)
    private EditText txt_mobile;
    @ViewInject(R.id.et_password_copy)
    private EditText et_password_copy;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;


    private UserInfoPresenter userInfoPresenter;

    private VerifyCodePresenter mVerifyCodePresenter;
    private UserResetPasswdPresenter userResetPasswdPresenter;
    private String mobile;


    /**
     * Shared by the send-code and OK buttons, which initView registers; sending a code does no
     * input check here, while submitting shows a loading view only after checkInput passes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_send_code:
                    mVerifyCodePresenter.getVerifyCode();
                    break;
                case R.id.btn_ok:
                    if(checkInput()) {
                        showLoadingView(null, null, false);
                        userResetPasswdPresenter.resetPasswd();
                    }
                    break;
            }
        }
    };

    /**
     * Set from the intent in initView; when true, leaving the screen opens MainActivity, or
     * FacePayActivity after a successful reset.
     */
    private boolean isMainAcitvity = false;
    /**
     * True in first-time mode; initView derives it from the logged-in user, not from the extra
     * newIntent writes.
     */
    private boolean isFrist = false;

    public static void newIntent(Context context,boolean isMainAcitvity,boolean isFrist) {
        Intent intent = new Intent(context, ResetPayPasswdActivity.class);
        intent.putExtra("isMainAcitvity",isMainAcitvity);
        intent.putExtra("isFrist",isFrist);
        context.startActivity(intent);
    }


    @Override
    protected void initView(){
        enableSupportActionBar();
        userInfoPresenter = new UserInfoPresenter(this);
        mVerifyCodePresenter = new VerifyCodePresenter(this);
        userResetPasswdPresenter = new UserResetPasswdPresenter(this);
        btn_send_code.setOnClickListener(onClickListener);
        findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
        //判断按钮是否禁用 并且设置禁用时间
        if (app.getVoiceDownTime != null && !app.getVoiceDownTime.isStop()) {
            app.checkVoiceDownTime(btn_send_code);
        }
        isMainAcitvity = getIntent().getBooleanExtra("isMainAcitvity",false);
        isFrist =  !app.getLoginUser().isPaypassword();
        if(isFrist){
            ((TextView)findViewById(R.id.tv_title)).setText("设置支付密码");
            ll_phone.setVisibility(View.GONE);
            findViewById(R.id.ll_copy).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_code).setVisibility(View.GONE);
        }else {
            // With no stored mobile, a user-info request runs and its result reaches initUser
            // through userInfoSuccess; otherwise the cached user is used at once.
            if(app.getLoginUser().getMobile().isEmpty()) {
                userInfoPresenter.userInfo();
            }else {
                initUser(app.getLoginUser());
            }
        }
    }

    /**
     * 判断手机格式是否正确
     */
    private boolean isMobileNO(String mobile) {
        // The whole string must match: 11 digits, the first 1 and the second one of 3, 4, 5, 7 or
        // 8, so 13812345678 passes and 16612345678 fails.
        if (TextUtils.isEmpty(mobile)) return false;
        else return mobile.matches("[1][34578]\\d{9}");
    }

    /**
     * Only a user with a non-empty mobile gets the masked number shown and the phone input hidden;
     * otherwise the phone row stays as it was.
     */
    private void initUser(User user){
        if(user!=null && !StrUtil.isEmpty(user.getMobile())) {
            tv_phone.setText("验证码将发送至手机号： " + StrUtil.hideMobilePhone4(user.getMobile()));
            tv_phone.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.GONE);
        }
    }


    public boolean checkInput(){

        // First-time mode only compares the two trimmed entries; reset mode checks the phone when
        // its row is visible and requires a code. Both modes then require six characters.
        if(isFrist){
            if(!et_password_copy.getText().toString().trim().equals(edittext_passwd.getText().toString().trim())){
                showToastMsgShort("两次输入的密码不一致");
                return false;
            }
        }else {
            if (ll_phone.getVisibility() == View.VISIBLE && !isMobileNO(txt_mobile.getText().toString().trim())) {
                showToastMsgShort("请输入正确的手机号码");
                return false;
            }
            if (StrUtil.isEmpty(edittext_code.getText().toString().trim())) {
                showToastMsgShort(getResources().getString(R.string.register_code_hint));
                return false;
            }
        }
        // The length is taken from the raw text, spaces included, while the password that is sent
        // is trimmed.
        if(edittext_passwd.length()!=6){
            showToastMsgShort("请输入六位支付密码");
            return false;
        }
        return true;
    }


    @Override
    protected String getActivityName(){return getString(R.string.setting_reset_paypwd);}

    @Override
    public RequestQueue getRequestQueue(){
        return mRequestQueue;
    }

    @Override
    public String getUserInfoPostUrl(){
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public Map<String, String> getUserInfoParams(){
        return null;
    }

    @Override
    public void userInfoSuccess(User user){
        initUser(user);
    }

    /**
     * On failure nothing changes, and the phone row keeps whatever visibility initView left it
     * with.
     */
    @Override
    public void userInfoFailed(){

    }

    //获取验证码
    @Override
    public Map<String, String> getVerifyCodeParams(){
        Map<String, String> params = new HashMap<String, String>();
        // The mobile is taken from the input field, trimmed.
        params.put("mobile",  txt_mobile.getText().toString().trim());
        return params;
    }

    @Override
    public String getVerifyCodePostUrl(){
        return app.httpUrl.fl_getwallet_VerifyCode_url;
    }

    @Override
    public void getVerifyCodeSuccess(int mExpires){
        //开启倒计时
        app.checkVoiceDownTime(btn_send_code);
    }

    /**
     * Failure is handled exactly like success, so every code request, failed or not, ends by
     * starting the countdown.
     */
    @Override
    public void getVerifyCodeFailed(){
        //开启倒计时
        app.checkVoiceDownTime(btn_send_code);
    }

    //重置密码
    @Override
    public Map<String, String> getResetPasswdParams(){
        Map<String, String> params = new HashMap<String, String>();
        // All three fields are sent in both modes; in first-time mode the phone and code rows are
        // hidden, so those values are whatever the fields hold.
        params.put("mobile",  txt_mobile.getText().toString().trim());
        params.put("password", edittext_passwd.getText().toString().trim());
        params.put("verify_code", edittext_code.getText().toString().trim());
        return params;
    }

    @Override
    public String getResetPasswdPostUrl(){
        return app.httpUrl.fl_user_resetpaypwd_url;
    }

    @Override
    public void resetFailed(){
    }

    @Override
    public void resetSuccess(User mUser){
        if(isMainAcitvity){
            launchActivity(FacePayActivity.class);
        }

        app.getLoginUser().setIs_paypassword(1);
        app.setLoginUser();
        // super.finish() skips this class's finish override, so after a reset from the main screen
        // only FacePayActivity is opened, not MainActivity as well.
        super.finish();
    }

    /**
     * Every other way of closing, including the back key's default behaviour, comes through here
     * and returns to MainActivity when isMainAcitvity is set.
     */
    @Override
    public void finish() {
        if(isMainAcitvity){
            launchActivity(MainActivity.class);
        }
        super.finish();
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
    protected Context getContext() {
        return this;
    }
}
