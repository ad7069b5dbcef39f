/*
 * Drives the profile editing screens against the backend store: the nickname dialog, each profile
 * field, avatar and photo uploads, sex, tags, promoter application and QR codes. Set-up signs in a
 * fresh account and registers a gallery and a crop app, so pick and crop intents find a handler.
 * Field screens are opened with next and their result is fed back by hand through receiveResult,
 * because Robolectric does not return results between activities on its own. Saved values are
 * checked on the backend record, then again on a freshly built edit screen, so they are shown to
 * come from the backend rather than from the old screen.
 */
package com.welrara.facelikeapp.profile;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.user.info.ScanerCodeActivity;
import com.welrara.facelikeapp.activity.user.info.UserAreaSetActivity;
import com.welrara.facelikeapp.activity.user.info.UserBirthdaySetActivity;
import com.welrara.facelikeapp.activity.user.info.UserInfoEditActivity;
import com.welrara.facelikeapp.activity.user.info.UserJobSetActivity;
import com.welrara.facelikeapp.activity.user.info.UserNameSetActivity;
import com.welrara.facelikeapp.activity.user.info.UserQrCodeActivity;
import com.welrara.facelikeapp.activity.user.info.UserTagCateActivity;
import com.welrara.facelikeapp.activity.user.photowall.PhotoChangeActivity;
import com.welrara.facelikeapp.interfaces.ActionListener;
import com.welrara.facelikeapp.widget.dialog.SetNikeNameDialog;
import com.welrara.facelikeapp.widget.timepicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Backend;

