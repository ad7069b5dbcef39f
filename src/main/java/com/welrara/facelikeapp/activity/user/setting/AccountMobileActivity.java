/*
 * Shows whether the signed-in user has a bound mobile number by loading the profile through
 * UserInfoPresenter when the view is set up. initUser switches between the bound panel, which
 * shows the number masked by StrUtil.hideMobilePhone4, and the not-bound panel. The modify link
 * and the not-bound panel both open BindingMobileActivity with request code 1. The modify link
 * also passes the current number under MOBILE, which the binding screen uses to choose replace
 * mode. When that screen returns RESULT_OK, the profile is fetched again so the panels reflect the
 * new number.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.util.StrUtil;

import java.util.Map;

/**
 * 绑定手机
 */
@ContentView(R.layout.activity_account_mobile)
public class AccountMobileActivity extends UserBaseActivity implements IUserInfoView {
    @ViewInject(R.id.account_mobile_bang)
    private LinearLayout account_mobile_bang;
    @ViewInject(R.id.account_mobile_nobang)
    private LinearLayout account_mobile_nobang;
    @ViewInject(R.id.txt_mobile)
    private TextView txt_mobile;
    @ViewInject(R.id.txt_mobile_modify)
    private TextView txt_mobile_modify;
    /**
     * Unmasked number from the last profile that had one; this is what gets passed to the binding
     * screen. It stays null until such a profile arrives.
     */
    private String mobile;

    private UserInfoPresenter userInfoPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.userInfo();

        // Listeners are attached after the profile request is queued. Until userInfoSuccess runs,
        // the panels keep their layout visibility.
        txt_mobile_modify.setOnClickListener(onClickListener);
        account_mobile_nobang.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.account_mobile_nobang:
                    intent = new Intent(getContext(), BindingMobileActivity.class);
                    // Request code 1 is the value onActivityResult checks before reloading the
                    // profile.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.txt_mobile_modify:
                    intent = new Intent(getContext(), BindingMobileActivity.class);
                    intent.putExtra(BindingMobileActivity.MOBILE, mobile);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the panels untouched.
        if (resultCode == RESULT_OK && requestCode == 1) {
            userInfoPresenter.userInfo();
        }
    }

    private void initUser(User user) {
        // A null user leaves both panels as they were.
        if (user != null) {
            // An empty or missing number shows the bind prompt and hides the bound panel.
            if (StrUtil.isEmpty(user.getMobile())) {
                account_mobile_bang.setVisibility(View.GONE);
                account_mobile_nobang.setVisibility(View.VISIBLE);
            } else {
                account_mobile_bang.setVisibility(View.VISIBLE);
                account_mobile_nobang.setVisibility(View.GONE);
                mobile = user.getMobile();
                // Only the masked form is displayed; the raw number stays in mobile.
                txt_mobile.setText(StrUtil.hideMobilePhone4(user.getMobile()) + "");
            }
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_account_mobile);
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }
}
