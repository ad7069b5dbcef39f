/*
 * Security settings menu: each of four rows, bound through xUtils @OnClick to pageClick, opens its
 * own screen for changing the phone number, the login password, the payment password or the login
 * preferences.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.home.pay.ResetPayPasswdActivity;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;

@ContentView(R.layout.activity_safe)
public class SafeSettingActivity extends UserBaseActivity {

    @ViewInject(R.id.txtview_cache)
    private TextView txtview_cache;

    @Override
    protected void initView() {
        enableSupportActionBar();
    }

    /**
     * The annotation ties the four view ids to this handler; an id added here needs a matching
     * case below to open anything.
     */
    @OnClick({R.id.account_reset_passwd, R.id.account_reset_pay_passwd, R.id.btn_login_setting,R.id.account_mobile})
    public void pageClick(View view) {
        switch (view.getId()) {
            case R.id.account_mobile:
                launchActivity(AccountMobileActivity.class);
                break;
            case R.id.account_reset_passwd:
                launchActivity(ResetPasswdActivity.class);
                break;
            case R.id.account_reset_pay_passwd:
                launchActivity(ResetPayPasswdActivity.class);
                break;
            case R.id.btn_login_setting:
                launchActivity(LoginSettingActivity.class);
                break;
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_safe);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected Context getContext() {
        return this;
    }

}
