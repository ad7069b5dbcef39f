/*
 * Holds process-wide state that screens reach through the static getApplication. onCreate must run
 * first: it stores the instance, which the static preference readers dereference, and it registers
 * lifecycle callbacks that keep the list of live activities. The login user, device id and
 * settings are each cached in a field and persisted through SPCache under their own keys. The
 * device id is also written to a text file. exit finishes every tracked activity, and gotoLogin
 * starts the login screen on a fresh task.
 */
package com.welrara.facelikeapp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.bean.Setting;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.GetVoiceDownTime;
import com.welrara.facelikeapp.util.NetState;
import com.welrara.facelikeapp.util.SPCache;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.util.TextFileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量：接口地址、登录用户、设备号、键值存储、设置和打开的Activity列表
 */
public class FaceLikeApplication extends Application {
    /**
     * SP_NAME is the default preferences file for the saveData and get helpers. KEY_DEVICEID is
     * also the file name that save writes to.
     */
    private static final String SP_NAME = "facelike";
    private static final String KEY_SESSION = "session";
    private static final String KEY_SETTING = "setting";
    private static final String KEY_DEVICEID = "facelike.u";

    /**
     * Stays null until onCreate runs, and the static get and contain helpers throw
     * NullPointerException if they are called before then.
     */
    private static FaceLikeApplication sInstance;
    /**
     * 即时通讯登录身份，随登录用户更新
     */
    public static String identifier;
    /**
     * Set together with identifier from the login user and cleared together with it in logout.
     */
    public static String userSig;

    public HttpPlugin httpUrl;
    public NetState mNetState;
    /**
     * 正在进行的验证码倒计时
     */
    public GetVoiceDownTime getVoiceDownTime;

    private User loginUser;
    private String deviceid;
    private Setting setting;
    /**
     * Created activities are added by the lifecycle callback and removed when they are destroyed
     * or passed to closeActivity. Everything here runs on the main thread, which delivers those
     * callbacks.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Only the created and destroyed callbacks do work, so the list holds every activity from
        // creation until destruction.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        httpUrl = new HttpPlugin(this);
        InitManager.init(this, this);
    }

    public static FaceLikeApplication getApplication() {
        return sInstance;
    }

    // ---------------- 登录用户 ----------------

    public User getLoginUser() {
        return loginUser;
    }

    /**
     * 保存登录用户并持久化；null 不清除已保存的会话（登出用 logout）
     */
    public void setLoginUser(User user) {
        // The field is replaced even with null, but identifier, userSig and the saved session
        // change only for a non-null user.
        loginUser = user;
        if (user != null) {
            identifier = user.getTim_id();
            userSig = user.getTim_sig();
            SPCache.saveObject(this, KEY_SESSION, user);
        }
    }

    /**
     * 当前用户被修改后重新保存
     */
    public void setLoginUser() {
        // Persists the current user again after its fields change. If no user is logged in,
        // nothing is written.
        setLoginUser(loginUser);
    }

    public boolean isLogined() {
        // A user object without a token counts as logged out. For example, a user with token ""
        // returns false.
        return loginUser != null && !StrUtil.isEmpty(loginUser.getToken());
    }

    public void logout() {
        loginUser = null;
        identifier = null;
        userSig = null;
        // Stores null under the session key instead of removing it.
        SPCache.saveObject(this, KEY_SESSION, null);
    }

    public void gotoLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        // NEW_TASK is required when starting an activity from the Application context. CLEAR_TASK
        // drops the existing back stack, so the user cannot go back to the screens that were open
        // before.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // ---------------- 设备号 ----------------

    public String getDeviceid() {
        // Read only while the field is null. A missing entry yields "", which is then cached, so
        // the store is not read again even when the value is empty.
        if (deviceid == null) {
            deviceid = SPCache.getObject(this, KEY_DEVICEID, String.class, "");
        }
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        // Changes only the in-memory value. save must be called to persist it.
        this.deviceid = deviceid;
    }

    /**
     * 保存设备号：偏好设置和外部存储文件各一份（卸载重装后仍可从文件找回）
     */
    public void save() {
        // The preference copy is written even when the id is null, but the file copy is written
        // only for a non-null id.
        SPCache.saveObject(this, KEY_DEVICEID, deviceid);
        if (deviceid != null) {
            TextFileManager.writeText(Constant.getDir(), KEY_DEVICEID, deviceid);
        }
    }

    // ---------------- 键值存储 ----------------

    public void saveData(String key, String value) {
        saveData(key, value, SP_NAME);
    }

    public void saveData(String key, int value) {
        // Ints and strings share one file. Reading an int key with getStringData makes
        // SharedPreferences throw ClassCastException.
        getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public void saveData(String key, String value, String spName) {
        getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringData(String key) {
        return getStringData(key, SP_NAME);
    }

    public static String getStringData(String key, String spName) {
        SharedPreferences sp = sInstance.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String value = sp.getString(key, "");
        // Missing keys come back as "", so callers cannot tell an absent key from a stored empty
        // string without containKey.
        return value == null ? "" : value;
    }

    public static int getIntData(String key) {
        // Returns 0 both when nothing is stored and when 0 is stored. containKey separates the two
        // cases.
        return sInstance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static boolean containKey(String key) {
        return sInstance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).contains(key);
    }

    // ---------------- 设置 ----------------

    public Setting getSetting() {
        if (setting == null) {
            // A default Setting is cached but not saved until the Setting method below is called.
            setting = SPCache.getObject(this, KEY_SETTING, Setting.class, new Setting());
        }
        return setting;
    }

    public void Setting(Setting setting) {
        // Replaces the cached settings and persists them, so getSetting returns this object from
        // now on.
        this.setting = setting;
        SPCache.saveObject(this, KEY_SETTING, setting);
    }

    // ---------------- Activity 管理 ----------------

    public void closeActivity(Activity activity) {
        if (activity != null) {
            // Removing the activity first makes the later onActivityDestroyed removal a no-op.
            activities.remove(activity);
            activity.finish();
        }
    }

    public void exit() {
        // Iterating over a copy keeps the loop independent of any change to the list while
        // activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied right away, so later destroy callbacks for these activities find nothing to
        // remove.
        activities.clear();
    }

    // ---------------- 工具 ----------------

    public int dip2px(float dp) {
        // Adds 0.5 before the int cast to round. For example, 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, which becomes 28px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 验证码倒计时：已在计时则把剩余时间显示到新按钮上，否则开始新的60秒倒计时
     */
    public void checkVoiceDownTime(Button btn) {
        // A timer that exists and is not stopped keeps counting, and only its button target
        // changes. Otherwise a new timer replaces it.
        if (getVoiceDownTime != null && !getVoiceDownTime.isStop()) {
            getVoiceDownTime.setButton(btn);
        } else {
            getVoiceDownTime = new GetVoiceDownTime(btn);
            getVoiceDownTime.start();
        }
    }

    /**
     * 图片预加载只在 WiFi 下进行，移动网络下节省流量
     */
    public void updateImageSetting() {
        // When mNetState has not been set, prefetching stays enabled.
        ImageLoaders.setPrefetchEnabled(mNetState == null || mNetState.isWifi());
    }
}
