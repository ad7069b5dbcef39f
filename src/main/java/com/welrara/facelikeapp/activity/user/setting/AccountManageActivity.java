/*
 * Account management screen that shows the logged-in user's nickname and avatar and offers a
 * logout button. The button calls UserLogoutPresenter, which takes this activity's request queue
 * and logout URL. The local session is cleared and the user is sent to the login screen only in
 * logoutSuccess. On logoutFailed nothing changes, so the user stays signed in locally.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.UserLogoutPresenter;
import com.welrara.facelikeapp.mvp.view.IUserLogoutView;
import com.welrara.facelikeapp.widget.RoundedImageView;

/**
 * @Title 账号管理
 */
@ContentView(R.layout.activity_account_manage)
public class AccountManageActivity extends UserBaseActivity implements IUserLogoutView {
    @ViewInject(R.id.button_logout)
    private Button button_logout;
    @ViewInject(R.id.txtview_username)
    private TextView txtview_username;
    @ViewInject(R.id.user_headimg)
    private RoundedImageView user_headimg;
    private UserLogoutPresenter userLogoutPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();

        // Created before the click listener is attached below, so a tap can never reach a null
        // presenter.
        userLogoutPresenter = new UserLogoutPresenter(this);

        // Without a logged-in user, the name and avatar keep whatever the layout defines.
        if (app.getLoginUser() != null) {
            txtview_username.setText(app.getLoginUser().getNickname());
            // default_avatar is passed for both drawable arguments, so the same image appears
            // whichever fallback the loader uses.
            ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(), user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
        }

        button_logout.setOnClickListener(onClickListener);
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_account_manager);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    /**
     * Built as a field initializer when the activity is constructed. It reacts only to
     * button_logout.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_logout:
                    userLogoutPresenter.logout();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public String getLogoutPostUrl() {
        return app.httpUrl.fl_logout_url;
    }

    @Override
    public void logoutSuccess() {
        // Runs only after the server call reports success.
        app.logout();
        app.gotoLogin();
    }

    @Override
    public void logoutFailed() {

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
