package com.welrara.facelikeapp.activity.user;

import com.welrara.facelikeapp.activity.BaseActivity;

/**
 * 需要登录用户的页面的基类
 */
public abstract class UserBaseActivity extends BaseActivity {
}
