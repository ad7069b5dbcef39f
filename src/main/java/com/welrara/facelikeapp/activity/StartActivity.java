/*
 * Splash screen that shows a rotating background image, makes sure a device id exists, and then
 * forwards the user after at least two seconds. initView advances a stored start counter and, once
 * READ_PHONE_STATE is granted (directly or through onRequestPermissionsResult), calls
 * initUUIDAndFirstInstall. That method either reads an existing id from a file or preferences, or
 * runs an AppInitPresenter handshake whose initSuccess and initFailed callbacks return here, with
 * one retry. Each successful path ends in startGoHomeCountDown, whose background thread calls
 * enterMainHandler to choose the guide, login or main screen and then finish.
 */
package com.welrara.facelikeapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.AnalyticsConfig;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.login.UserLoginActivity;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.mvp.presenter.AppInitPresenter;
import com.welrara.facelikeapp.mvp.view.IAppInitView;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.SPCache;
import com.welrara.facelikeapp.util.StatusBarUtils;
import com.welrara.facelikeapp.util.TextFileManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页面
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity implements IAppInitView {
    @ViewInject(R.id.iv_main)
    private ImageView iv_main;


    /**
     * Minimum time the splash stays up, measured from start, which initView sets just before the
     * permission check.
     */
    private static final int sleepTime = 2000;// ms
    /**
     * Zero until initView runs; if the countdown ran first, timeUsed would be the whole epoch time
     * and no sleep would happen.
     */
    private long start = 0;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,0xFFFFFFFF);

       StatusBarUtils.with(this).init();


    }
    /**
     * Sleeps only for the remainder: if the permission dialog and handshake took 1500 ms since
     * start, the thread sleeps 500 ms; if they took 2500 ms, it does not sleep at all.
     */
    private void startGoHomeCountDown() {

        // The wait happens on a new thread, so enterMainHandler, including its launch and finish
        // calls, runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 计算已经过了多久，如果大于sleepTime则不再睡眠
                long now = System.currentTimeMillis();
                long timeUsed = now - start;
                if (sleepTime > timeUsed) {
                    try {
                        Thread.sleep(sleepTime - timeUsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 从闪屏界面跳转到首界面
                enterMainHandler();
            }
        }).start();
    }

    private void enterMainHandler() {

        // A stored true under the key named by Constant.Appinfo.APP_VERSION means the guide was
        // already shown; a missing value defaults to false, so the first launch goes to the guide.
        if(SPCache.getObject(getContext(), Constant.Appinfo.APP_VERSION , Boolean.class , false)){
            // Going straight to the main screen needs both a logged-in user and the auto-login
            // setting; otherwise the login screen opens.
            if(app.isLogined()&& app.getSetting().isAutoLogin()){
                launchActivity(MainActivity.class);
            }else{
                launchActivity(UserLoginActivity.class);
            }
        }else{
            launchActivity(GuildActivity.class);
            // The flag is saved right after the guide is launched, so the guide appears once for
            // each value of this key.
            SPCache.saveObject(getContext(), Constant.Appinfo.APP_VERSION , true);
        }
        // Every branch ends here, removing the splash from the back stack.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initView() {
        String h720_page2 = "http://static.company.example/static/android/page2.png";
        String h720_page3 = "http://static.company.example/static/android/page3.png";
        String h720_page4 = "http://static.company.example/static/android/page4.png";

//全面屏适配
        DisplayMetrics metric = new DisplayMetrics();
        // From API 17 getRealMetrics gives the full display size including system bar areas; older
        // devices fall back to the resource metrics.
        if (Build.VERSION.SDK_INT >= 17) {
            this.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        } else {
            metric = getResources().getDisplayMetrics();
        }
        float w = metric.widthPixels ; // 屏幕宽度（像素）
        float h = metric.heightPixels; // 屏幕高度（像素）

        //通过比较像素宽高比来确定是否是全面屏
        float webRadio = h/w; //像素比例
        // For example, 2160x1080 gives 2.0 and selects the _2160 images, while 1920x1080 gives
        // about 1.78 and keeps the default ones; values below 0.52 cover displays much wider than
        // they are tall.
        if(webRadio>1.8f || webRadio< 0.52f){

            //说明是全面屏或者是比较宽的折叠或者较窄的屏幕
            h720_page2 = "http://static.company.example/static/android/page2_2160.png";
            h720_page3 = "http://static.company.example/static/android/page3_2160.png";
            h720_page4 = "http://static.company.example/static/android/page4_2160.png";
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        try {
            // Start_count cycles 0, 1, 2, 3, 0: at count 0 the layout's own image stays, and the
            // next launches show page2, page3 and page4 in turn before wrapping back.
            switch (FaceLikeApplication.getIntData("Start_count")) {
                case 0:
                    app.saveData("Start_count", 1);
                    break;
                case 1:
                    ImageLoaders.loadLocalImage(iv_main, h720_page2, 0, 0);
                    app.saveData("Start_count", 2 );
                    break;
                case 2:
                    ImageLoaders.loadLocalImage(iv_main, h720_page3, 0, 0);
                    app.saveData("Start_count", 3);
                    break;
                case 3:
                    ImageLoaders.loadLocalImage(iv_main, h720_page4, 0, 0);
                    app.saveData("Start_count", 0);
                    break;
            }
            // All three images are requested on every start, whatever the counter, with no target
            // view.
            ImageLoaders.loadImageOnly(h720_page2,0,0,null,null);
            ImageLoaders.loadImageOnly(h720_page3,0,0,null,null);
            ImageLoaders.loadImageOnly(h720_page4,0,0,null,null);

        }catch (Exception e){
        }


        // start is taken here, before any permission dialog, so time spent in the dialog counts
        // toward the two-second minimum.
        start = System.currentTimeMillis();
        int checkPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Without the permission the flow pauses until onRequestPermissionsResult; the id setup
        // runs only after it is granted.
        if (checkPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_CODE_ASK_PERMISSIONS);
        }else{
            initUUIDAndFirstInstall();

        }
    }



    @Override
    protected String getActivityName() {
        return getString(R.string.page_start);
    }
    /**
     * Checks the file copy first and the preferences copy only when the file yields null or empty;
     * an empty string in both places counts as missing.
     */
    private boolean isUUIDExists(){
        String uuid = TextFileManager.readText(Constant.getDir(),"facelike.u", 1);
        if(uuid == null || uuid.isEmpty()){
            uuid = SPCache.getObject(getContext() , "facelike.u" , String.class , null);
        }
        return uuid!= null && !uuid.isEmpty();
    }
    private AppInitPresenter appInitPresenter;
    public void initUUIDAndFirstInstall(){
        String deviceid ;
        // With no stored id, the presenter performs the handshake and reports back through
        // initSuccess or initFailed, so the countdown starts only from there.
        if(!isUUIDExists()){
            appInitPresenter = new AppInitPresenter(this);
            appInitPresenter.init();
        }else{
            // Uses the same file-then-preferences order as isUUIDExists, so deviceid is whichever
            // copy that check found non-empty.
            String uuid = TextFileManager.readText(Constant.getDir() , "facelike.u" , 1);
            if(uuid == null || uuid.isEmpty()){
                 deviceid = SPCache.getObject(getContext(), "facelike.u", String.class, null);
            }else{
                deviceid = uuid;
            }

            app.setDeviceid(deviceid);
            app.save();
            startGoHomeCountDown();
        }
    }
    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_CODE_ASK_PERMISSIONS){
            // Anything but a single granted result, including the empty array of an interrupted
            // request, shows the denial toast and closes this screen.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                initUUIDAndFirstInstall();
            }else{
                showToastMsgLong("权限已被拒绝");
                finish();
            }
        }
    }
    /**
     * Supplies the handshake parameters as strings: a fixed device_type of 1, phone identifiers,
     * model, version, channel and network state.
     */
    @Override
    public Map<String, String> getInitParams() {
        Map<String,String> params = new HashMap<String, String>();
        params.put("device_type", "1");
        params.put("imei", Constant.getIMEI(getContext()));
        params.put("imsi", Constant.getIMSI(getContext()));
        params.put("model", Build.MODEL);
        params.put("version", Constant.Appinfo.APP_VERSION);
        // apk_id drops the first six characters of the analytics channel; a channel shorter than
        // six characters makes substring throw, and exactly six gives an empty string.
        params.put("apk_id",AnalyticsConfig.getChannel(this).substring(6));
        params.put("network",LanUtil.getNetworkState(this));
        return params;
    }

    @Override
    public String getPostUrl() {
        return app.httpUrl.fl_shakehands_url;
    }

    /**
     * Allows exactly one retry of the handshake and is cleared after the first failure.
     */
    private boolean isAgain = true;
    @Override
    public void initSuccess(String deviceid) {
        //握手成功后先保存DeviceId
        app.setDeviceid(deviceid);
        // The id is stored on the application and saved before the countdown, the same steps as
        // the path that found an existing id.
        app.save();
        startGoHomeCountDown();
    }

    @Override
    public void initFailed() {
        //握手失败只能再重试一次，再失败就退出
        if(isAgain) {
            // Reuses the presenter created in initUUIDAndFirstInstall, which is the only place it
            // is assigned.
            appInitPresenter.init();
            isAgain = false;
        }else{
            // A second failure closes the splash without launching any other screen.
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
