/*
 * Keeps app-wide values in static fields. init fills in the version name, the screen size in
 * pixels and the apk and image cache directories, which hold their empty or zero defaults until
 * then. The other methods read the external storage root and the phone's device and subscriber
 * ids, returning empty strings on failure.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 应用常量：版本号、屏幕尺寸、缓存目录和设备标识
 */
public class Constant {

    public static class Appinfo {
        public static String APP_VERSION = "";
        /** 屏幕宽高（像素） */
        public static int width;
        public static int height;
    }

    public static class FilePath {
        /** 安装包下载目录，以 / 结尾 */
        public static String APK_CACHE_DIR = "";
        /** 图片缓存目录 */
        public static String IMAGE_CACHE_DIR = "";
    }

    public static void init(Context context) {
        // A lookup failure leaves APP_VERSION as the empty string.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                Appinfo.APP_VERSION = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Appinfo.width = dm.widthPixels;
        Appinfo.height = dm.heightPixels;

        // External cache is preferred; when it is unavailable, the internal cache dir holds both
        // subfolders.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File apk = new File(cache, "apk");
        File image = new File(cache, "image");
        apk.mkdirs();
        image.mkdirs();
        // Only the apk path gets a trailing separator, so callers can append a file name directly;
        // the image path has none.
        FilePath.APK_CACHE_DIR = apk.getAbsolutePath() + File.separator;
        FilePath.IMAGE_CACHE_DIR = image.getAbsolutePath();
    }

    /**
     * 应用在外部存储上的目录（卸载后仍保留），以 / 结尾
     */
    public static String getDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "facelike" + File.separator;
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id and a thrown exception, such as from a missing permission, both give an
            // empty string.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
