/*
 * Static screen that shows the activity_function_info layout under the about-us title, with an up
 * button and no further logic.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.content.Context;

import com.lidroid.xutils.view.annotation.ContentView;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;

@ContentView(R.layout.activity_function_info)
public class FunctionInfoActivity extends UserBaseActivity  {

    @Override
    protected void initView() {
        enableSupportActionBar();
    }
    @Override
    protected String getActivityName() {
        return getString(R.string.setting_about_us);
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
