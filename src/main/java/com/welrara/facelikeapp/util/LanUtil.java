/*
 * Collects small static helpers used across screens: dp conversion, network type, and string
 * preferences kept in one private file. It also covers a cached image download, keyboard control,
 * popup setup with window dimming, fade animations, money-input filtering and widening a drawer's
 * swipe edge. The methods are independent calls that share only the preferences file name and the
 * animation length. download blocks on network I/O and writes under the image cache directory.
 */
package com.welrara.facelikeapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 界面和存储的小工具
 */
public class LanUtil {
    private static final String SP_NAME = "facelike";
    private static final long ANIM_DURATION = 300;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 网络类型：wifi / mobile / none
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, not only cellular, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    public static void saveData(Context context, String key, String value) {
        // apply commits asynchronously, so the value is readable from memory at once but may reach
        // disk later.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 没有保存时返回 ""
     */
    public static String getStringData(Context context, String key) {
        String value = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * 下载文件到图片缓存目录，返回本地路径；失败返回 ""。不要在主线程调用
     */
    public static String download(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        // The name is the hexadecimal hash of the whole URL, so the same URL always maps to the
        // same cache file.
        String name = Integer.toHexString(url.hashCode());
        int dot = url.lastIndexOf('.');
        // The extension is kept only when the last dot follows the last slash and is at most five
        // characters including the dot, so ".jpeg" is kept but a dot in the host name is not.
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        File file = new File(Constant.FilePath.IMAGE_CACHE_DIR, name);
        // A non-empty file already at the target path counts as a cache hit, and no request is
        // made.
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        // Data goes into a .tmp sibling and is renamed only after the whole body is written, so
        // the cache path never holds a partial download.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 returns "" before the temporary file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            // Cleared after closing so the finally block is not handed a stream that was already
            // closed.
            out = null;
            return temp.renameTo(file) ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            temp.delete();
            return "";
        } finally {
            CloseUtils.closeIOQuietly(in, out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void show_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because the input method attaches to the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 弹窗通用设置
     *
     * @param outsideTouchable 点击弹窗外部是否关闭
     */
    public static void setPopuwindow(PopupWindow popupWindow, boolean outsideTouchable) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 弹窗通用设置；window 不为空时弹出期间背景变暗，关闭时恢复并回调 listener
     */
    public static void setPopuwindow(PopupWindow popupWindow, boolean outsideTouchable, final Window window,
                                     final PopupWindow.OnDismissListener listener) {
        // The window is dimmed to half opacity at call time, not when the popup appears, so call
        // this right before showing it. Any dismiss listener set earlier is replaced. Pass
        // follow-up work through listener, which runs after the alpha is restored.
        setPopuwindow(popupWindow, outsideTouchable);
        if (window != null) {
            setWindowAlpha(window, 0.5f);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (window != null) {
                    setWindowAlpha(window, 1f);
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private static void setWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public static void showAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIM_DURATION);
        view.startAnimation(animation);
    }

    public static void hideAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIM_DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * 金额输入：只能输入数字和小数点，最多两位小数
     */
    public static void setMoney(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces every existing filter, so calling setMaxLength on the same field
        // afterwards removes this one, and the other way round.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit: the kept prefix, the inserted
                // characters and the kept suffix.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // Accepting returns null, while rejecting returns the replaced span so the field
                // stays unchanged. "12.3" plus "4" passes and "12.34" plus "5" fails. "." and ".5"
                // pass because the digits before the point may be empty.
                if (result.isEmpty() || result.matches("\\d*(\\.\\d{0,2})?")) {
                    return null;
                }
                return dest.subSequence(dstart, dend);
            }
        }});
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 扩大抽屉左边缘的滑动打开区域，displayWidthPercentage 为屏幕宽度的比例
     */
    public static void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
        if (activity == null || drawerLayout == null) {
            return;
        }
        try {
            // Reads the private left drag helper and its edge width by reflection, so these field
            // names must exist in the support library in use.
            Field draggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
            draggerField.setAccessible(true);
            ViewDragHelper dragger = (ViewDragHelper) draggerField.get(drawerLayout);
            Field edgeSizeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(dragger);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            // The edge only grows: on a 1080 px wide screen with 0.3 it becomes 324 px, unless the
            // current edge is already wider.
            edgeSizeField.setInt(dragger, Math.max(edgeSize, (int) (width * displayWidthPercentage)));
        } catch (Exception e) {
            // 支持库版本不同，保持默认边缘
        }
    }
}