/** Nickname dialog, profile: avatar, fields, sex, tags, photo wall, promoter and QR codes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The backend record of the signed-in user; tests read its fields directly to see what was
     * saved.
     */
    private backend.User account;

    @Before
    public void setUp() {
        AppTest.backend();
        account = AppTest.newUser("abc123");
        AppTest.signIn(account);
        // The device's gallery and crop apps.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // Both apps accept image data, so the pick and crop intents the profile screen sends
        // resolve to these components.
        deviceApp(pm, "Pick", Intent.ACTION_PICK);
        deviceApp(pm, "Crop", "com.android.camera.action.CROP");
    }

    // ------------------------------------------------------------------ nickname, avatar and fields

    @Test
    public void nicknameAndAvatarSetInTheDialogAfterRegistrationAreShownOnTheProfile() throws Exception {
        UserInfoEditActivity host = openEdit();
        // Collects every callback from the action listener in order, whatever its argument type.
        List<Object> actions = new ArrayList<>();
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] avatarDone = {false};
        // As the main screen shows it after registration.
        SetNikeNameDialog dialog = new SetNikeNameDialog(host, app(), host.getRequestQueue(), host,
                new SetNikeNameDialog.OnSetNameListerner() {
                    @Override
                    public void comfirm(boolean isContinue, String nickname) {
                        com.welrara.facelikeapp.bean.User user = app().getLoginUser();
                        user.setNickname(nickname);
                        app().setLoginUser(user);
                        // Only the continue button passes true, which opens a new edit screen on
                        // top of the host.
                        if (isContinue) {
                            MainActivity.isRefreshUser = true;
                            host.launchActivity(UserInfoEditActivity.class);
                        }
                    }

                    @Override
                    public void avatarUpdate() {
                        avatarDone[0] = true;
                    }
                }, new ActionListener() {
                    @Override
                    public void Action(int action) {
                        actions.add(action);
                    }

                    @Override
                    public void Action(String tag) {
                        actions.add(tag);
                    }
                });
        dialog.show();
        dialog.findViewById(R.id.user_headimg).performClick();
        // Clicks the album option in the avatar popup by its text.
        clickText(latestPopup().getContentView(), "从相册选择");
        assertEquals(1, actions.size());
        // The dialog reports the album choice as one empty-string tag, so the caller can start the
        // picker.
        assertEquals("", actions.get(0));
        // The caller hands the picked image back.
        dialog.updateImage(image("album.jpg", 60, 60, Color.BLUE).getPath());
        waitFor(() -> avatarDone[0]);
        // The avatar is stored under the backend's avatar file path.
        assertTrue(account.headimgurl.startsWith("https://api.backend.example/files/avatar/"));
        assertEquals(account.headimgurl, app().getLoginUser().getHeadimgurl());

        ((EditText) dialog.findViewById(R.id.edittext_username)).setText(" 小明 ");
        dialog.findViewById(R.id.button_continue).performClick();
        // The continue button opened a new edit screen through the confirm callback above.
        UserInfoEditActivity edit = next(host, UserInfoEditActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals("小明", account.nickname);
        assertEquals("小明", app().getLoginUser().getNickname());
        // The new screen loads the profile asynchronously, so the test waits for the trimmed name
        // to show.
        waitFor(() -> text(edit, R.id.edit_nickname).equals("小明"));
    }

    @Test
    public void emptyNicknameIsRefusedWithItsHint() {
        String nickname = account.nickname;
        UserInfoEditActivity host = openEdit();
        SetNikeNameDialog dialog = new SetNikeNameDialog(host, app(), host.getRequestQueue(), host, null, null);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edittext_username)).setText("   ");
        dialog.findViewById(R.id.button_comfirm).performClick();
        assertEquals(host.getString(R.string.main_nikename_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        host.findViewById(R.id.ll_nickname).performClick();
        UserNameSetActivity nameSet = next(host, UserNameSetActivity.class);
        ((EditText) nameSet.findViewById(R.id.et_nickname)).setText("");
        nameSet.findViewById(R.id.title_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nameSet.isFinishing());
        assertEquals(nickname, account.nickname);
    }

    @Test
    public void eachProfileFieldIsSavedAndShownAfterAReload() {
        UserInfoEditActivity edit = openEdit();

        edit.findViewById(R.id.ll_nickname).performClick();
        UserNameSetActivity nameSet = next(edit, UserNameSetActivity.class);
        // The name screen starts prefilled with the current nickname.
        assertEquals(account.nickname, ((EditText) nameSet.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) nameSet.findViewById(R.id.et_nickname)).setText("阿紫");
        nameSet.findViewById(R.id.title_right).performClick();
        // Each field screen must finish with result code 201 before the profile screen saves its
        // value.
        saved(edit, nameSet);

        edit.findViewById(R.id.ll_birthday).performClick();
        UserBirthdaySetActivity birthday = next(edit, UserBirthdaySetActivity.class);
        // The year wheel's item 0 is 100 years back, so item 70 is 30 years back; month 0 and day
        // 0 give 1 January.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        ((WheelView) birthday.findViewById(R.id.wheelview_year)).setCurrentItem(100 - 30);
        ((WheelView) birthday.findViewById(R.id.wheelview_month)).setCurrentItem(0);
        ((WheelView) birthday.findViewById(R.id.wheelview_day)).setCurrentItem(0);
        birthday.findViewById(R.id.button_title_submit).performClick();
        saved(edit, birthday);

        edit.findViewById(R.id.ll_area).performClick();
        UserAreaSetActivity area = next(edit, UserAreaSetActivity.class);
        ListView places = area.findViewById(R.id.lv_main);
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            // Each choice loads the next level's list asynchronously, so the test waits until the
            // name it needs appears.
            waitFor(() -> places.getAdapter() != null && indexOf(places, place) >= 0);
            // Clicking by index with a null view is enough for the list's item-click listener.
            places.performItemClick(null, indexOf(places, place), 0);
        }
        saved(edit, area);

        edit.findViewById(R.id.ll_job_name).performClick();
        UserJobSetActivity job = next(edit, UserJobSetActivity.class);
        ListView jobs = job.findViewById(R.id.lv_main);
        waitFor(() -> jobs.getAdapter() != null);
        jobs.performItemClick(null, indexOf(jobs, "设计"), 0);
        saved(edit, job);

        edit.findViewById(R.id.ll_content).performClick();
        android.app.Dialog content = ShadowDialog.getLatestDialog();
        ((EditText) content.findViewById(R.id.txt_content)).setText("今天也要开心");
        content.findViewById(R.id.btn_confirm).performClick();
        // The signature is saved straight from the dialog, with no field screen, so the test waits
        // on the backend record.
        waitFor(() -> "今天也要开心".equals(account.content));

        assertEquals("阿紫", account.nickname);
        assertEquals("南山区", account.area_name);
        UserInfoEditActivity reloaded = openEdit();
        assertEquals("阿紫", text(reloaded, R.id.edit_nickname));
        // Born on 1 January 30 years back, the age is 30 for any current day and the sign is the
        // one for 1 January.
        assertEquals(year + "-01-01", text(reloaded, R.id.edit_birthday));
        assertEquals("30", text(reloaded, R.id.edit_age));
        assertEquals("摩羯座", text(reloaded, R.id.edit_constellation));
        assertEquals("广东省-深圳市-南山区", text(reloaded, R.id.edit_area));
        assertEquals("设计", text(reloaded, R.id.edit_job_name));
        assertEquals("今天也要开心", text(reloaded, R.id.edit_content));
    }

    // ------------------------------------------------------------------ avatar

    @Test
    public void avatarFromAnAlbumImageIsCroppedUploadedAndKept() throws Exception {
        UserInfoEditActivity edit = openEdit();
        edit.findViewById(R.id.user_headimg).performClick();
        clickText(latestPopup().getContentView(), "从相册选择");
        // The avatar click starts a pick for result, not a plain activity.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns an 80x60 image, so the 500-pixel size checked below must come from the crop
        // step.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("album.jpg", 80, 60, Color.RED))));

        // The device's crop app writes the 500x500 square where it is asked to.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop request asks for a 500-pixel-wide output.
        assertEquals(500, crop.intent.getIntExtra("outputX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the crop app: it writes a 500x500 JPEG to the output URI the request named.
        try (OutputStream os = edit.getContentResolver().openOutputStream(out)) {
            bitmap(500, 500, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result intent is empty, so the screen has to read the cropped image from the output
        // URI it chose.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> !account.headimgurl.isEmpty());
        // The stored file's key is the URL with the backend's base address cut off.
        byte[] stored = Backend.store().files.get(account.headimgurl.substring("https://api.backend.example/".length()));
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(500, avatar.getWidth());
        waitFor(() -> account.headimgurl.equals(app().getLoginUser().getHeadimgurl()));
        // A new avatar raises the flag that tells the main screen to reload the user.
        assertTrue(MainActivity.isRefreshUser);
    }

    // ------------------------------------------------------------------ sex

    @Test
    public void sexIsSetOnceThenLocked() {
        // Opened before the sex is set, so it still offers the choice later.
        UserInfoEditActivity other = openEdit();
        UserInfoEditActivity edit = openEdit();
        // A new account starts with the undisclosed sex text.
        assertEquals("保密", text(edit, R.id.edit_sex));
        chooseSex(edit, R.id.btn_man);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", text(edit, R.id.edit_sex));
        assertEquals(1, account.sex);
        // Setting the sex also marks it as set, which locks it.
        assertEquals(1, account.is_set_sex);

        PopupWindow before = latestPopup();
        edit.findViewById(R.id.edit_sex).performClick();
        // The popup is unchanged: once set, clicking the sex field opens no new chooser, on this
        // screen or on a reload.
        assertSame(before, latestPopup());
        UserInfoEditActivity reloaded = openEdit();
        assertEquals("男", text(reloaded, R.id.edit_sex));
        reloaded.findViewById(R.id.edit_sex).performClick();
        assertSame(before, latestPopup());

        // A screen opened before the change still offers it; the server refuses.
        chooseSex(other, R.id.btn_woman);
        waitFor(() -> "性别只能设置一次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, account.sex);
    }

    // ------------------------------------------------------------------ tags

    @Test
    public void chosenTagsAreSavedAndShownAgain() {
        UserInfoEditActivity edit = openEdit();
        edit.findViewById(R.id.ll_totab).performClick();
        UserTagCateActivity tags = next(edit, UserTagCateActivity.class);
        pickTag(tags, "运动", "游泳");
        pickTag(tags, "音乐", "民谣");
        tags.findViewById(R.id.title_right).performClick();
        waitFor(tags::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved tags are a JSON list of id and name pairs in the order they were picked.
        assertEquals("[{\"tagid\":102,\"tagname\":\"游泳\"},{\"tagid\":203,\"tagname\":\"民谣\"}]",
                Backend.GSON.toJson(account.tab));

        // Signing in again reloads the login user, so the new tag screen sees the saved tags.
        AppTest.signIn(account);
        UserTagCateActivity again = Robolectric.buildActivity(UserTagCateActivity.class).setup().get();
        ListView tagList = showCate(again, "运动", "游泳");
        // A saved tag is shown checked and an unsaved one in the same category is not.
        assertTrue(tagList.isItemChecked(indexOf(tagList, "游泳")));
        assertFalse(tagList.isItemChecked(indexOf(tagList, "跑步")));

        // Back to 运动 while 音乐's tags are still loading: they do not replace 运动's.
        ListView cates = again.findViewById(R.id.lv_cate);
        cates.performItemClick(null, indexOf(cates, "音乐"), 0);
        cates.performItemClick(null, indexOf(cates, "运动"), 0);
        // The latest dialog is the loading dialog; once it is closed, both loads have finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("跑步", tagList.getAdapter().getItem(0));
    }

    // ------------------------------------------------------------------ photo wall

    @Test
    public void photoPickedFromTheAlbumIsAddedToTheWall() throws Exception {
        UserInfoEditActivity edit = openEdit();
        edit.findViewById(R.id.title_right).performClick();
        PhotoChangeActivity wall = next(edit, PhotoChangeActivity.class);
        GridView grid = wall.findViewById(R.id.gv_photo);
        // The wall always has six slots; an empty slot holds an empty string.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        View slot = grid.getAdapter().getView(0, null, grid);
        // An empty slot shows the add background, which starts the photo pick.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.iv_bg).getVisibility());
        slot.findViewById(R.id.iv_bg).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(wall).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("wall.jpg", 120, 90, Color.YELLOW))));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded photo fills the first slot, and the second slot stays empty.
        waitFor(() -> !((String) grid.getAdapter().getItem(0)).isEmpty());
        assertEquals("", grid.getAdapter().getItem(1));
        View shown = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_photo_change).getVisibility());
        String url = (String) grid.getAdapter().getItem(0);
        byte[] stored = Backend.store().files.get(url.substring("https://api.backend.example/".length()));
        // The stored photo keeps the picked image's 120-pixel width, so the wall upload is not
        // cropped.
        assertEquals(120, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    // ------------------------------------------------------------------ promoter

    @Test
    public void promoterApplicationIsSentAndOpensTheScanRow() {
        UserInfoEditActivity edit = openEdit();
        // The scan row is hidden until the user has applied.
        assertEquals(View.GONE, edit.findViewById(R.id.layout_scancode).getVisibility());
        edit.findViewById(R.id.btn_applyPush).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_enter).performClick();
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming in the popup marks the backend record as having applied.
        assertEquals(1, account.is_apply_push);

        UserInfoEditActivity reloaded = openEdit();
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.layout_scancode).getVisibility());
        // An applicant sees the scan row but not their own QR code row.
        assertEquals(View.GONE, reloaded.findViewById(R.id.layout_qrcode).getVisibility());
    }

    // ------------------------------------------------------------------ QR codes

    @Test
    public void promoterQrCodeIsShownAndAnApplicantScansIt() throws Exception {
        backend.User promoter = account;
        // Marks the account as a promoter directly on the backend record before the screen loads.
        promoter.referee = 1;
        UserInfoEditActivity edit = openEdit();
        edit.findViewById(R.id.txtview_myqrcode).performClick();
        UserQrCodeActivity qr = next(edit, UserQrCodeActivity.class);
        // The code text loads asynchronously; the test waits for exactly eight digits.
        waitFor(() -> text(qr, R.id.tv_qrcode).matches("\\d{8}"));
        String code = text(qr, R.id.tv_qrcode);
        // The QR image must decode to the same code as the text below it.
        assertEquals(code, scan(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap()));

        backend.User applicant = AppTest.newUser("abc123");
        // An applicant who has not yet scanned, so the QR code row is hidden and the scan row
        // shown.
        applicant.is_apply_push = 1;
        AppTest.signIn(applicant);
        UserInfoEditActivity applicantEdit = openEdit();
        assertEquals(View.GONE, applicantEdit.findViewById(R.id.layout_qrcode).getVisibility());
        applicantEdit.findViewById(R.id.txtview_scancode).performClick();
        ScanerCodeActivity scan = next(applicantEdit, ScanerCodeActivity.class);
        // The scanner (camera) is the device: what it read arrives as text.
        ((EditText) scan.findViewById(R.id.et_code)).setText("1234");
        scan.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "二维码无效".equals(ShadowToast.getTextOfLatestToast()));
        // An invalid code gets a toast and the scan screen stays open for another try.
        assertFalse(scan.isFinishing());

        ((EditText) scan.findViewById(R.id.et_code)).setText(code);
        scan.findViewById(R.id.btn_submit).performClick();
        waitFor(scan::isFinishing);
        assertEquals("验证成功，您已成为推广员", ShadowToast.getTextOfLatestToast());
        // The promoter's valid code makes the applicant a promoter, so their QR code row appears
        // on reload.
        assertEquals(1, applicant.referee);
        UserInfoEditActivity reloaded = openEdit();
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.layout_qrcode).getVisibility());
    }

    // ------------------------------------------------------------------ steps

    private static UserInfoEditActivity openEdit() {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // An empty nickname field means the profile has not loaded yet.
        waitFor(() -> !text(edit, R.id.edit_nickname).isEmpty());
        return edit;
    }

    /** Hands the field screen's result back to the profile screen and waits for the save. */
    private static void saved(UserInfoEditActivity edit, Activity fieldScreen) {
        assertTrue(fieldScreen.isFinishing());
        assertEquals(201, shadowOf(fieldScreen).getResultCode());
        // Clears earlier toasts, so the wait below sees only the toast from this save.
        ShadowToast.reset();
        // Feeds the field screen's result back by hand, as the profile screen would receive it on
        // return.
        shadowOf(edit).receiveResult(fieldScreen.getIntent(), 201, shadowOf(fieldScreen).getResultIntent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void chooseSex(UserInfoEditActivity edit, int choice) {
        edit.findViewById(R.id.edit_sex).performClick();
        View popup = latestPopup().getContentView();
        popup.findViewById(choice).performClick();
        // A choice takes effect only after the popup's confirm button.
        popup.findViewById(R.id.btn_enter).performClick();
    }

    private static void pickTag(UserTagCateActivity screen, String cate, String tag) {
        // The category is shown first, so the tag's index refers to that category's list.
        ListView tags = showCate(screen, cate, tag);
        tags.performItemClick(null, indexOf(tags, tag), 0);
    }

    private static ListView showCate(UserTagCateActivity screen, String cate, String tag) {
        ListView cates = screen.findViewById(R.id.lv_cate);
        waitFor(() -> cates.getAdapter() != null);
        cates.performItemClick(null, indexOf(cates, cate), 0);
        ListView tags = screen.findViewById(R.id.lv_tag);
        // Waits until the tags for the chosen category have loaded, not just any adapter.
        waitFor(() -> tags.getAdapter() != null && indexOf(tags, tag) >= 0);
        return tags;
    }

    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        // Not found gives -1; callers wait until the item is present before using its index.
        return -1;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    private static void clickText(View root, String text) {
        // Every TextView whose text matches gets clicked, not only the first, since the parent
        // loop keeps going after a match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static Bitmap bitmap(int width, int height, int color) {
        // A solid single-colour bitmap, so the test controls its exact size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A JPEG in the device's storage, as the gallery holds it. */
    private static File image(String name, int width, int height, int color) throws Exception {
        // Written to the app's external cache directory, where a picked file URI can point.
        File file = new File(app().getExternalCacheDir(), name);
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap(width, height, color).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file;
    }

    private static void deviceApp(ShadowPackageManager pm, String name, String action) {
        // A component outside the app's own package, standing for the device's own activity.
        ComponentName component = new ComponentName("com.example.device", "com.example.device." + name);
        pm.addActivityIfNotPresent(component);
        try {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // The filter needs the default category and an image MIME type to match implicit image
            // intents.
            filter.addDataType("image/*");
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            // Registration failures become an AssertionError, so set-up fails the test at once.
            throw new AssertionError(e);
        }
    }

    /** What a scanner reads from the QR image. */
    private static String scan(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the ARGB pixels row by row, with the stride equal to the bitmap width.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing binarises the luminance and decodes the QR; decode throws if no code is found,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
