/*
 * Shows the stored auto-login preference as a checkbox and saves each change straight back through
 * the app's Setting object.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.Setting;

@ContentView(R.layout.activity_login_setting)
public class LoginSettingActivity extends UserBaseActivity {

    @ViewInject(R.id.btn_check)
    private CheckBox btn_check;
    @Override
    protected void initView() {
        enableSupportActionBar();
        // Taps on the whole row go through performClick, which toggles the box and runs the same
        // click listener as a direct tap.
        findViewById(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_check.performClick();
            }
        });
        // The box is set before the listener is attached; setChecked does not fire an
        // OnClickListener, so loading the stored value saves nothing.
        btn_check.setChecked(app.getSetting().isAutoLogin());
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current Setting is fetched, changed, and written back on every toggle, so
                // the stored flag always matches the box.
                Setting setting=app.getSetting();
                setting.setAutoLogin(btn_check.isChecked());
                app.Setting(setting);
            }
        });
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_login);
    }

    @Override
    protected Context getContext() {
        return this;
    }

}
