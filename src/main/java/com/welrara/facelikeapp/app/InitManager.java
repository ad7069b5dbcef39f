/*
 * Runs the app's start-up setup as one fixed sequence of static steps: shared constants, image
 * loading, the saved login user, Tencent instant messaging, network state with image settings,
 * Alibaba cloud push and Umeng analytics. Callers pass a context whose application context is the
 * FaceLikeApplication, because the user step casts to that type. Each step is a private helper
 * that configures either a library or state on the application. getAppMetaData is a separate
 * public lookup of the channel value from the manifest.
 */
package com.welrara.facelikeapp.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.NetState;
import com.welrara.facelikeapp.util.SPCache;

public class InitManager {
    public static final int UUID = 1;

    /**
     * Constant.init runs before every other step. No step waits for the push registration result,
     * which arrives later through its callback.
     */
    public static void init(Context context, FaceLikeApplication application ) {
        initConstant(context);
        initAppChannel(context,application);
        initImageLoaders(context);
        initUser(context);
        initTencentIM(context);
        initNetStateAndLoadImageSetting(application);
        initCloudChannel(context);
        initThirdData(context);
        initUmeng(context);
    }

    private static void initUmeng(Context context) {
        /**
         * 注意: 即使您已经在AndroidManifest.xml中配置过appkey和channel值，也需要在App代码中调
         * 用初始化接口（如需要使用AndroidManifest.xml中配置好的appkey和channel值,
         * UMConfigure.init调用中appkey和channel参数请置为null）
         */
        UMConfigure.init(context, 1, null);
        //不使用普通统计则无需调用
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Returns the UMENG_CHANNEL string from the manifest meta-data. It returns null when the
     * context is null, the package manager or application info is missing, there is no meta-data
     * bundle, the key is absent, or the package lookup fails.
     */
    public static String getAppMetaData(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String appmetadata = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        appmetadata=applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so a failed lookup falls through and returns null.
            e.printStackTrace();
        }

        return appmetadata;
    }

    private static void initNetStateAndLoadImageSetting(FaceLikeApplication application){
        // The NetState is created only when absent, so running this again refreshes the existing
        // object instead of replacing it.
        if(application.mNetState==null){
            application.mNetState = new NetState();
        }
        // The network state is refreshed before updateImageSetting runs on the application.
        application.mNetState.updataState(application);
        application.updateImageSetting();
    }

    private static void initUser(Context context) {
        // Throws ClassCastException if the application context is not a FaceLikeApplication.
        FaceLikeApplication application= (FaceLikeApplication) context.getApplicationContext();
        // Restores the user cached under the session key of SPCache as the application's login
        // user.
        application.setLoginUser(SPCache.getObject(context,"session",User.class));
    }

    private static void initConstant(Context context) {
        Constant.init(context);
    }

    private static void initImageLoaders(Context context) {
        ImageLoaders.init(context);
    }


    private static void initTencentIM(Context context) {
        int sdkAppId = 1400068961;
        // Messaging logs are printed and also written to a justfortest folder under the external
        // storage root.
        TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                .enableLogPrint(true)
                .setLogLevel(3)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
        TIMManager.getInstance().init(context, config);
    }

    private static void initCloudChannel(Context context) {
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration reports back through the callback, so init moves on at once, and the
        // outcome shows up only as a log line from one of the two methods below.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
               // The device id is read inside the success callback, that is, after registration
               // has completed.
               Log.i("init", "init cloudchannel success"+pushService.getDeviceId());
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("init", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private static void initAppChannel(Context context,FaceLikeApplication application) {
    }



    private static void initThirdData(Context context) {
    }

}
