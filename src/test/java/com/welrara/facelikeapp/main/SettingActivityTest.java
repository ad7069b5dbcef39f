/*
 * Checks that each of the five settings rows starts its own screen and that the cache row empties
 * the cache. Rows are clicked one by one on a single activity, and each click is matched to the
 * next intent the activity started. The cache part writes a file into the cache directory and
 * rebuilds the activity so the size label starts out non-zero. It then clicks the cache row and
 * checks the file, the directory, the label and the toast.
 */
package com.welrara.facelikeapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.setting.AboutUsActivity;
import com.welrara.facelikeapp.activity.user.setting.AccountManageActivity;
import com.welrara.facelikeapp.activity.user.setting.AccountNotificationActivity;
import com.welrara.facelikeapp.activity.user.setting.FeedBackActivity;
import com.welrara.facelikeapp.activity.user.setting.SafeSettingActivity;
import com.welrara.facelikeapp.activity.user.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The settings menu: one row per settings screen, and the cache row. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowOpensItsScreenAndTheCacheRowEmptiesTheCache() throws Exception {
        AppTest.signIn(AppTest.newUser("abc123"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Parallel to the list below: index i of this array must match index i of the screen list,
        // or the class-name assertion fails.
        int[] rows = {R.id.ll_safe, R.id.ll_account_manage, R.id.ll_notification, R.id.ll_about_us, R.id.ll_feedback};
        List<Class<? extends Activity>> screens = List.of(SafeSettingActivity.class, AccountManageActivity.class,
                AccountNotificationActivity.class, AboutUsActivity.class, FeedBackActivity.class);
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            // Each call takes one intent off the started-activity queue, so every click is checked
            // against the intent it alone produced; a click that started nothing yields null and
            // the next line throws.
            Intent intent = shadowOf(setting).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
        }

        // The file sits in a subdirectory, so clearing has to reach nested directories, not just
        // the top-level files.
        File cached = new File(setting.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3000]);
        // The first instance was set up before this file existed, so a fresh one is built to read
        // a size that includes it.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.txtview_cache);
        // Checks only that the label differs from the formatted zero size, so the exact text for
        // 3000 bytes is not pinned.
        assertFalse(Formatter.formatFileSize(setting, 0).equals(size.getText().toString()));
        setting.findViewById(R.id.ll_cache).performClick();
        assertFalse(cached.exists());
        // Only the contents go; the cache directory itself must survive the clear.
        assertTrue(setting.getCacheDir().exists());
        assertEquals(Formatter.formatFileSize(setting, 0), size.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }
}
