/*
 * Message notification settings screen that only enables the action bar and supplies its title,
 * with the layout taken from the ContentView annotation and no presenter or network call set up.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.content.Context;

import com.lidroid.xutils.view.annotation.ContentView;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;

/**
 * 消息通知
 */
@ContentView(R.layout.activity_account_notification)
public class AccountNotificationActivity extends UserBaseActivity {

	@Override
	protected void initView() {
		enableSupportActionBar();
	}

	@Override
	protected String getActivityName() {
		return getString(R.string.setting_massage_notification);
	}

	@Override
	protected Context getContext() {
		return this;
	}
}
