/*
 * Downloads the new APK in the background, shows progress in a notification, and launches the
 * installer once the file passes a package and signature check. onCreate builds the notification
 * and the target file path from the version saved by UpdateHelper. Each start spawns one download
 * thread unless one is already running. The thread reports through sendMessage, and the
 * main-thread handler turns those codes into notification updates, installation or a failure
 * notice. The isCancle flag set in onDestroy stops the copy loop and suppresses installation; an
 * existing file whose length matches the server's is installed without downloading again.
 */
package com.welrara.facelikeapp.helper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.util.Constant;
import com.welrara.facelikeapp.util.SPCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用自动升级服务
 */
public class UpdateVersionService extends Service {

    private final String TAG = "UpdateVersionService";
    public static final String APK_NAME = "interface_version.apk";
    /**
     * Set in onCreate and read by both the download thread and the handler.
     */
    private String apk_filepath = "";
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private Binder updateBinder = null;
    private boolean isCancle = false;
    /**
     * Volatile because onStart sets it on the main thread and the download thread clears it.
     */
    private volatile boolean isDownloading = false;
    /**
     * The content length reported by the server, or -1 when unknown; total counts bytes written,
     * and time records when progress was last reported.
     */
    private int maxlen = 0;
    private int total = 0;
    private long time = 0;
    public static final int NOTICE_ID = 1002;

    /**
     * These codes travel in Message.arg1, not what, via sendMessage.
     */
    public final static int NOTIFY_MESSAGE = 10;
    public final static int INSTALL = 13;
    public final static int FAILED = 14;
    public final static int UPDATE_IS_EXITS = 15;

