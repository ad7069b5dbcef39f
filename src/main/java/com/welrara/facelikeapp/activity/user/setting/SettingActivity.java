/*
 * Shows the settings menu, where each row opens a settings screen and the cache row deletes
 * everything inside the internal and external cache directories. The cache size label is a
 * recursive sum of file lengths in both directories. It is computed on start and again right after
 * clearing, so it then shows whatever could not be deleted.
 */
package com.welrara.facelikeapp.activity.user.setting;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;

import java.io.File;

/**
 * 设置菜单：每行打开一个设置页；缓存一行显示缓存大小（内部和外部缓存目录），点击清除。
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends UserBaseActivity {

    @ViewInject(R.id.txtview_cache)
    private TextView txtview_cache;

    @Override
    protected void initView() {
        enableSupportActionBar();
        showCacheSize();
    }

    @OnClick({R.id.ll_safe, R.id.ll_account_manage, R.id.ll_notification, R.id.ll_about_us, R.id.ll_feedback, R.id.ll_cache})
    public void pageClick(View view) {
        switch (view.getId()) {
            case R.id.ll_safe:
                launchActivity(SafeSettingActivity.class);
                break;
            case R.id.ll_account_manage:
                launchActivity(AccountManageActivity.class);
                break;
            case R.id.ll_notification:
                launchActivity(AccountNotificationActivity.class);
                break;
            case R.id.ll_about_us:
                launchActivity(AboutUsActivity.class);
                break;
            case R.id.ll_feedback:
                launchActivity(FeedBackActivity.class);
                break;
            case R.id.ll_cache:
                // Passing false clears each directory's contents but keeps the cache directories
                // themselves.
                delete(getCacheDir(), false);
                delete(getExternalCacheDir(), false);
                showCacheSize();
                showToastMsgShort(getString(R.string.screens_cache_cleared));
                break;
        }
    }

    private void showCacheSize() {
        // Formatter.formatFileSize turns the byte total into a readable size.
        txtview_cache.setText(Formatter.formatFileSize(this, size(getCacheDir()) + size(getExternalCacheDir())));
    }

    /**
     * Recursive byte count: a file adds its length and a directory adds the sum of its children. A
     * null or missing path counts as 0, which covers getExternalCacheDir returning null when
     * external storage is unavailable.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null on an I/O error, so such a directory adds nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                total += size(f);
            }
        }
        return total;
    }

    /**
     * 删除目录下的内容；self 为 true 时连目录本身一起删除
     */
    private static void delete(File file, boolean self) {
        // Children are always deleted with self true, so nested directories are emptied before
        // they are removed; for a plain file, listFiles returns null and only the file itself is
        // deleted. Delete results are ignored, so anything left behind still counts in the next
        // size total.
        if (file == null || !file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_setting);
    }
}
