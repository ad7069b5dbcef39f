/*
 * Shows the installed app version on the About screen and, while the view is being set up, starts
 * an update check through CheckAppUpdatePresenter. The presenter takes its request queue, URL and
 * parameters from this activity and reports back through checkSuccess or checkFailed. On success,
 * the version label and red dot switch between the plain installed version and a new-version
 * notice. Tapping the version row starts a separate check through UpdateHelper, and the function
 * row opens the feature introduction screen.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.bean.AppUpdateInfo;
import com.welrara.facelikeapp.helper.UpdateHelper;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.CheckAppUpdatePresenter;
import com.welrara.facelikeapp.mvp.view.ICheckAppUpdateView;
import com.welrara.facelikeapp.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends UserBaseActivity implements ICheckAppUpdateView {
    @ViewInject(R.id.txtview_version)
    private TextView txtview_version;// 软件当前版本
    /**
     * Shown only when the server reports a version newer than the installed one.
     */
    @ViewInject(R.id.red_point)
    private View red_point;
    private CheckAppUpdatePresenter checkAppUpdatePresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();

        checkAppUpdatePresenter = new CheckAppUpdatePresenter(this);
        // If a result arrives later through checkSuccess, it overwrites the label set below.
        checkAppUpdatePresenter.check();

        txtview_version.setText(Constant.Appinfo.APP_VERSION + "");
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.setting_about_us);
    }

    @Override
    protected Context getContext() {
        return this;
    }


    /**
     * Bound by the xUtils OnClick annotation to the two rows only, so other ids fall to the empty
     * default branch.
     */
    @OnClick({R.id.llayout_version, R.id.llayout_funtion})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // 软件版本更新
            case R.id.llayout_version:
                // Starts a fresh check through UpdateHelper instead of reusing the presenter's
                // startup result.
                new UpdateHelper(this, true).checkUpdate();
                break;
            // 功能介绍
            case R.id.llayout_funtion:
                launchActivity(FunctionInfoActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Map<String, String> getCheckUpdateParams() {
        // Only the installed version is sent, under the key appVersion.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appVersion", Constant.Appinfo.APP_VERSION);
        return map;
    }

    @Override
    public String getCheckUpdatePostUrl() {
        return app.httpUrl.fl_api_versionUpdate_url;
    }

    @Override
    public void checkSuccess(AppUpdateInfo info) {
        // A null result, or a compareVersion result of zero or less, is treated as up to date. For
        // example, server 1.2.0 against installed 1.2.0 gives 0, so the dot is hidden and the
        // installed version is shown.
        if (info == null || UpdateHelper.compareVersion(info.getServerversion(), Constant.Appinfo.APP_VERSION) <= 0) {
            red_point.setVisibility(View.GONE);
            txtview_version.setText(Constant.Appinfo.APP_VERSION + "");
        } else {
            // The label then shows the server's version instead of the installed one.
            txtview_version.setText("有新版本：" + info.getServerversion());
            red_point.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkFailed() {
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