    public final static int NOTIFY_PROGRESS = 12;

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * service, which for a service is the main thread; all notification changes happen there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // UPDATE_IS_EXITS and INSTALL take the same path, and both install the file at
            // apk_filepath.
            switch (msg.arg1) {
                case NOTIFY_MESSAGE:
                    startDownload();
                    break;
                case NOTIFY_PROGRESS:
                    refreshProgress();
                    break;
                case INSTALL:
                    File file = new File(apk_filepath);
                    startInstall(file);
                    break;
                case FAILED:
                    downLoadFailed();
                    break;
                case UPDATE_IS_EXITS:
                    File f = new File(apk_filepath);
                    startInstall(f);
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            String url = null;
            try {
                // If this read fails, url stays null; new URL then throws, and the download ends
                // in FAILED.
                url = SPCache.getObject(UpdateVersionService.this, "apk_update_url", String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                createFolder();
                File file = new File(apk_filepath);
                URL downloadUrl = new URL(url);
                conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setConnectTimeout(20000);
                // Read before the body so that a complete earlier download can be detected. A
                // 5,000,000-byte file against a content length of 5,000,000 is installed as is,
                // while a shorter partial file is downloaded again.
                maxlen = conn.getContentLength();
                if (file.exists()) {
                    if (maxlen == file.length()) {
                        conn.disconnect();
                        sendMessage(UPDATE_IS_EXITS);
                        return;
                    }
                    Log.i(TAG, "" + file.length());
                }
                // Sent before streaming so the notification shows 0% with the right maximum.
                sendMessage(NOTIFY_MESSAGE);
                InputStream in = conn.getInputStream();
                FileOutputStream out = null;
                BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                try {
                    // FileOutputStream truncates the file, so a partial earlier copy is replaced
                    // rather than appended to.
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    // 写文件
                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        // Checked between 1 KB reads. Breaking here keeps the partial file, and
                        // the check after the loop skips installation.
                        if (isCancle) {
                            break;
                        }
                        out.write(buffer, 0, len);
                        total += len;
                        // Throttles progress messages to about one per 500 ms.
                        if (System.currentTimeMillis() - time > 500) {
                            time = System.currentTimeMillis();
                            sendMessage(NOTIFY_PROGRESS);
                        }
                    }
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } finally {
                        bufferedInputStream.close();
                        in.close();
                    }
                }
                conn.disconnect();
                if (isCancle) {
                    return;
                }
                sendMessage(INSTALL);
            } catch (Exception e) {
                e.printStackTrace();
                sendMessage(FAILED);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Cleared on every exit path, so a later start can download again.
                isDownloading = false;
            }
        }
    };

    /**
     * Runs on the main thread for NOTIFY_MESSAGE and also sets time, the base of the 500 ms
     * progress throttle.
     */
    private void startDownload() {
        //下载通知栏
        PendingIntent pendingIntent = PendingIntent.getActivity(UpdateVersionService.this, 0, new Intent(this, RemoteViews.class), 0);
        notification.contentIntent = pendingIntent;
        notification.contentView.setTextViewText(R.id.titleText,
                "新版本正在下载中...0%");
        Log.d(TAG, "max:" + maxlen);
        time = System.currentTimeMillis();
        //true表示不确定的进程
        notification.contentView.setProgressBar(R.id.updateBar, maxlen, 0, maxlen <= 0);
        notificationManager.notify(NOTICE_ID, notification);
    }

    private void refreshProgress() {
        // Example: 2,560,000 of 5,120,000 bytes gives 50; an unknown length shows 0% with an
        // indeterminate bar.
        int percent = maxlen > 0 ? (int) (((float) total / maxlen) * 100) : 0;
        Log.d(TAG, "当前下载:" + total);
        Log.d(TAG, "下载百分比:" + percent);
        notification.contentView.setTextViewText(R.id.titleText, "新版本正在下载中..." + percent + "%");
        notification.contentView.setProgressBar(R.id.updateBar, maxlen, total, maxlen <= 0);
        notificationManager.notify(NOTICE_ID, notification);
    }

    private void downLoadFailed() {
        try {
            notification.icon = android.R.drawable.stat_sys_download_done;
            // Replaces the progress notification under the same id with a failure notice, then
            // stops the service.
            notification = new Notification.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("下载失败，请重试。")
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).getNotification();
            notificationManager.notify(NOTICE_ID, notification);
            stopSelf();
        } catch (Exception e) {
            Log.e(TAG, "downLoadFailed", e);
            stopSelf();
        }
    }

    private void complete() {
        try {
            File file = new File(apk_filepath);
            startInstall(file);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification = new Notification.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("下载完成,点击可进行安装更新")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).getNotification();
            notificationManager.notify(NOTICE_ID, notification);
            stopSelf();
        } catch (Exception e) {
        }
    }

    /**
     * 安装apk。
     *
     * @param apk
     */
    private void startInstall(File apk) {
        // An APK with another package name or a different signature set is deleted and reported as
        // failed rather than installed.
        if (!hasSameSigner(apk)) {
            apk.delete();
            downLoadFailed();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file Uri in an intent is rejected, so the APK is shared through the
        // FileProvider authority with a temporary read grant.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //参数1 上下文, 参数2 在AndroidMainfest中的android:authorities值, 参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.welrara.facelikeapp.fileprovider", apk);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // 从Service启动Activity需要新任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        // Once the installer is launched, the progress notification is removed and the service
        // stops.
        startActivity(intent);
        notificationManager.cancel(NOTICE_ID);
        stopSelf();
    }

    /**
     * 判断apk与当前应用包名相同且签名一致
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The archive must parse, carry this app's package name and have signatures.
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order, so the two apps must have exactly the same
            // signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /*
     创建文件夹
      */
    public static void createFolder() {
        // mkdirs also creates missing parent folders. A failure is ignored; opening the file later
        // then throws, and the download ends in FAILED.
        File file = new File(Constant.FilePath.APK_CACHE_DIR);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return updateBinder;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification = new Notification(android.R.drawable.stat_sys_download,
                "更新下载中", System.currentTimeMillis());
        RemoteViews contentView = null;
        contentView = new RemoteViews(getPackageName(), R.layout.m_update_notificaton);
        notification.contentView = contentView;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, RemoteViews.class), 0);
        notification.contentIntent = pendingIntent;
        // The notification is posted as soon as the service is created, before any download
        // starts.
        notificationManager.notify(NOTICE_ID, notification);

        // Worked example: a saved version of "2.1.0" gives APK_CACHE_DIR +
        // "com.welrara.facelikeapp2.1.0.apk".
        apk_filepath = Constant.FilePath.APK_CACHE_DIR + "com.welrara.facelikeapp"
                + (String) SPCache.getObject(this, APK_NAME, String.class) + ".apk";
        isCancle = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Runs for every startService call. A call made while a download runs is ignored.
        if (isDownloading) {
            return;
        }
        // Set here, before the thread starts, so a second start arriving right away sees it.
        isDownloading = true;
        new Thread(downloadRunnable).start();
    }

    @Override
    public void onDestroy() {
        // Stops the copy loop at its next read and keeps INSTALL from being sent.
        isCancle = true;
        super.onDestroy();
    }

    private void sendMessage(int what) {
        android.os.Message msg = handler.obtainMessage();
        msg.arg1 = what;
        handler.sendMessage(msg);
    }

}
