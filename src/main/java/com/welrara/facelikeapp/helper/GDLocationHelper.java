/*
 * Keeps one location client for the process, set to high-accuracy mode with a 6000 ms interval,
 * and passes fixes to callers through a result listener. getInstance creates and initializes the
 * helper with the application context. getLocation returns the cached fix or requests a new one.
 * destroy releases the client and clears the singleton, so the next getInstance builds a fresh
 * one.
 */
package com.welrara.facelikeapp.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GDLocationHelper {
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocation sLocation = null;
    private static GDLocationHelper helper;

    private GDLocationHelper() {
    }

    /**
     * 获取单例
     *
     * @param context
     */
    public synchronized static GDLocationHelper getInstance(Context context) {
        // Because creation is synchronized, concurrent first calls get one instance; using the
        // application context keeps the static field from holding an activity.
        if (helper == null) {
            helper = new GDLocationHelper();
            helper.init(context.getApplicationContext());
        }
        return helper;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        //初始化client
        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(6000);
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 回调监听
     */
    public interface MyLocationListener {
        /**
         * 返回
         *
         * @param location
         */
        void result(AMapLocation location);
    }

    /**
     * 获取位置，已有缓存时直接返回
     *
     * @param listener
     */
    public void getLocation(MyLocationListener listener) {
        // Once a fix is cached, it is returned on every call without new positioning until destroy
        // clears it.
        if (sLocation == null) {
            getCurrentLocation(listener);
        } else {
            listener.result(sLocation);
        }
    }

    /**
     * 获取位置信息
     *
     * @param listener
     */
    public void getCurrentLocation(final MyLocationListener listener) {
        // After destroy the client is null, so the listener is never called.
        if (mlocationClient == null) {
            return;
        }
        // Each call replaces the client's listener, so only the latest caller receives later
        // results.
        mlocationClient.setLocationListener(new AMapLocationListener() {
            //定位完成的回调接口
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A non-null fix stops positioning and is cached; a null result is passed on while
                // positioning keeps running.
                if (aMapLocation != null) {
                    // 停止定位
                    mlocationClient.stopLocation();
                    sLocation = aMapLocation;
                    listener.result(aMapLocation);
                } else {
                    listener.result(aMapLocation);
                }
            }
        });
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 释放
     */
    public void destroy() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
            sLocation = null;
            helper = null;
        }
    }
}
