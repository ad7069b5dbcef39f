/*
 * Checks the server for a newer app version and, if one exists, asks the user to download it. The
 * helper acts as the view for CheckAppUpdatePresenter: checkUpdate starts the request, and the
 * presenter reads the URL, parameters and queue from this object. checkSuccess stores the download
 * URL and hands the result to onCheckSuccess. If the server version is higher, that version is
 * saved and a dialog offers to start UpdateVersionService, which reads both saved values. A forced
 * update cannot be dismissed, and cancelling it exits the app.
 */
package com.welrara.facelikeapp.helper;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.AppUpdateInfo;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.CheckAppUpdatePresenter;
import com.welrara.facelikeapp.mvp.view.ICheckAppUpdateView;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.DialogManager;
import com.welrara.facelikeapp.util.SPCache;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.widget.dialog.CustomNotieDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新助手
 */
public class UpdateHelper implements ICheckAppUpdateView {
    private boolean showMessage = true;//是否显示Toast消息
    private BaseActivity activity;
    private FaceLikeApplication app;
    private String appVersion;
    private CheckAppUpdatePresenter checkAppUpdatePresenter;
    private static RequestQueue requestQueue;

    /**
     * 版本更新
     *
     * @param activity    需要判断更新的activity
     * @param showMessage 是否显示Toast消息
     */
    public UpdateHelper(BaseActivity activity, boolean showMessage) {
        this.activity = activity;
        this.showMessage = showMessage;
        // The cast requires the activity's application to be FaceLikeApplication, which supplies
        // the check URL and the exit call.
        app = (FaceLikeApplication) this.activity.getApplication();
        appVersion = Constant.Appinfo.APP_VERSION;
        checkAppUpdatePresenter = new CheckAppUpdatePresenter(this);
    }

    /**
     * 检测更新
     */
    public UpdateHelper checkUpdate() {
        checkAppUpdatePresenter.check();
        return this;
    }

    /**
     * 检测更新成功
     *
     * @param update
     */
    public void onCheckSuccess(final AppUpdateInfo update) {
        if (update != null) {
            // Versions are compared part by part as numbers: "1.10.0" sorts after
            // "1.9.0", so it counts as newer. The server version is saved under the APK_NAME key,
            // and UpdateVersionService builds the download file name from it.
            if (compareVersion(update.getServerversion(), appVersion) > 0) {//判断是不是最新版本
                //有新版本
                SPCache.saveObject(activity, UpdateVersionService.APK_NAME, update.getServerversion());
                //是否强制更新
                DialogManager.showMyDialog(activity, false, "发现新版本", update.getUpgradeinfo(), "更新", "取消", new CustomNotieDialog.ViewOnClickListner() {
                            @Override
                            public void onDoTask() {
                                startUpdate(app);
                            }
                        }, new CustomNotieDialog.ViewOnClickListner() {
                            @Override
                            public void onDoTask() {
                                // When getLastforce is the string "true", the cancel button exits
                                // the app and the dialog can be neither dismissed nor cancelled,
                                // so the user must either update or leave.
                                if ("true".equals(update.getLastforce())) {
                                    try {
                                        app.exit();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }).setCanDismiss(!"true".equals(update.getLastforce()))
                        .setCancelable(!"true".equals(update.getLastforce()));
            } else {
                //当前已经是最新版本
                if (showMessage) {
                    activity.showToastMsgLong("当前已是最新版本");
                }
            }
        }
    }

    /**
     * Splits both strings on dots and compares them part by part as longs, padding the shorter one
     * with "0". The first differing part decides, so "1.0" and "1" are equal and "2.0.1" beats
     * "2.0". A part that is not a number falls back to string order, where "10a" sorts before
     * "9a". Both arguments must be non-null.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Unlike checkFailed, this hides the loading view and, when showMessage is set, shows a toast.
     */
    public void onCheckFailed(String msg) {
        activity.hideLoadingView();
        if (showMessage) {
            activity.showToastMsgLong("检查失败，请稍后再试");
        }
    }

    /**
     * 开始后台更新版本
     *
     * @param app 应用程序载体
     */
    public UpdateHelper startUpdate(FaceLikeApplication app) {
        // The service reads the download URL and version saved during the check, so it relies on
        // checkSuccess having run first.
        Intent intent = new Intent(activity.getApplicationContext(), UpdateVersionService.class);
        activity.startService(intent);
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return activity;
    }

    @Override
    public void checkSuccess(AppUpdateInfo info) {
        // A reply without an update URL is dropped silently, with no dialog and no toast.
        if (info != null && !StrUtil.isEmpty(info.getUpdateurl())) {
            SPCache.saveObject(activity, "apk_update_url", info.getUpdateurl());
            onCheckSuccess(info);
        }
    }

    @Override
    public void checkFailed() {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public RequestQueue getRequestQueue() {
        // One Volley queue is shared by all update checks.
        synchronized (UpdateHelper.class) {
            // Built with the application context, so the static queue does not keep an activity
            // alive.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
            }
            return requestQueue;
        }
    }

    @Override
    public Map<String, String> getCheckUpdateParams() {
        Map<String, String> map = new HashMap<>();
        // The server compares against the version from Constant, the same value onCheckSuccess
        // compares with.
        map.put("appVersion", appVersion);
        return map;
    }

    @Override
    public String getCheckUpdatePostUrl() {
        return app.httpUrl.fl_api_versionUpdate_url;
    }
}
