/*
 * Second registration step: reads the reg_token passed from UserRegisterActivity, collects a
 * password, and sends it with the token as dotype 2. The complete menu item runs checkInput and
 * then the register request, which reads getRegisterParams. On success the user is stored on app
 * and MainActivity.isRegisterIn is set. MainActivity is then opened and this screen closes.
 */
package com.welrara.facelikeapp.activity.login;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserRegisterPresenter;
import com.welrara.facelikeapp.mvp.view.IUserRegisterView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_user_register_step)
public class UserRegisterStepActivity extends BaseActivity implements IUserRegisterView{
    public static final String REG_TOKEN="reg_token";
    private String reg_token;

    @ViewInject(R.id.edittext_passwd)
    private EditText edittext_passwd;
    /**
     * Becomes true on the first successful registration. After that, getRegisterParams returns an
     * empty map.
     */
    private boolean isSetPassword=false;
    private UserRegisterPresenter mUserRegisterPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // A missing or empty extra shows a toast and finishes. finish() does not return from
        // initView, so the presenter below is still created.
        reg_token=getIntent().getStringExtra(REG_TOKEN);
        if(StrUtil.isEmpty(reg_token)){
            showToastMsgShort(getResources().getString(R.string.register_token_hint));
            finish();
        }
        mUserRegisterPresenter=new UserRegisterPresenter(this);
    }

    /**
     * The password is trimmed, and an empty value gets its own message before the format rule.
     * "abc123" passes, "abcdefg" fails with no digit, and "abc1234567890" fails at 13 characters.
     */
    public boolean checkInput(){
        String passwd=edittext_passwd.getText().toString().trim();
        if (StrUtil.isEmpty(passwd)) {
            showToastMsgShort(getResources().getString(R.string.register_password_hint));
            return false;
        }else if(!isContainAll(passwd) || passwd.length() < 6 || passwd.length()>12){
            showToastMsgShort("密码必须为6-12数字与字母的组合");
            return false;
        }
        return true;
    }


    @Override
    protected String getActivityName() {
        return getString(R.string.page_user_setpwd);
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
        Map<String,String> params=new HashMap<>();
        // The fields are filled only while no registration has succeeded yet.
        if(!isSetPassword){
            params.put("dotype","2");
            params.put("password",edittext_passwd.getText().toString().trim());
            params.put("reg_token",reg_token);
        }
        return params;
    }

    @Override
    public String getRegisterPostUrl() {
        return app.httpUrl.fl_register_url;
    }

    @Override
    public void registerSuccess(User user) {
        isSetPassword=true;
        if(isSetPassword){
            app.setLoginUser(user);
            // The static flag is set before MainActivity is launched, so it already holds true
            // when that screen starts.
            MainActivity.isRegisterIn=true;
            launchActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    public void registerFailed() {

    }

    /**
     * True only with at least one digit, at least one lowercase letter, and only ASCII letters or
     * digits. "Abc123" is true, "ABC123" is false because uppercase does not count, and "" is
     * false because the regex needs one or more characters.
     */
    public static boolean isContainAll(String str)
    {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含小写字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit= true;
            } else if (Character.isLowerCase(str.charAt(i))) { //用char包装类中的判断小写字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        boolean isRight = isDigit  && isLetter && str.matches(regex);
        return isRight;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete_mene, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_complete:
                // Registration is sent only after checkInput passes; a failure has already shown
                // its toast.
                if(checkInput()){
                    mUserRegisterPresenter.register();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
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
