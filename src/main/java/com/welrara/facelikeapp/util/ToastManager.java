/*
 * Shows short or long toasts built from the application context, moving calls made off the main
 * thread onto it through a main-looper Handler. Before each new toast the previous one is
 * cancelled, so rapid calls replace the visible message rather than queue behind it.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示：复用同一个 Toast，避免连续提示时堆叠；可在任意线程调用
 */
public class ToastManager {
    /**
     * Last toast shown; it is read and written only inside showNow, which runs only on the main
     * thread, so it needs no locking.
     */
    private static Toast toast;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is kept instead of the caller's, so the static toast never holds
        // on to an Activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, msg, duration);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, msg, duration);
                }
            });
        }
    }

    private static void showNow(Context context, String msg, int duration) {
        // Cancelling first makes the new message replace the old one at once.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }
}
